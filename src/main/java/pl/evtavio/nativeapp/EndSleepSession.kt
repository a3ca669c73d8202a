/*
 * Ends the sleep session through the API, stores the returned status, reloads the selected day and
 * bumps a counter; a thrown error becomes a snackbar message.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun endSleepSession(
    api: EvtavioApi,
    sleepStatus: MutableState<SleepStatus?>,
    selectedDay: MutableState<String>,
    dayData: MutableState<DayResponse?>,
    celebrationTick: MutableIntState,
    snackbarHostState: SnackbarHostState,
) = runCatching {
    val status = api.post<Unit, SleepStatus>("/api/sleep/end", Unit)
    sleepStatus.value = status
    refreshDay(api, selectedDay, dayData)
    // Skipped if the post or refreshDay throws.
    celebrationTick.intValue++
}.onFailure { error ->
    showError(snackbarHostState, "Błąd końca snu", error)
}
