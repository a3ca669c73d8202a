/*
 * Renders a card holding a form for recording a doctor's visit: a date field, three text fields, a
 * PDF picker button and a save button. The date comes in as selectedDay, and edits to it go back
 * out through onDayChange. Doctor, description, recommendations and pickedFile are MutableState
 * values owned by the caller, so typing writes straight into them and their contents last as long
 * as the caller keeps them. Saving hands all four current values to onSaveVisit and then empties
 * them.
 */
package pl.evtavio.nativeapp

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File

/**
 * The date is a plain String paired with a callback rather than a MutableState, so the field shows
 * only what the caller passes back after onDayChange.
 */
class VisitsTabItemContent(
    private val selectedDay: String,
    private val onDayChange: (String) -> Unit,
    private val doctor: MutableState<String>,
    private val description: MutableState<String>,
    private val recommendations: MutableState<String>,
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
    private val onSaveVisit: (String, String, String, File?) -> Unit,
    private val pickedFile: MutableState<File?>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        PortalCard {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    "Wizyta lekarska",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                OutlinedTextField(
                    value = selectedDay,
                    onValueChange = onDayChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Data") }
                )
                OutlinedTextField(
                    value = doctor.value,
                    onValueChange = { doctor.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Lekarz") }
                )
                OutlinedTextField(
                    value = description.value,
                    onValueChange = { description.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Opis wizyty") }
                )
                OutlinedTextField(
                    value = recommendations.value,
                    onValueChange = { recommendations.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Zalecenia") }
                )
                // Launching with the PDF MIME type only opens the picker, and the chosen Uri goes
                // to the launcher's own result callback. The label below shows pickedFile's name
                // once it is set, or a prompt while it is null.
                OutlinedButton(onClick = { picker.launch("application/pdf") }) {
                    Text(pickedFile.value?.name ?: "Dołącz PDF")
                }
                // The values are read before they are cleared, so onSaveVisit receives what was
                // entered, and empty fields go through as empty strings. The date is neither
                // passed nor reset here.
                Button(onClick = {
                    onSaveVisit(doctor.value, description.value, recommendations.value, pickedFile.value)
                    // Clear the form once the visit has been handed over
                    doctor.value = ""
                    description.value = ""
                    recommendations.value = ""
                    pickedFile.value = null
                }) {
                    Text("Zapisz wizytę")
                }
            }
        }
    }
}
