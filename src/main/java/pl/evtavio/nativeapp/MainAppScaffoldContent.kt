/*
 * Lays out the main signed-in screen: a gradient background, a header, the body of whichever tab
 * tabState selects, a celebration overlay and a loading pill stacked on top. Data comes in as
 * state holders, and most user actions are passed to top-level helpers launched on the given
 * scope, together with the state holders each helper takes. Tab switches, day switches and the
 * shortcut list are written directly inside the lambdas here. The tabs share selectedDayState and
 * dayDataState, so a day picked in one tab is the day the others show.
 */
package pl.evtavio.nativeapp

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * This composable keeps no state of its own. Every value comes in as hoisted MutableState, and
 * every action launches on the passed scope. A change made by a callback shows up when the state
 * it writes is recomposed.
 * It is never skipped, so values read from the system (the notification permission) are read
 * again whenever the scaffold recomposes.
 */
@Composable
@NonSkippableComposable
internal fun MainAppScaffoldContent(
    padding: PaddingValues,
    me: MeResponse,
    tabState: MutableState<MainTab>,
    scope: CoroutineScope,
    api: EvtavioApi,
    selectedDayState: MutableState<String>,
    snackbarHostState: SnackbarHostState,
    onLogout: () -> Unit,
    store: SessionStore,
    context: Context,
    notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    settingsState: MutableState<SettingsModel?>,
    loadingState: MutableState<Boolean>,
    dashboardState: MutableState<DashboardResponse?>,
    sleepStatusState: MutableState<SleepStatus?>,
    helmetStatusState: MutableState<SleepStatus?>,
    remindersState: MutableState<List<ReminderRule>>,
    exercisesState: MutableState<List<ConfigItem>>,
    massagesState: MutableState<List<ConfigItem>>,
    dayDataState: MutableState<DayResponse?>,
    weightsState: MutableState<List<WeightPoint>>,
    statsState: MutableState<List<RecentStatItem>>,
    availableDaysState: MutableState<List<String>>,
    dietPlanState: MutableState<List<DietPlanItem>>,
    vaxPlanState: MutableState<List<VaxPlanItem>>,
    vaxDoneState: MutableState<List<VaxDoneItem>>,
    shortcutsState: MutableState<List<ShortcutItem>>,
    celebrationTickState: MutableIntState,
) {
    // The background is applied before padding, so the gradient fills the whole area, including
    // the scaffold padding. Only the top safe-drawing inset is then added, and no bottom inset is
    // applied by this modifier.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(appGradient)
            .padding(padding)
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The header and the tab body stack from the top. The tab body gets whatever height the
        // header leaves.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // tenantName prefers the child name from settings. It falls back to me.tenant_name
            // while settingsState is null or child_name is null, for example before settings have
            // loaded. Tapping the user area only switches tabState to Settings. Reload calls
            // refreshAll directly rather than inside scope.launch, handing it the scope and
            // loadingState. shortcutsState and celebrationTickState are not among its arguments.
            HeroHeader(
                title = "Evtavio",
                subtitle = "Dziennik malucha: siku • kupa • mleczko • wizyty",
                tagline = "Startujemy z opieką nad Twoim maluchem",
                versionLabel = "Wersja 1.0.15",
                userEmail = me.email,
                tenantName = settingsState.value?.child_name ?: me.tenant_name,
                onUserTap = { tabState.value = MainTab.Settings },
                onReload = {
                    refreshAll(scope, loadingState, api, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, selectedDayState, dayDataState, weightsState, statsState, availableDaysState, dietPlanState, vaxPlanState, vaxDoneState, snackbarHostState)
                },
                onLogout = onLogout,
            )

            // Reading tabState.value here makes the body recompose whenever any callback changes
            // the tab. Each branch reads its states' current values, so the tab shows whatever the
            // helpers last wrote.
            when (tabState.value) {
                // Every action except onSaveShortcuts starts a new coroutine and returns at once,
                // so repeated taps can run helpers concurrently. Capitalised helpers such as
                // SendEventAndRefresh are built first and then invoked through the trailing
                // parentheses. onSaveShortcuts writes shortcutsState first, so the list updates at
                // once, and then persists it through store without a coroutine.
                MainTab.Add -> AddTab(
                    dashboard = dashboardState.value,
                    sleepStatus = sleepStatusState.value,
                    helmetStatus = helmetStatusState.value,
                    shortcuts = shortcutsState.value,
                    onSubmitEntry = { payload -> scope.launch { saveEntry(api, payload, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, selectedDayState, dayDataState, weightsState, statsState, availableDaysState, celebrationTickState, snackbarHostState) } },
                    onEvent = { category, title, note -> scope.launch { SendEventAndRefresh(api, category, title, note, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, selectedDayState, dayDataState, celebrationTickState, snackbarHostState)() } },
                    onStartSleep = { scope.launch { StartSleepAndRefresh(api, sleepStatusState, selectedDayState, dayDataState, celebrationTickState, snackbarHostState)() } },
                    onEndSleep = { scope.launch { endSleepSession(api, sleepStatusState, selectedDayState, dayDataState, celebrationTickState, snackbarHostState) } },
                    onToggleHelmet = { scope.launch { toggleHelmet(api, helmetStatusState, selectedDayState, dayDataState, celebrationTickState, snackbarHostState) } },
                    onSubmitSymptoms = { symptoms -> scope.launch { endHelmetTherapy(api, symptoms, helmetStatusState, selectedDayState, dayDataState, celebrationTickState, snackbarHostState) } },
                    onSaveShortcuts = { updated ->
                        shortcutsState.value = updated
                        saveShortcuts(store, updated)
                    },
                    onShortcutClick = { item -> scope.launch { ShortcutItemHandler(item, api, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, selectedDayState, dayDataState, celebrationTickState, snackbarHostState)() } },
                )

                // Changing the day only writes selectedDayState. No request is made in this
                // lambda. Editing and deleting are passed to helpers together with the day,
                // dashboard, config and stats states they take.
                MainTab.Day -> DayTab(
                    selectedDay = selectedDayState.value,
                    availableDays = availableDaysState.value,
                    onSelectedDayChanged = { selectedDayState.value = it },
                    day = dayDataState.value,
                    onSaveEntry = { item -> scope.launch { saveEntryEdit(api, item, selectedDayState, dayDataState, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, weightsState, statsState, availableDaysState, snackbarHostState) } },
                    onDeleteEntry = { entryId -> scope.launch { DeleteEntryAction(api, entryId, selectedDayState, dayDataState, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, weightsState, statsState, availableDaysState, snackbarHostState)() } },
                    onSaveEvent = { eventId, payload -> scope.launch { eventEditSave(api, eventId, payload, selectedDayState, dayDataState, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, snackbarHostState) } },
                    onSaveHelmetSession = { eventId, payload -> scope.launch { helmetEditSave(api, eventId, payload, selectedDayState, dayDataState, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, snackbarHostState) } },
                    onDeleteEvent = { eventId -> scope.launch { deleteEvent(api, eventId, selectedDayState, dayDataState, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, snackbarHostState) } },
                )

                // Read-only tab: it gets the current settings, weights and stats and has no
                // callbacks.
                MainTab.Stats -> StatsTab(
                    settings = settingsState.value,
                    weights = weightsState.value,
                    stats = statsState.value,
                )

                // saveDietPlan takes itemId before api, unlike deleteDietPlan. Each plan helper
                // also receives the vaccine states, and logDietEntry receives the selected day and
                // day data.
                MainTab.Diet -> DietTab(
                    dietPlan = dietPlanState.value,
                    onSavePlanItem = { itemId, payload -> scope.launch { saveDietPlan(itemId, api, payload, dietPlanState, vaxPlanState, vaxDoneState, snackbarHostState) } },
                    onDeletePlanItem = { itemId -> scope.launch { deleteDietPlan(api, itemId, dietPlanState, vaxPlanState, vaxDoneState, snackbarHostState) } },
                    onAddEntry = { title, notes -> scope.launch { logDietEntry(api, title, notes, selectedDayState, dayDataState, snackbarHostState) } },
                )

                // saveVaxPlan and markVaxDone take the diet and vaccine states in different
                // orders, so new arguments must follow each helper's own parameter list. The
                // selected day is passed to markVaxDone and shown by the tab.
                MainTab.Vaccines -> VaccinesTab(
                    vaxPlan = vaxPlanState.value,
                    vaxDone = vaxDoneState.value,
                    selectedDay = selectedDayState.value,
                    onSavePlanItem = { item, payload -> scope.launch { saveVaxPlan(item, api, payload, vaxDoneState, dietPlanState, vaxPlanState, snackbarHostState) } },
                    onMarkDone = { item -> scope.launch { markVaxDone(api, item, selectedDayState, dietPlanState, vaxPlanState, vaxDoneState, dayDataState, snackbarHostState) } },
                )

                // This branch computes its list before composing the tab, so it uses a block
                // instead of a single call.
                MainTab.Visits -> {
                    // With no day loaded, the null day gives an empty list rather than an error.
                    val allEvents = dayDataState.value?.events.orEmpty()
                    // The list is recomputed on every recomposition. For example, a day with
                    // events of category feed, visit and visit passes 2 visits.
                    val visits = allEvents.filter { it.category == "visit" }
                    // This tab writes the same selectedDayState as the Day tab, so a date picked
                    // here is also the date shown there. Visits are added and deleted through
                    // helpers that receive the selected day and day data.
                    VisitsTab(
                        selectedDay = selectedDayState.value,
                        visits = visits,
                        onSelectedDayChanged = { selectedDayState.value = it },
                        onAddVisit = { doctor, desc, rec, file ->
                            scope.launch { saveVisit(file, doctor, desc, rec, api, selectedDayState, dayDataState, snackbarHostState) }
                        },
                        onDeleteVisit = { eventId -> scope.launch { deleteEventAndRefresh(api, eventId, selectedDayState, dayDataState, snackbarHostState) } },
                    )
                }

                // The notification flag is read during composition, and again when the permission answer recomposes the scaffold.
                MainTab.Settings -> SettingsTab(
                    me = me,
                    settings = settingsState.value,
                    reminders = remindersState.value,
                    backgroundEnabled = notificationsAllowed(context),
                    exercises = exercisesState.value,
                    massages = massagesState.value,
                    onSaveSettings = { payload -> scope.launch { putSettings(api, payload, settingsState, snackbarHostState) } },
                    onChangePassword = { current, newValue -> scope.launch { changePasswordSubmit(api, current, newValue, snackbarHostState) } },
                    onUpdateReminder = { kind, value, enabled -> scope.launch { reminderUpdateSubmit(api, kind, value, enabled, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, snackbarHostState) } },
                    onRequestNotifications = {
                        // Android 13+ asks for the runtime notification permission first
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // The permission answer arrives in the launcher's own result callback,
                            // not here.
                            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        } else {
                            // Below Android 13 there is no runtime notification permission, so the
                            // worker is ensured right away. The confirmation shows after that.
                            context.ensureReminderWorker()
                            // The confirmation runs in a coroutine on the passed scope after
                            // ensureReminderWorker has returned.
                            scope.launch { showNotificationsGranted(snackbarHostState) }
                        }
                    },
                    onCreateConfigItem = { payload -> scope.launch { postConfigAndRefresh(api, payload, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, snackbarHostState) } },
                    onUpdateConfigItem = { itemId, payload -> scope.launch { updateConfigAndRefresh(api, itemId, payload, dashboardState, sleepStatusState, helmetStatusState, remindersState, settingsState, exercisesState, massagesState, snackbarHostState) } },
                    onDeleteAccount = { currentPassword -> scope.launch { deleteAccount(api, currentPassword, snackbarHostState, onLogout, ::showError) } },
                )
            }
        }
        // Drawn after the Column inside the Box, so it sits above the tab content. Reading
        // intValue here recomposes the scaffold each time a helper changes the tick.
        CelebrationOverlay(tick = celebrationTickState.intValue)
        // Composed last, so the pill sits above both the content and the overlay. Within this
        // composable, loadingState is passed only to refreshAll.
        if (loadingState.value) {
            // The outer 16.dp keeps the pill off the screen edge. The rounded background is
            // painted inside that margin, and the inner 12.dp pads the text within the background.
            // align overrides the parent's TopStart alignment for this child only.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
                    .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(12.dp))
                    .padding(12.dp)
            ) {
                // Polish for "Refreshing data…", matching the app's other UI strings.
                Text("Odświeżam dane…")
            }
        }
    }
}
