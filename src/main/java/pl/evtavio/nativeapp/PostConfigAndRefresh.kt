/*
 * Creates a configuration item by POSTing the serialized payload to /api/config, then calling
 * refreshCommon with all the screen states passed in once the request returns.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.serialization.encodeToString

internal suspend fun postConfigAndRefresh(
    api: EvtavioApi,
    payload: ConfigItemPayload,
    dashboard: MutableState<DashboardResponse?>,
    sleepStatus: MutableState<SleepStatus?>,
    helmetStatus: MutableState<SleepStatus?>,
    reminders: MutableState<List<ReminderRule>>,
    settings: MutableState<SettingsModel?>,
    exercises: MutableState<List<ConfigItem>>,
    massages: MutableState<List<ConfigItem>>,
    snackbarHostState: SnackbarHostState,
) {
    // A failure in encoding, the request or the refresh skips the remaining steps and is shown in
    // the snackbar instead of being thrown.
    runCatching {
        val body = api.json.encodeToString(payload)
        api.request<ConfigItem>("/api/config", body, "POST")
        refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
    }.onFailure { showError(snackbarHostState, "Błąd konfiguracji", it) }
}
