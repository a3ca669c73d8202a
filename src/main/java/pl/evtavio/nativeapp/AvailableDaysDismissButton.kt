/*
 * Renders a text button whose press only calls onDismiss, passing no day.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun AvailableDaysDismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { EvtavioText("Anuluj") }
}
