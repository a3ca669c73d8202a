package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import kotlin.Unit
import kotlin.jvm.functions.Function3

/**
 * Content of the notifications card: an intro text, then either an enable button or an
 * active-status line, then one editor per reminder rule.
 */
internal class NotificationsSectionContent(
    private val notificationsEnabled: Boolean,
    private val onEnableNotifications: () -> Unit,
    private val reminders: List<ReminderRule>,
    private val onSaveReminder: (String, Int, Boolean) -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(
        sectionScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -1295308521,
                changed,
                -1,
                "pl.evtavio.nativeapp.SettingsTab.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EvtavioApp.kt:1998)",
            )
        }
        TextKt.Text(
            "Tutaj ustawiasz natywne powiadomienia Android oraz interwały przypomnień, tak jak w wersji web.",
            null,
            MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`)
                .getOnSurfaceVariant(),
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            6,
            0,
            131066,
        )
        // Each branch sits in its own replace group with a distinct key. Toggling
        // notificationsEnabled therefore swaps the button for the status text without mixing their
        // slots.
        if (!notificationsEnabled) {
            composer.startReplaceGroup(491445170)
            EvtavioAppKt.GradientButton(
                "🔔 Włącz powiadomienia",
                null,
                false,
                onEnableNotifications,
                composer,
                6,
                6,
            )
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(491570720)
            TextKt.Text(
                "Powiadomienia Android są aktywne.",
                null,
                Color(0xFF1B8A3F),
                0L,
                null,
                FontWeight.Companion.getBold(),
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                196998,
                0,
                131034,
            )
            composer.endReplaceGroup()
        }
        val reminderList: Iterable<ReminderRule> = reminders
        val onSaveReminder = onSaveReminder
        // Editors appear in list order, one per rule, and an empty list shows none. The calls
        // carry no key, so any state remembered inside ReminderEditor is matched by position, not
        // by rule.
        for (reminder in reminderList) {
            // Every editor gets the same onSaveReminder callback; the rule itself is passed
            // separately.
            EvtavioAppKt.ReminderEditor(reminder, onSaveReminder, composer, 0)
        }
        // This trace end pairs with the start above and runs only while tracing is in progress.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
            return
        }
    }
}
