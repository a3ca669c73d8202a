/*
 * Shows one fixed snackbar message; private, so only this file can call it.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState

private suspend fun SnackbarHostState.showNotificationsEnabled() {
    showSnackbar("Powiadomienia włączone")
}
