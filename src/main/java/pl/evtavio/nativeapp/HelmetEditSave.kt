/*
 * Saves an edited helmet therapy entry by sending its payload as JSON with PUT, then reloads the
 * selected day and the shared dashboard, status, reminder, settings and config state.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.serialization.encodeToString

internal suspend fun helmetEditSave(
    api: EvtavioApi,
    id: Long,
    payload: HelmetEditPayload,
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
    runCatching {
        val body = api.json.encodeToString(payload)
        // Goes to the helmet-therapy sub-path under the same event id rather than the event's own
        // path.
        putRequest(api, "/api/event/$id/helmet-therapy", body, "PUT")
        refreshDay(api, selectedDay, dayData)
        // Runs only after both the PUT and the day refresh succeed; any earlier exception skips it
        // and shows the snackbar error.
        refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
    }.onFailure { showError(snackbarHostState, "Błąd terapii kaskowej", it) }
}
