package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// ── REFRESHES ───────────────────────────────────────────────────────────────────
// Each reload writes what the server answers into the screen's states. The states are taken as
// MutableState<in T>, so holders declared with or without a null initial value both fit.

/** Dashboard, sleep and helmet-therapy status, reminder rules, child settings and config items. */
internal suspend fun refreshCommon(
    api: EvtavioApi,
    dashboard: MutableState<in DashboardResponse>,
    sleepStatus: MutableState<in SleepStatus>,
    helmetStatus: MutableState<in SleepStatus>,
    reminders: MutableState<in List<ReminderRule>>,
    settings: MutableState<in SettingsModel>,
    exercises: MutableState<in List<ConfigItem>>,
    massages: MutableState<in List<ConfigItem>>,
) {
    dashboard.value = api.getDashboard("/api/dashboard")
    sleepStatus.value = api.getSleepStatus("/api/sleep/status")
    helmetStatus.value = api.getSleepStatus("/api/helmet-therapy/status")
    reminders.value = api.request<ReminderResponse>("/api/reminders", null, "GET").rules
    settings.value = api.request<SettingsModel>("/api/settings", null, "GET")
    exercises.value = api.request<List<ConfigItem>>("/api/config?kind=exercise", null, "GET")
    massages.value = api.request<List<ConfigItem>>("/api/config?kind=massage", null, "GET")
}

/** The selected day (yyyy-MM-dd); nothing is loaded while no day is selected. */
internal suspend fun refreshDay(api: EvtavioApi, selectedDay: State<String?>, dayData: MutableState<in DayResponse>) {
    val day = selectedDay.value ?: return
    api.fetchDayResponse<DayResponse>("/api/day/$day", null, "GET")?.let { dayData.value = it }
}

/** Weight history, recent daily stats and the days that have data. */
internal suspend fun refreshStats(
    api: EvtavioApi,
    weights: MutableState<in List<WeightPoint>>,
    stats: MutableState<in List<RecentStatItem>>,
    availableDays: MutableState<in List<String>>,
) {
    weights.value = api.fetchWeightsResponse<WeightsResponse>("/api/weights", null, "GET")?.weights.orEmpty()
    stats.value = api.request<List<RecentStatItem>>("/api/stats/recent", null, "GET")
    availableDays.value = api.request<AvailableDaysResponse>("/api/days", null, "GET").days
}

/** Diet plan, vaccine plan and the vaccines marked done. */
internal suspend fun refreshPlans(
    api: EvtavioApi,
    dietPlan: MutableState<in List<DietPlanItem>>,
    vaxPlan: MutableState<in List<VaxPlanItem>>,
    vaxDone: MutableState<in List<VaxDoneItem>>,
) {
    dietPlan.value = api.fetchDietPlanResponse<DietPlanResponse>("/api/diet-plan", null, "GET")?.items.orEmpty()
    vaxPlan.value = api.fetchVaxPlanResponse<VaxPlanResponse>("/api/vax-plan", null, "GET")?.items.orEmpty()
    vaxDone.value = api.fetchVaxDoneResponse<VaxDoneResponse>("/api/vax-done", null, "GET")?.items.orEmpty()
}

internal suspend fun showError(snackbarHostState: SnackbarHostState, title: String, error: Throwable) =
    snackbarHostState.showError(title, error)
