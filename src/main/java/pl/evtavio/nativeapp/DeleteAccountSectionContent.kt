/*
 * Renders the body of the account-deletion section: a warning text, a masked password field bound
 * to shared mutable state, and a row with a delete button and a help button. The password typed in
 * the field travels through that shared state to the delete callback, after which the field is
 * emptied.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.PasswordVisualTransformation

internal class DeleteAccountSectionContent(
    private val deletePassword: MutableState<String>,
    private val onDeleteAccount: (String) -> Unit,
    private val uriHandler: UriHandler,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(
        sectionScope: ColumnScope,
    ) {
        Text(
            "Ta operacja kasuje konto rodziny, wpisy, pliki z wizyt i zatrzymuje aktywną subskrypcję. Nie da się jej cofnąć.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // These local copies hold the same state object and callbacks that the lambdas below
        // capture.
        val deletePassword = this@DeleteAccountSectionContent.deletePassword
        // The value is read from the shared state on each recomposition, and each keystroke writes
        // back through setDeletePassword, so the text shown and the value sent on delete come from
        // one source.
        OutlinedTextField(
            value = getDeletePassword(deletePassword),
            onValueChange = { newValue: String -> setDeletePassword(deletePassword, newValue) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Obecne hasło") },
            visualTransformation = PasswordVisualTransformation(),
        )
        // Keeps a 10 dp gap between the two buttons.
        val horizontalArrangement = Arrangement.spacedBy(
            10.dp,
        )
        val onDeleteAccount = this@DeleteAccountSectionContent.onDeleteAccount
        val uriHandler = this@DeleteAccountSectionContent.uriHandler
        // Inlined Row holding the delete button and the help link button
        Row(
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = Alignment.Top,
        ) {
            // The password is read when the button is clicked, not when the row is composed, so
            // the latest typed value reaches onDeleteAccount. It is sent even when empty, and the
            // field is emptied whatever the callback does.
            Button(
                onClick = {
                    onDeleteAccount(getDeletePassword(deletePassword))
                    // Clear the field once the request has been handed over
                    setDeletePassword(deletePassword, "")
                },
                colors = ButtonDefaults.buttonColors(
                    Color(0xFFDC2626),
                    Color.White,
                ),
            ) { Text("Usuń konto") }
            // Opens a fixed help page through the UriHandler and leaves the password state
            // untouched.
            OutlinedButton(
                onClick = {
                    uriHandler.openUri("https://diary-app.example/usun-konto/")
                },
            ) { Text("Jak usunąć konto?") }
        }
    }
}
