/*
 * Creates or updates one diet plan entry, then passes the list states to refreshPlans; any
 * throwable from either call is shown in the snackbar rather than rethrown.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun saveDietPlan(
    id: Long?,
    api: EvtavioApi,
    payload: DietPlanPayload,
    dietPlan: MutableState<List<DietPlanItem>>,
    vaxPlan: MutableState<List<VaxPlanItem>>,
    vaxDone: MutableState<List<VaxDoneItem>>,
    snackbarHostState: SnackbarHostState
) {
    // A null id selects POST to create an entry; any other id selects PUT to that entry's path.
    try {
        // The saved item is not used; the plans are reloaded below.
        val saved: DietPlanItem =
            if (id == null) api.post("/api/diet-plan", payload)
            else api.put("/api/diet-plan/$id", payload)
        refreshPlans(api, dietPlan, vaxPlan, vaxDone)
    } catch (error: Throwable) {
        showError(snackbarHostState, "Błąd planu diety", error)
    }
}
