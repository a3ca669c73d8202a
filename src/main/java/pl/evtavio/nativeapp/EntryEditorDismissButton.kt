/*
 * Supplies the entry editor's Cancel text button as a composable function object. A click does
 * nothing but call onDismiss.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class EntryEditorDismissButton(
    private val onDismiss: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = onDismiss,
            content = { Text("Cancel") },
        )
    }
}
