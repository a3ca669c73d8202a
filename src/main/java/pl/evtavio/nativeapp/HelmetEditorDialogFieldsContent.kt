/*
 * Renders the editor dialog's three inputs (start time, end time and optional symptoms) as
 * outlined text fields in a column spaced 8 dp apart. The values live in MutableState objects
 * owned by the caller, so each edit writes straight back to the caller's state.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

@Composable
internal fun HelmetEditorDialogContent(
    startAtDelegate: androidx.compose.runtime.MutableState<String>,
    endAtDelegate: androidx.compose.runtime.MutableState<String>,
    symptomsDelegate: androidx.compose.runtime.MutableState<String>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Delegating to the caller's states makes these reads recompose when the states change,
        // and makes assignments update the caller's values.
        var startAt by startAtDelegate
        var endAt by endAtDelegate
        var symptoms by symptomsDelegate
        // Text is stored exactly as typed; nothing here checks the HH:MM:SS format.
        OutlinedTextField(
            value = startAt,
            onValueChange = { startAt = it },
            label = { Text("Start (HH:MM:SS)") },
        )
        OutlinedTextField(
            value = endAt,
            onValueChange = { endAt = it },
            label = { Text("Koniec (HH:MM:SS)") },
        )
        OutlinedTextField(
            value = symptoms,
            onValueChange = { symptoms = it },
            label = { Text("Symptomy (opcjonalnie)") },
        )
    }
}
