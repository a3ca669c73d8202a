/*
 * Builds the account settings screen. SettingsTab hosts a LazyColumn with one item, added by
 * SettingsTabItem, that shows the user's email and role, a privacy-policy link opened through the
 * UriHandler, and two password fields. The field values live in MutableState objects owned by the
 * caller, so the caller decides how long typed text lasts. The button passes both values to
 * onChangePassword and then empties the fields.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight

/**
 * Declared on LazyListScope so it can be added to any lazy list next to other items.
 */
internal fun LazyListScope.SettingsTabItem(
    me: MeResponse,
    uriHandler: UriHandler,
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    onChangePassword: (String, String) -> Unit,
) {
    item {
        SectionCard("Konto") {
            Text(me.email, fontWeight = FontWeight.Bold)
            Text("Rola: ${me.role}")
            Text("Portal: portal.example", color = MaterialTheme.colorScheme.onSurfaceVariant)
            val privacyColor = Color(0xFF0F6B9E)
            Text(
                text = "Polityka prywatności",
                color = privacyColor,
                modifier = Modifier.clickable {
                    // Tapping the label passes a fixed address to the UriHandler to open.
                    uriHandler.openUri("https://portal.example/polityka-prywatnosci/")
                },
            )
            OutlinedTextField(
                value = currentPassword.value,
                onValueChange = { currentPassword.value = it },
                label = { Text("Obecne hasło") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = newPassword.value,
                onValueChange = { newPassword.value = it },
                label = { Text("Nowe hasło") },
                modifier = Modifier.fillMaxWidth(),
            )
            // The callback reads both values before they are reset, so it gets what the user
            // typed. The fields are cleared right after the call, whatever the outcome of the
            // change, since the callback returns nothing.
            Button(onClick = {
                onChangePassword(currentPassword.value, newPassword.value)
                currentPassword.value = ""
                newPassword.value = ""
            }) { Text("Zmień hasło") }
        }
    }
}

@Composable
fun SettingsTab(
    me: MeResponse,
    uriHandler: UriHandler,
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    onChangePassword: (String, String) -> Unit,
) {
    LazyColumn {
        SettingsTabItem(me, uriHandler, currentPassword, newPassword, onChangePassword)
    }
}
