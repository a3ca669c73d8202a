/*
 * Builds an EventPayload from the item's category and the current title and note states, then
 * hands it to onSave when the button is clicked.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EventEditorSaveButton(
    private val onSave: (EventPayload) -> Unit,
    private val item: EventItem,
    private val title: MutableState<String>,
    private val note: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke(
    ) {
        // The states are read inside onClick, so the latest edits are saved, and the title is
        // passed even if blank.
        Button(
            onClick = {
                onSave(
                    EventPayload(
                        category = item.category,
                        title = title.value,
                        // A blank note is saved as null.
                        note = note.value.ifBlank { null },
                    ),
                )
            },
            content = EditorLabels.save,
        )
    }
}
