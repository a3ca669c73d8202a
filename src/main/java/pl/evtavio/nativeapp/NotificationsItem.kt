package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import kotlin.Unit
import kotlin.jvm.functions.Function3

/**
 * Lazy list item for the notifications section. It holds no state of its own and passes all four
 * values to NotificationsSectionContent.
 */
internal class NotificationsItem(
    private val notificationsEnabled: Boolean,
    private val onEnableNotifications: () -> Unit,
    private val reminders: List<ReminderRule>,
    private val onSaveReminder: (String, Int, Boolean) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // Skips the body when the caller reports no change and the composer allows skipping;
        // returning at once keeps the group balanced.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -524517330,
                changed,
                -1,
                "pl.evtavio.nativeapp.SettingsTab.<anonymous>.<anonymous>.<anonymous> (EvtavioApp.kt:1997)",
            )
        }
        // The lambda is remembered under the key that NotificationsSectionContent uses for its
        // trace event. The values are captured when this item is constructed, so the section shows
        // them as they were then.
        EvtavioAppKt.SectionCard(
            "Powiadomienia i przypomnienia",
            null,
            null,
            ComposableLambdaKt.rememberComposableLambda(
                -1295308521,
                true,
                NotificationsSectionContent(
                    notificationsEnabled,
                    onEnableNotifications,
                    reminders,
                    onSaveReminder,
                ),
                composer,
                54,
            ) as Function3<ColumnScope, Composer, Int, Unit>,
            composer,
            3078,
            6,
        )
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
            return
        }
    }
}
