/*
 * Sends the email and the entered code to the verify-email endpoint and passes the returned token
 * to onLoggedIn. The HTTP exchange mirrors the resend action: a JSON POST on the IO dispatcher,
 * with server errors and unreadable bodies turned into ApiException. The busy flag is raised
 * before the request and cleared after either outcome, and failure text goes to onError.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun verifyEmailAction(
    api: EvtavioApi,
    email: String,
    verifyCode: MutableState<String>,
    busy: MutableState<Boolean>,
    onLoggedIn: (String) -> Unit,
    onError: (String) -> Unit,
) {
    busy.value = true
    runCatching {
        // The code is read from state once here, so edits made while the request runs are not
        // sent.
        val body = api.json.encodeToString(VerifyRequest.serializer(), VerifyRequest(email, verifyCode.value))
        val response = withContext(Dispatchers.IO) {
            val builder = Request.Builder().url(api.baseUrl("/api/auth/verify-email"))
            api.authHeader(builder)
            builder.header("Content-Type", "application/json")
            builder.method("POST", body.toRequestBody("application/json".toMediaType()))
            api.client.newCall(builder.build()).execute().use { httpResponse ->
                val text = httpResponse.body?.string() ?: ""
                if (!httpResponse.isSuccessful) {
                    throw ApiException(api.parseError(text).ifBlank { "HTTP ${httpResponse.code}" })
                }
                if (text.isBlank()) {
                    // An empty body yields a response without a token
                    return@use TokenResponse()
                }
                try {
                    api.json.decodeFromString(TokenResponse.serializer(), text)
                } catch (e: SerializationException) {
                    throw ApiException("Nie udało się odczytać odpowiedzi serwera")
                }
            }
        }
        // A confirmed account that still needs a subscription is reported as a failure. Missing
        // billing fields fall back to 30 trial days and the built-in price label.
        if (response.subscription_required == true) {
            error(
                "Email potwierdzony. Dokończ aktywację: ${
                    response.billing?.trial_days ?: 30
                } dni gratis na stronie nursery-app.example. Po aktywacji na stronie aplikacja odblokuje się bez drugiej płatności. Plan: ${
                    response.billing?.price_label ?: "9,99 zł / miesiąc"
                }.",
            )
        }
        // Only a non-null token reaches onLoggedIn, and a null token raises an error that onError
        // receives.
        response.token ?: error("Brak tokena")
    }.onSuccess(onLoggedIn)
        .onFailure { onError(it.message ?: "Błąd weryfikacji") }
    busy.value = false
}
