/*
 * Starts helmet therapy through the API, saves the returned status, reloads the selected day and
 * increments a counter; failures surface as a snackbar.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun startHelmetTherapy(
    api: EvtavioApi,
    helmetStatus: MutableState<SleepStatus?>,
    selectedDay: MutableState<String>,
    dayData: MutableState<DayResponse?>,
    celebrationTick: MutableIntState,
    snackbarHostState: SnackbarHostState,
) = runCatching {
    val status = api.post<Unit, SleepStatus>("/api/helmet-therapy/start", Unit)
    // Set before the refresh, so the new status is kept even if refreshDay then throws.
    helmetStatus.value = status
    refreshDay(api, selectedDay, dayData)
    celebrationTick.intValue++
}.onFailure { error ->
    showError(snackbarHostState, "Błąd startu terapii", error)
}
