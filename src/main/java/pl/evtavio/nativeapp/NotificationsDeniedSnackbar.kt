/*
 * Shows a snackbar reporting that notification permission was denied.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState

internal suspend fun showNotificationsDenied(snackbarHostState: SnackbarHostState) { snackbarHostState.showSnackbar("Brak zgody na powiadomienia") }
