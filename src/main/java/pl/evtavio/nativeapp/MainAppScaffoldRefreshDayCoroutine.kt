/*
 * Reloads the selected day's data through refreshDay and reports any failure in the snackbar with
 * a day-error message.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.mainAppScaffoldRefreshDayCoroutine(
    api: EvtavioApi,
    selectedDay: androidx.compose.runtime.MutableState<String>,
    dayData: androidx.compose.runtime.MutableState<DayResponse?>,
    snackbarHostState: SnackbarHostState,
) {
    // Every throwable is caught here, so a failure ends at the snackbar and the caller sees normal
    // completion.
    runCatching {
        refreshDay(api, selectedDay, dayData)
    }.onFailure { showError(snackbarHostState, "Błąd dnia", it) }
}
