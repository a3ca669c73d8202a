/*
 * Posts to the sleep start endpoint, stores the returned status, reloads the selected day and
 * increments a counter, in that order.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class StartSleepAndRefresh(
    private val api: EvtavioApi,
    private val sleepStatus: MutableState<SleepStatus?>,
    private val selectedDay: MutableState<String>,
    private val dayData: MutableState<DayResponse?>,
    private val celebrationTick: MutableIntState,
    private val snackbarHostState: SnackbarHostState,
) {
    suspend operator fun invoke() {
        // A failure at any step skips the steps after it and is shown in the snackbar.
        runCatching {
            val result: SleepStatus = api.post("/api/sleep/start", Unit)
            sleepStatus.value = result
            refreshDay(api, selectedDay, dayData)
            celebrationTick.intValue++
        }.onFailure {
            showError(snackbarHostState, "Błąd startu snu", it)
        }
    }
}
