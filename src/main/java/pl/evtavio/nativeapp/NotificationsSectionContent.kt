/*
 * Renders the notifications section body: an explanatory text, then either a button that asks to
 * enable notifications or a confirmation line. It is followed by one ReminderEditor per reminder
 * rule, each saving through the same onSaveReminder callback.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal class NotificationsSectionContent(
    private val notificationsEnabled: Boolean,
    private val onEnableNotifications: () -> Unit,
    private val reminders: List<ReminderRule>,
    private val onSaveReminder: (String, Int, Boolean) -> Unit,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(
        sectionScope: ColumnScope,
    ) {
        Text(
            "Tutaj ustawiasz natywne powiadomienia Android oraz interwały przypomnień, tak jak w wersji web.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The flag is fixed at construction, so this branch only switches when a new instance is
        // built with a different value.
        if (!notificationsEnabled) {
            GradientButton(
                "🔔 Włącz powiadomienia",
                onClick = onEnableNotifications,
            )
        } else {
            Text(
                "Powiadomienia Android są aktywne.",
                color = Color(0xFF1B8A3F),
                fontWeight = FontWeight.Bold,
            )
        }
        val reminderList: Iterable<ReminderRule> = reminders
        val onSaveReminder = onSaveReminder
        // Editors appear in list order, and an empty list shows none.
        for (reminder in reminderList) {
            ReminderEditor(reminder, onSaveReminder)
        }
    }
}
