/*
 * Posts an entry payload, then reloads shared screen state in a fixed order: common data, the
 * selected day, then stats. After all of these succeed it bumps celebrationTick. An exception from
 * encoding, the request or any refresh is caught and shown in a snackbar. State already written by
 * earlier refreshes stays as it is.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun saveEntry(
    api: EvtavioApi,
    payload: EntryPayload,
    dashboard: MutableState<DashboardResponse?>,
    sleepStatus: MutableState<SleepStatus?>,
    helmetStatus: MutableState<SleepStatus?>,
    reminders: MutableState<List<ReminderRule>>,
    settings: MutableState<SettingsModel?>,
    exercises: MutableState<List<ConfigItem>>,
    massages: MutableState<List<ConfigItem>>,
    selectedDay: MutableState<String>,
    dayData: MutableState<DayResponse?>,
    weights: MutableState<List<WeightPoint>>,
    stats: MutableState<List<RecentStatItem>>,
    availableDays: MutableState<List<String>>,
    celebrationTick: MutableIntState,
    snackbarHostState: SnackbarHostState,
) {
    runCatching {
        val rawBody = api.json.encodeToString(EntryPayload.serializer(), payload)
        // The ApiMessage reply is discarded; only the absence of an exception matters here.
        api.request<ApiMessage>("/api/entry", method = "POST", bodyJson = rawBody)
        refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
        refreshDay(api, selectedDay, dayData)
        refreshStats(api, weights, stats, availableDays)
        // This is reached only when the save and all three refreshes succeed, so any observer of
        // this counter reacts only to a fully refreshed save.
        celebrationTick.intValue += 1
    }.onFailure { error ->
        showError(snackbarHostState, "Błąd zapisu wpisu", error)
    }
}
