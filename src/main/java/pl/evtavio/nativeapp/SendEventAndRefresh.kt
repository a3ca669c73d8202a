/*
 * Posts an event built from a category, title and note, then reloads the Compose states it was
 * given. Calling the instance runs the post, the common refresh and the selected-day refresh in
 * that order, then increments a counter.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class SendEventAndRefresh(
    private val api: EvtavioApi,
    private val category: String,
    private val title: String,
    private val note: String,
    private val dashboard: MutableState<DashboardResponse?>,
    private val sleepStatus: MutableState<SleepStatus?>,
    private val helmetStatus: MutableState<SleepStatus?>,
    private val reminders: MutableState<List<ReminderRule>>,
    private val settings: MutableState<SettingsModel?>,
    private val exercises: MutableState<List<ConfigItem>>,
    private val massages: MutableState<List<ConfigItem>>,
    private val selectedDay: MutableState<String>,
    private val dayData: MutableState<DayResponse?>,
    private val celebrationTick: MutableIntState,
    private val snackbarHostState: SnackbarHostState,
) {
    suspend operator fun invoke() {
        // If the post or either refresh throws, the later steps are skipped, the counter stays
        // unchanged and the error is shown in the snackbar.
        runCatching {
            api.post<EventPayload, ApiMessage>("/api/event", EventPayload(category, title, note))
            refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
            refreshDay(api, selectedDay, dayData)
            // Reached only after every call above succeeded.
            celebrationTick.intValue++
        }.onFailure {
            showError(snackbarHostState, "Błąd zdarzenia", it)
        }
    }
}
