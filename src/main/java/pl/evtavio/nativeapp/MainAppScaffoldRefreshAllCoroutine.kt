package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// The receiver is the scope the refresh launches its own jobs in.
suspend fun CoroutineScope.mainAppScaffoldRefreshAllCoroutine(
    api: EvtavioApi,
    loading: MutableState<Boolean>,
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
) {
    // Passing this scope ties the jobs launched by the refresh to the caller's coroutine scope, so
    // cancelling that scope also cancels them. Unlike the day refresh, this wrapper catches
    // nothing: exceptions propagate unless refreshAll handles them.
    refreshAll(
        scope = this,
        api = api,
        loading = loading,
        dashboard = dashboard,
        sleepStatus = sleepStatus,
        helmetStatus = helmetStatus,
        reminders = reminders,
        settings = settings,
        exercises = exercises,
        massages = massages,
        selectedDay = selectedDay,
        dayData = dayData,
        weights = weights,
        stats = stats,
        availableDays = availableDays,
        dietPlan = dietPlan,
        vaxPlan = vaxPlan,
        vaxDone = vaxDone,
        snackbarHostState = snackbarHostState,
    )
}
