/*
 * Adds one menu item for each entry in options, in list order, and labels each one with
 * reminderIntervalLabel. An empty list gives an empty menu, and duplicate entries give duplicate
 * items.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

internal class ReminderEditorMenuItems(
    private val options: List<Int>,
    private val selected: MutableIntState,
    private val expanded: androidx.compose.runtime.MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        with(scope) {
            options.forEach { minutes ->
                DropdownMenuItem(
                    text = { Text(reminderIntervalLabel(minutes)) },
                    onClick = {
                        selected.intValue = minutes
                        expanded.value = false
                    },
                )
            }
        }
    }
}
