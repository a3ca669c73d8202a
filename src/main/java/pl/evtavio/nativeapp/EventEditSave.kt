/*
 * Saves an edited event by encoding the payload as JSON and sending it with PUT to that event's
 * path, then reloads the selected day and the shared dashboard, status, reminder, settings and
 * config state.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.serialization.encodeToString

internal suspend fun eventEditSave(
    api: EvtavioApi,
    id: Long,
    payload: EventPayload,
    selectedDay: MutableState<String>,
    dayData: MutableState<DayResponse?>,
    dashboard: MutableState<DashboardResponse?>,
    sleepStatus: MutableState<SleepStatus?>,
    helmetStatus: MutableState<SleepStatus?>,
    reminders: MutableState<List<ReminderRule>>,
    settings: MutableState<SettingsModel?>,
    exercises: MutableState<List<ConfigItem>>,
    massages: MutableState<List<ConfigItem>>,
    snackbarHostState: SnackbarHostState
) {
    // Any exception stops the remaining steps, so a failed PUT refreshes nothing, and the error
    // goes to the snackbar.
    runCatching {
        val body = api.json.encodeToString(payload)
        putRequest(api, "/api/event/$id", body, "PUT")
        refreshDay(api, selectedDay, dayData)
        refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
    }.onFailure { showError(snackbarHostState, "Błąd edycji zdarzenia", it) }
}
