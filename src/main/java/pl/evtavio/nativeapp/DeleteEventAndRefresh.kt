/*
 * Deletes one event and then reloads the selected day, reporting any failure in the snackbar.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun deleteEventAndRefresh(
    api: EvtavioApi,
    id: Long,
    selectedDay: MutableState<String>,
    dayData: MutableState<DayResponse?>,
    snackbarHostState: SnackbarHostState
) {
    // If the delete throws, the refresh is skipped.
    runCatching {
        api.deleteVoid("/api/event/$id")
        refreshDay(api, selectedDay, dayData)
    }.onFailure { showError(snackbarHostState, "Błąd kasowania wizyty", it) }
}
