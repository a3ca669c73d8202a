/*
 * Wraps a SnackbarHostState in a no-argument composable, so a slot that takes one can show its
 * queued snackbars.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class SnackbarHostContent(
    private val snackbarHostState: SnackbarHostState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SnackbarHost(snackbarHostState)
    }
}
