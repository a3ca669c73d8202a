/*
 * Creates or updates a vaccination plan entry, then reloads the diet plan, vaccination plan and
 * done lists into the given states. Requests run on Dispatchers.IO. Any exception skips the
 * remaining steps and is shown in the snackbar.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveVaxPlan(
    old: VaxPlanItem?,
    api: EvtavioApi,
    payload: VaxPlanPayload,
    vaxDone: MutableState<List<VaxDoneItem>>,
    dietPlan: MutableState<List<DietPlanItem>>,
    vaxPlan: MutableState<List<VaxPlanItem>>,
    snackbarHostState: SnackbarHostState,
) {
    runCatching {
        // A null old entry means a new plan item, so it is POSTed and no done mark is moved.
        if (old == null) {
            val body = api.json.encodeToString(VaxPlanPayload.serializer(), payload)
            withContext(Dispatchers.IO) {
                api.postApiMessage("/api/vax-plan", body, method = "POST")
            }
        } else {
            val path = "/api/vax-plan/${old.id}"
            val body = api.json.encodeToString(VaxPlanPayload.serializer(), payload)
            withContext(Dispatchers.IO) {
                putVaxPlanItem(api, path, body, "PUT")
            }
            // Move the "done" mark to the new key when the plan entry's key changed
            val oldKey = vaxKey(old)
            val newKey = vaxKey(payload)
            // The move request is sent only when some done entry holds the old key, so plan items
            // that were never marked done send no extra request.
            if (vaxDone.value.any { it.vax_key == oldKey } && oldKey != newKey) {
                val donePath = "/api/vax-done/${oldKey}"
                val donePayload = VaxDonePayload(newKey)
                val doneBody = api.json.encodeToString(VaxDonePayload.serializer(), donePayload)
                withContext(Dispatchers.IO) {
                    putVaxDoneItem(api, donePath, doneBody, "PUT")
                }
            }
        }
        // This runs only after every write has succeeded, so the three states match the server
        // afterwards.
        refreshPlans(api, dietPlan, vaxPlan, vaxDone)
    }.onFailure { showError(snackbarHostState, "Błąd planu szczepień", it) }
}
