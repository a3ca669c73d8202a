/*
 * Builds the entry editor's Save button. A click reads the current value of each shared form state
 * and passes them all to onSave as one EntryPayload.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class EntryEditorSaveButton(
    private val onSave: (EntryPayload) -> Unit,
    private val peeState: MutableState<Boolean>,
    private val poopState: MutableState<Boolean>,
    private val vitdState: MutableState<Boolean>,
    private val bottleState: MutableState<String>,
    private val weightState: MutableState<String>,
    private val noteState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only a new onSave rebuilds the handler; the states are read when clicked.
        val onClick = remember(onSave) {
            {
                // Field text that is not a whole number, such as "12.5", "abc" or a value too
                // large for Int, becomes null for bottle_ml and weight_g. A note that is only
                // whitespace also becomes null.
                onSave(
                    EntryPayload(
                        pee = peeState.value,
                        poop = poopState.value,
                        vitd = vitdState.value,
                        bottle_ml = bottleState.value.toIntOrNull(),
                        weight_g = weightState.value.toIntOrNull(),
                        note = noteState.value.takeUnless { it.isBlank() },
                    ),
                )
            }
        }

        Button(
            onClick = onClick,
            content = { Text("Save") },
        )
    }
}
