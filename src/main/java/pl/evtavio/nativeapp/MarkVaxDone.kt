/*
 * Marks a vaccination as done by posting a readable event, then posting its key, then reloading
 * the plan lists and the selected day into the given Compose states. Any exception stops the
 * remaining steps and is shown in the snackbar.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.serialization.encodeToString

suspend fun markVaxDone(
    api: EvtavioApi,
    item: VaxPlanItem,
    selectedDay: MutableState<String>,
    dietPlan: MutableState<List<DietPlanItem>>,
    vaxPlan: MutableState<List<VaxPlanItem>>,
    vaxDone: MutableState<List<VaxDoneItem>>,
    dayData: MutableState<DayResponse?>,
    snackbarHostState: SnackbarHostState
) {
    runCatching {
        // The note names the selected day as the completion day, beside the planned day and time;
        // a null subtitle adds nothing.
        val payload = EventPayload(
            category = "vax_done",
            title = "Szczepienie wykonane",
            note = "${item.title}${item.subtitle?.let { " — $it" } ?: ""} · plan: ${item.day} ${item.time} · wykonano: ${selectedDay.value}"
        )
        api.post<ApiMessage>("/api/event", api.json.encodeToString(payload))
        // This runs only after the event post succeeds, so a failed event post stores no done
        // marker.
        api.post<ApiMessage>("/api/vax-done", api.json.encodeToString(VaxDonePayload(vaxKey(item))))
        refreshPlans(api, dietPlan, vaxPlan, vaxDone)
        refreshDay(api, selectedDay, dayData)
    }.onFailure { showError(snackbarHostState, "Błąd oznaczenia szczepienia", it) }
}
