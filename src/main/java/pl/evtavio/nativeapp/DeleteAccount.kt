/*
 * Sends the current password as JSON to the account-deletion endpoint, then confirms and logs out;
 * any exception along the way is passed to showError instead.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState

suspend fun deleteAccount(api: EvtavioApi, currentPassword: String, snackbarHostState: SnackbarHostState, onLogout: () -> Unit, showError: suspend (SnackbarHostState, String, Throwable) -> Unit) {
    runCatching {
        val body = api.json.encodeToString(DeleteAccountRequest.serializer(), DeleteAccountRequest(currentPassword))
        api.post("/api/auth/delete-account", body, "POST")
        snackbarHostState.showSnackbar("Konto zostało usunięte")
        // Logout runs only after the snackbar is dismissed, because showSnackbar suspends until
        // then.
        onLogout()
    }.onFailure { showError(snackbarHostState, "Błąd usuwania konta", it) }
}
