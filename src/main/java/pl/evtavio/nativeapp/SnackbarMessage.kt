/*
 * Shows a message in the snackbar host and suspends until it is dismissed.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSnackbarMessage(snackbars: SnackbarHostState, message: String) {
    snackbars.showSnackbar(message)
}
