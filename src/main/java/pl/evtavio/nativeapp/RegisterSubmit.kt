/*
 * Posts a registration with the trimmed tenant and email, then on success switches the screen to
 * verification mode and keeps the email that the code was sent to.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState
import kotlinx.serialization.encodeToString

internal suspend fun registerSubmit(
    busy: MutableState<Boolean>,
    api: EvtavioApi,
    tenant: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    onPendingVerifyEmailChange: (String) -> Unit,
    onModeChange: (AuthMode) -> Unit,
    onError: (String) -> Unit
) {
    busy.value = true
    runCatching {
        val body = api.json.encodeToString(
            RegisterRequest(
                tenant_name = (tenant.value.trim().ifBlank { "My Family" }),
                email = email.value.trim(),
                password = password.value,
            ),
        )
        postJsonRequest<TokenResponse>(api, "/api/auth/register", body, "POST")
    }.onSuccess { response ->
        onPendingVerifyEmailChange(response.email ?: email.value.trim())
        onModeChange(AuthMode.Verify)
        // The success notice is also delivered through onError.
        onError("Kod został wysłany. Sprawdź skrzynkę i SPAM.")
    }.onFailure { error ->
        onError(error.message ?: "Błąd rejestracji")
    }
    busy.value = false
}
