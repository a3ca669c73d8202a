/*
 * Saves a doctor visit as an event whose note holds the visit details as JSON, then reloads the
 * selected day's data. If a file is given, it is uploaded first and the name it returns becomes
 * the attachment. Any exception skips the remaining steps and is shown in the snackbar.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

suspend fun saveVisit(
    file: File?,
    doctor: String,
    desc: String,
    rec: String,
    api: EvtavioApi,
    selectedDay: MutableState<String>,
    dayData: MutableState<DayResponse?>,
    snackbarHostState: SnackbarHostState
) {
    runCatching {
        // With no file, attachment is an empty string; the upload runs first, so a failed upload posts
        // nothing.
        val pdfName = file?.let { api.uploadPdf(it) }.orEmpty()
        // This uses the default Json instance, not api.json, and the result is then stored as a
        // string inside the event payload, so the note carries escaped JSON text.
        val visitData = Json.encodeToString(
            VisitMeta(
                doctor = doctor,
                description = desc,
                recommendations = rec,
                attachment = pdfName
            )
        )
        val payload = EventPayload(
            category = "visit",
            title = "Wizyta lekarska",
            note = visitData
        )
        api.post<ApiMessage>("/api/event", api.json.encodeToString(payload))
        refreshDay(api, selectedDay, dayData)
    }.onFailure { showError(snackbarHostState, "Błąd wizyty", it) }
}
