/*
 * Deletes an event through the API, then reloads the selected day and the shared screen state,
 * reporting any failure in a snackbar.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun deleteEvent(api: EvtavioApi, id: Long, selectedDay: MutableState<String>, dayData: MutableState<DayResponse?>, dashboard: MutableState<DashboardResponse?>, sleepStatus: MutableState<SleepStatus?>, helmetStatus: MutableState<SleepStatus?>, reminders: MutableState<List<ReminderRule>>, settings: MutableState<SettingsModel?>, exercises: MutableState<List<ConfigItem>>, massages: MutableState<List<ConfigItem>>, snackbarHostState: SnackbarHostState) {
    // The steps run in order inside one runCatching. If the delete throws, neither refresh runs,
    // and a failed refresh is reported just like a failed delete.
    runCatching { api.deleteVoid("/api/event/$id"); refreshDay(api, selectedDay, dayData); refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages) }.onFailure { showError(snackbarHostState, "Błąd kasowania zdarzenia", it) }
}
