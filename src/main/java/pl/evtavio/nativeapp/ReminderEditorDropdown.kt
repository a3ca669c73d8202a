/*
 * Draws the field and popup list inside an ExposedDropdownMenuBox. The field is read-only and
 * shows the label for the selected minutes, so the only way to change the value is through the
 * menu items. Both the popup and the trailing icon follow the same expanded flag, which the box
 * and the items also write.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
internal class ReminderEditorDropdown(
    private val selected: MutableIntState,
    private val expanded: androidx.compose.runtime.MutableState<Boolean>,
    private val options: List<Int>,
) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // The with block is needed because menuAnchor and ExposedDropdownMenu are members of the
        // box scope.
        with(scope) {
            OutlinedTextField(
                value = reminderIntervalLabel(selected.intValue),
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
                readOnly = true,
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
            )
            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
            ) {
                ReminderEditorMenuItems(
                    options = options,
                    selected = selected,
                    expanded = expanded,
                )(this)
            }
        }
    }
}
