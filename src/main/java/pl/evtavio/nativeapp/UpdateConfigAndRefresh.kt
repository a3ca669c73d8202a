/*
 * Updates an existing configuration item by PUTting the serialized payload to its id-specific
 * path, then calling refreshCommon with every screen state passed in.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.serialization.encodeToString

internal suspend fun updateConfigAndRefresh(
    api: EvtavioApi,
    id: Long,
    payload: ConfigItemUpdatePayload,
    dashboard: MutableState<DashboardResponse?>,
    sleepStatus: MutableState<SleepStatus?>,
    helmetStatus: MutableState<SleepStatus?>,
    reminders: MutableState<List<ReminderRule>>,
    settings: MutableState<SettingsModel?>,
    exercises: MutableState<List<ConfigItem>>,
    massages: MutableState<List<ConfigItem>>,
    snackbarHostState: SnackbarHostState,
) {
    // Any exception from encoding, the PUT or the refresh is caught and shown in the snackbar.
    runCatching {
        // The id is put into the path as it is, so id 42 targets /api/config/42.
        val path = "/api/config/$id"
        val body = api.json.encodeToString(payload)
        api.request<ConfigItem>(path, body, "PUT")
        refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
    }.onFailure { showError(snackbarHostState, "Błąd konfiguracji", it) }
}
