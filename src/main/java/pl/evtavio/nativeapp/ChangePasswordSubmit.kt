/*
 * Encodes both passwords into a ChangePasswordRequest, POSTs it via apiRequest, and shows success
 * or any thrown error on the snackbar, so failures never reach the caller.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import kotlinx.serialization.encodeToString

internal suspend fun changePasswordSubmit(
    api: EvtavioApi,
    currentPassword: String,
    newPassword: String,
    snackbarHostState: SnackbarHostState,
) {
    try {
        val payload = api.json.encodeToString(ChangePasswordRequest(currentPassword, newPassword))
        api.apiRequest<ApiMessage>("/api/auth/change-password", payload, "POST")
        snackbarHostState.showSnackbar("Hasło zostało zmienione")
    } catch (error: Throwable) {
        snackbarHostState.showError("Błąd hasła", error)
    }
}
