/*
 * Sends the minutes and enabled flag for one reminder kind as a PUT, then reloads shared screen
 * state through refreshCommon into the passed MutableState holders. Any error in either step
 * becomes a snackbar message instead of propagating.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.serialization.encodeToString

internal suspend fun reminderUpdateSubmit(
    api: EvtavioApi,
    kind: String,
    minutes: Int,
    enabled: Boolean,
    dashboard: MutableState<DashboardResponse?>,
    sleepStatus: MutableState<SleepStatus?>,
    helmetStatus: MutableState<SleepStatus?>,
    reminders: MutableState<List<ReminderRule>>,
    settings: MutableState<SettingsModel?>,
    exercises: MutableState<List<ConfigItem>>,
    massages: MutableState<List<ConfigItem>>,
    snackbarHostState: SnackbarHostState,
) {
    try {
        val payload = api.json.encodeToString(
            ReminderUpdatePayload(
                minutes,
                enabled,
            ),
        )
        // kind goes straight into the path, so kind "x" targets /api/reminders/x; the decoded
        // ApiMessage is not used.
        api.apiRequest<ApiMessage>("/api/reminders/$kind", payload, "PUT")
        // Runs only after the PUT succeeded; an error thrown here is caught and shown under the
        // same title.
        refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
    } catch (error: Throwable) {
        snackbarHostState.showError("Błąd przypomnienia", error)
    }
}
