/*
 * Deletes one diet plan entry on the server, then passes the three list states to refreshPlans;
 * any throwable from either call is caught and shown in the snackbar.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun deleteDietPlan(
    api: EvtavioApi,
    id: Long,
    dietPlan: MutableState<List<DietPlanItem>>,
    vaxPlan: MutableState<List<VaxPlanItem>>,
    vaxDone: MutableState<List<VaxDoneItem>>,
    snackbarHostState: SnackbarHostState
) {
    try {
        api.deleteVoid("/api/diet-plan/$id")
        // Skipped if the delete throws.
        refreshPlans(api, dietPlan, vaxPlan, vaxDone)
    } catch (error: Throwable) {
        showError(snackbarHostState, "Błąd usuwania diety", error)
    }
}
