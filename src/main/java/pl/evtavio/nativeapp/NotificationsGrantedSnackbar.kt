/*
 * Shows a snackbar confirming that notifications were turned on.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState

internal suspend fun showNotificationsGranted(snackbarHostState: SnackbarHostState) { snackbarHostState.showSnackbar("Powiadomienia włączone") }
