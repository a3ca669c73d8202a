/*
 * Reloads all app data from the API in one pass and hands each Compose state holder to the refresh
 * step it belongs to, with a loading flag around the pass. The private suspend function runs four
 * steps in a fixed order inside runCatching, so the first step that throws skips the rest and its
 * error goes to a snackbar. The public overload only launches that function on the caller's scope
 * and returns the Job.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own: it sets loading, forwards holders to the steps and reports errors.
 */
private suspend fun refreshAll(
    loading: MutableState<Boolean>,
    api: EvtavioApi,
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
    dietPlan: MutableState<List<DietPlanItem>>,
    vaxPlan: MutableState<List<VaxPlanItem>>,
    vaxDone: MutableState<List<VaxDoneItem>>,
    snackbarHostState: SnackbarHostState
) {
    // Set before any network call so the UI shows progress for the whole pass.
    loading.value = true
    // runCatching also traps CancellationException, which is why onFailure below has to rethrow
    // it.
    runCatching {
        refreshCommon(
            api = api,
            dashboard = dashboard,
            sleepStatus = sleepStatus,
            helmetStatus = helmetStatus,
            reminders = reminders,
            settings = settings,
            exercises = exercises,
            massages = massages
        )
        // Runs only if refreshCommon returned normally; the same holds for each later step.
        refreshDay(
            api = api,
            selectedDay = selectedDay,
            dayData = dayData
        )
        refreshStats(
            api = api,
            weights = weights,
            stats = stats,
            availableDays = availableDays
        )
        refreshPlans(
            api = api,
            dietPlan = dietPlan,
            vaxPlan = vaxPlan,
            vaxDone = vaxDone
        )
    }.onFailure { e ->
        // A cancelled refresh ends here, with no error shown and nothing after it run.
        if (e is CancellationException) throw e
        // Any other failure from any of the four steps gives one snackbar message; nothing written
        // by earlier steps is rolled back.
        showError(snackbarHostState, "Nie udało się odświeżyć danych", e)
    }
    // Reached after success or a shown error, so loading ends false in both cases.
    loading.value = false
}

/**
 * Launches the whole refresh on the given scope, so it ends with that scope.
 */
internal fun refreshAll(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    api: EvtavioApi,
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
    dietPlan: MutableState<List<DietPlanItem>>,
    vaxPlan: MutableState<List<VaxPlanItem>>,
    vaxDone: MutableState<List<VaxDoneItem>>,
    snackbarHostState: SnackbarHostState,
) = scope.launch {
    // This call resolves to the private suspend overload because its first argument is a
    // MutableState, not a CoroutineScope.
    refreshAll(loading, api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages, selectedDay, dayData, weights, stats, availableDays, dietPlan, vaxPlan, vaxDone, snackbarHostState)
}
