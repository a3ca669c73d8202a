/*
 * Shows the editor for one reminder rule: a title from the rule's kind, a checkbox that turns it
 * on or off, an interval dropdown and a save button. The caller owns all the editing state and
 * passes it in as MutableState holders. The same holders go down to ReminderEditorDropdown and
 * from there to ReminderEditorMenuItems, so a choice made in the menu shows up here on the next
 * recomposition. Nothing is stored until the button passes the kind, the chosen minutes and the
 * enabled flag to onSave.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds no state of its own, only references to the caller's state, so a new instance built each
 * recomposition still shows the current values.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ReminderEditorContent(
    private val rule: ReminderRule,
    private val onSave: (String, Int, Boolean) -> Unit,
    private val selected: MutableIntState,
    private val enabled: androidx.compose.runtime.MutableState<Boolean>,
    private val expanded: androidx.compose.runtime.MutableState<Boolean>,
    private val options: List<Int>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        with(scope) {
            Text(reminderKindLabel(rule.kind), fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleSmall)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The checkbox writes straight into the shared enabled state, and the label below
                // reads the same state, so it switches text on the next recomposition.
                Checkbox(checked = enabled.value, onCheckedChange = { enabled.value = it })
                Text(if (enabled.value) "Aktywne" else "Wyłączone", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = { expanded.value = !expanded.value },
            ) {
                ReminderEditorDropdown(
                    selected = selected,
                    expanded = expanded,
                    options = options,
                )(this)
            }
            // For example, with the box ticked and 15 minutes selected, the call is onSave(kind,
            // 15, true); with the box ticked and 0 selected, it is onSave(kind, 0, false).
            OutlinedButton(
                onClick = {
                    // A rule is saved as enabled only when it has a positive interval
                    onSave(
                        rule.kind,
                        selected.intValue,
                        enabled.value && selected.intValue > 0,
                    )
                },
            ) { Text("Zapisz") }
        }
    }
}
