/*
 * Deletes one entry by id through the API, then reloads the selected day, the shared dashboard and
 * config states, and the stats lists into the Compose states it holds. Any exception from the
 * delete or a refresh is shown as a snackbar error.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

class DeleteEntryAction(
    private val api: EvtavioApi,
    private val id: Long,
    private val selectedDay: MutableState<String>,
    private val dayData: MutableState<DayResponse?>,
    private val dashboard: MutableState<DashboardResponse?>,
    private val sleepStatus: MutableState<SleepStatus?>,
    private val helmetStatus: MutableState<SleepStatus?>,
    private val reminders: MutableState<List<ReminderRule>>,
    private val settings: MutableState<SettingsModel?>,
    private val exercises: MutableState<List<ConfigItem>>,
    private val massages: MutableState<List<ConfigItem>>,
    private val weights: MutableState<List<WeightPoint>>,
    private val stats: MutableState<List<RecentStatItem>>,
    private val availableDays: MutableState<List<String>>,
    private val snackbarHostState: SnackbarHostState,
) {
    /**
     * Steps run in order, so a failed delete skips every refresh, and a failed refresh skips the
     * later ones while keeping earlier updates.
     */
    suspend operator fun invoke() {
        runCatching {
            api.deleteVoid("/api/entry/$id")
            refreshDay(api, selectedDay, dayData)
            refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
            refreshStats(api, weights, stats, availableDays)
        }.onFailure { showError(snackbarHostState, "Błąd kasowania wpisu", it) }
    }
}
