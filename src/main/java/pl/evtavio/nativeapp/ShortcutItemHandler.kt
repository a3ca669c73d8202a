/*
 * Turns one tapped shortcut into a POST to the backend, then reloads the caller's Compose states
 * and bumps a counter. Invoking the handler posts a bottle entry or a generic event, then passes
 * the same shared states to refreshCommon and refreshDay. Any exception ends in a snackbar error
 * rather than propagating.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.serialization.encodeToString

class ShortcutItemHandler(
    private val item: ShortcutItem,
    private val api: EvtavioApi,
    private val dashboardState: MutableState<DashboardResponse?>,
    private val sleepStatusState: MutableState<SleepStatus?>,
    private val helmetStatusState: MutableState<SleepStatus?>,
    private val remindersState: MutableState<List<ReminderRule>>,
    private val settingsState: MutableState<SettingsModel?>,
    private val exercisesState: MutableState<List<ConfigItem>>,
    private val massagesState: MutableState<List<ConfigItem>>,
    private val selectedDayState: MutableState<String>,
    private val dayDataState: MutableState<DayResponse?>,
    private val celebrationTickState: MutableIntState,
    private val snackbarHostState: SnackbarHostState,
) {
    suspend operator fun invoke() {
        runCatching {
            when (item.actionType) {
                "entry_bottle" -> {
                    // A shortcut without bottleMl posts 180.
                    val payload = EntryPayload(
                        bottle_ml = item.bottleMl ?: 180,
                    )
                    api.post<ApiMessage>(
                        "/api/entry",
                        api.json.encodeToString(payload),
                    )
                }

                else -> {
                    // Every actionType other than "entry_bottle", unknown ones included, is sent
                    // as an event from category, title and note.
                    val payload = EventPayload(
                        item.category,
                        item.title,
                        item.note,
                    )
                    api.post<ApiMessage>(
                        "/api/event",
                        api.json.encodeToString(payload),
                    )
                }
            }
            // Reached only when the POST returned without throwing; common states refresh before
            // the selected day.
            refreshCommon(
                api,
                dashboardState,
                sleepStatusState,
                helmetStatusState,
                remindersState,
                settingsState,
                exercisesState,
                massagesState,
            )
            refreshDay(api, selectedDayState, dayDataState)
            // Incremented only after the post and both refreshes succeed, e.g. 3 becomes 4.
            celebrationTickState.intValue += 1
        }.onFailure { showError(snackbarHostState, "Błąd skrótu", it) }
    }
}
