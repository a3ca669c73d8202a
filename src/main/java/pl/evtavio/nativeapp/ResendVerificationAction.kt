/*
 * Asks the server to resend an email verification code. It POSTs the email as JSON on the IO
 * dispatcher while a shared busy flag is raised. Error statuses and unparseable bodies become an
 * ApiException. Both the success message and any failure text are delivered through the single
 * onError callback.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun resendVerificationAction(
    api: EvtavioApi,
    email: String,
    busy: MutableState<Boolean>,
    onError: (String) -> Unit,
) {
    busy.value = true
    runCatching {
        val body = api.json.encodeToString(ResendVerifyRequest.serializer(), ResendVerifyRequest(email))
        withContext(Dispatchers.IO) {
            val builder = Request.Builder().url(api.baseUrl("/api/auth/resend-verification"))
            api.authHeader(builder)
            builder.header("Content-Type", "application/json")
            builder.method("POST", body.toRequestBody("application/json".toMediaType()))
            api.client.newCall(builder.build()).execute().use { httpResponse ->
                val text = httpResponse.body?.string() ?: ""
                if (!httpResponse.isSuccessful) {
                    // When parseError yields nothing, the status is used instead, so a 429 with an
                    // empty body reports HTTP 429.
                    throw ApiException(api.parseError(text).ifBlank { "HTTP ${httpResponse.code}" })
                }
                if (text.isBlank()) {
                    // An empty body yields an empty message
                    return@use ApiMessage()
                }
                try {
                    api.json.decodeFromString(ApiMessage.serializer(), text)
                } catch (e: SerializationException) {
                    throw ApiException("Nie udało się odczytać odpowiedzi serwera")
                }
            }
        }
    }.onSuccess { onError("Wysłano nowy kod") }
        .onFailure { onError(it.message ?: "Błąd wysyłki kodu") }
    // This runs after either outcome because runCatching captures the exception, so the busy flag
    // is cleared.
    busy.value = false
}
