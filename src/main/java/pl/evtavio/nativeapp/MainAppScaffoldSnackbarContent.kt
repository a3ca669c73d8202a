/*
 * Hosts the scaffold's snackbars, showing the messages sent to the shared SnackbarHostState, such
 * as refresh errors.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

@Composable
internal fun MainAppScaffoldSnackbarContent(
    snackbarHostState: SnackbarHostState,
) {
    SnackbarHost(snackbarHostState)
}
