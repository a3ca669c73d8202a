package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Lazy list item for the notifications section. It holds no state of its own and passes all four
 * values to NotificationsSectionContent.
 */
internal class NotificationsItem(
    private val notificationsEnabled: Boolean,
    private val onEnableNotifications: () -> Unit,
    private val reminders: List<ReminderRule>,
    private val onSaveReminder: (String, Int, Boolean) -> Unit,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
    ) {
        // The values are captured when this item is constructed, so the section shows
        // them as they were then.
        SectionCard(
            "Powiadomienia i przypomnienia",
        ) {
            NotificationsSectionContent(
                notificationsEnabled,
                onEnableNotifications,
                reminders,
                onSaveReminder,
            )(this)
        }
    }
}
