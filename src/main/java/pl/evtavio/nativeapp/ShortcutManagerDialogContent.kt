/*
 * Renders the body of a shortcut-manager dialog for one section: a create button, the section's
 * shortcut list with edit and delete actions, and, while a shortcut is being edited, a form. The
 * class keeps no state of its own. Each form field reads and writes one of the MutableState
 * holders passed in, so the caller owns the edited values and decides when to save them. Button
 * clicks only call the supplied callbacks. Which form fields appear depends on `section` and on
 * the current text in `actionType`.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Only whether `editing` is null is checked here; its contents are never read. The form shows the
 * values from the state holders instead.
 */
class ShortcutManagerDialogContent(
    private val editing: ShortcutItem?,
    private val onStartCreate: () -> Unit,
    private val items: List<ShortcutItem>,
    private val label: MutableState<String>,
    private val section: String,
    private val actionType: MutableState<String>,
    private val bottleMl: MutableState<String>,
    private val category: MutableState<String>,
    private val title: MutableState<String>,
    private val note: MutableState<String>,
    private val onEdit: (ShortcutItem) -> Unit,
    private val onDelete: (ShortcutItem) -> Unit,
) {

    /**
     * Declared as an operator so a composable can call an instance directly, as in `content()`.
     */
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Once `editing` is set, the create button is hidden. The list below stays visible.
            if (editing == null) {
                OutlinedButton(onClick = onStartCreate) { Text("Dodaj nową") }
            }

            // An empty list shows only the placeholder line. If `editing` is set, the form still
            // appears below it.
            if (items.isEmpty()) {
                Text("Brak skrótów w tej sekcji.")
            } else {
                items.forEach { item ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // `weight(1f)` gives the label and summary column all the width left after
                        // the buttons, so long text wraps instead of pushing the buttons off the
                        // row.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(item.label, fontWeight = FontWeight.Bold)
                            Text(shortcutSummary(item), style = MaterialTheme.typography.bodySmall)
                        }
                        Row {
                            // Each click passes that row's item, so while one shortcut is being
                            // edited the user can still pick another one or delete it.
                            TextButton(onClick = { onEdit(item) }) { Text("Edytuj") }
                            TextButton(onClick = { onDelete(item) }) { Text("Usuń") }
                        }
                    }
                }
            }

            if (editing != null) {
                HorizontalDivider()
                OutlinedTextField(
                    value = label.value,
                    onValueChange = { label.value = it },
                    label = { Text("Nazwa") },
                )

                // The match is exact. Any other section value, including an empty one, gets only
                // the draft title and note fields.
                if (section == "quick") {
                    OutlinedTextField(
                        value = actionType.value,
                        onValueChange = { actionType.value = it },
                        label = { Text("Typ akcji (diaper/feeding/entry_bottle/entry_other)") },
                    )

                    // `actionType` is free text, and this check runs again on every keystroke.
                    // Only the exact text "entry_bottle" shows the ml field; "diaper" or a typo
                    // shows category, title and note. Hidden fields keep their values in their
                    // state holders.
                    if (actionType.value == "entry_bottle") {
                        // The amount stays a String here and is never parsed or range-checked.
                        OutlinedTextField(
                            value = bottleMl.value,
                            onValueChange = { bottleMl.value = it },
                            label = { Text("Ilość ml") },
                            keyboardOptions = numericKeyboardOptions(),
                            keyboardActions = numericKeyboardActions(),
                            singleLine = true,
                        )
                    } else {
                        OutlinedTextField(
                            value = category.value,
                            onValueChange = { category.value = it },
                            label = { Text("Kategoria (opcjonalnie)") },
                        )
                        OutlinedTextField(
                            value = title.value,
                            onValueChange = { title.value = it },
                            label = { Text("Tytuł (opcjonalnie)") },
                        )
                        OutlinedTextField(
                            value = note.value,
                            onValueChange = { note.value = it },
                            label = { Text("Notatka (opcjonalnie)") },
                        )
                    }
                } else {
                    // These fields write to the same `title` and `note` states as the quick
                    // branch.
                    OutlinedTextField(
                        value = title.value,
                        onValueChange = { title.value = it },
                        label = { Text("Tytuł szkicu") },
                    )
                    OutlinedTextField(
                        value = note.value,
                        onValueChange = { note.value = it },
                        label = { Text("Notatka szkicu") },
                    )
                }

            }
        }
    }
}
