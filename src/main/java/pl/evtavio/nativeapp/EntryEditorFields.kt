/*
 * Renders an editor form whose three checkboxes and three text fields are each bound two-way to a
 * MutableState supplied by the caller. The caller owns all the state. Each edit writes straight
 * into its holder, and reading .value during composition makes Compose redraw the control when
 * that holder changes. Bottle and weight values stay raw strings and are not parsed here.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Implements the composable function type, so an instance can be passed wherever a composable
 * lambda is expected.
 */
internal class EntryEditorFields(
    private val pee: MutableState<Boolean>,
    private val poop: MutableState<Boolean>,
    private val vitd: MutableState<Boolean>,
    private val bottle: MutableState<String>,
    private val weight: MutableState<String>,
    private val note: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke(
    ) {
        // The 8 dp spacing separates the two checkbox rows and the three text fields.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier) {
                // The checked state comes from pee.value and is only changed through
                // onCheckedChange, so without that write the box would never visibly toggle.
                Checkbox(
                    checked = pee.value,
                    onCheckedChange = { pee.value = it },
                )
                Text(text = "Siku")
                Checkbox(
                    checked = poop.value,
                    onCheckedChange = { poop.value = it },
                )
                Text(text = "Kupa")
            }
            // vitd sits alone on the second row, with its own label.
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier) {
                Checkbox(
                    checked = vitd.value,
                    onCheckedChange = { vitd.value = it },
                )
                Text(text = "Wit. D")
            }
            // Whatever string the field yields is stored as is, so non-numeric text is not
            // rejected here.
            OutlinedTextField(
                value = bottle.value,
                onValueChange = { bottle.value = it },
                label = EditorLabels.bottle,
                keyboardOptions = numericKeyboardOptions(),
                keyboardActions = numericKeyboardActions(),
                singleLine = true,
            )
            OutlinedTextField(
                value = weight.value,
                onValueChange = { weight.value = it },
                label = EditorLabels.weight,
                keyboardOptions = numericKeyboardOptions(),
                keyboardActions = numericKeyboardActions(),
                singleLine = true,
            )
            // Without singleLine or keyboard helpers, the note field allows multi-line free text.
            OutlinedTextField(
                value = note.value,
                onValueChange = { note.value = it },
                label = EditorLabels.note,
            )
        }
    }
}
