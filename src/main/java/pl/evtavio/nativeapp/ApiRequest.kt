/*
 * Sends authenticated HTTP calls through EvtavioApi's client on the IO dispatcher and decodes the
 * JSON reply into the caller's reified type. apiRequest and request follow the same path: URL from
 * baseUrl, auth header, optional JSON body, blocking execute, then non-2xx codes and unreadable
 * bodies mapped to ApiException. showError turns any caught error into one snackbar line for UI
 * code.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A null body sends the method with no request body, as for a GET.
 */
internal suspend inline fun <reified T> EvtavioApi.apiRequest(
    path: String,
    body: String?,
    method: String,
): T = withContext(Dispatchers.IO) {
    val builder = Request.Builder()
        .url(baseUrl(path))
    authHeader(builder)
    if (body != null) {
        builder.header("Content-Type", "application/json")
            .method(method, body.toRequestBody("application/json".toMediaType()))
    } else {
        builder.method(method, null)
    }
    // use closes the response even when an ApiException is thrown inside.
    client.newCall(builder.build()).execute().use { response ->
        val text = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            // For example, a 404 whose text parseError reduces to blank yields the message "HTTP
            // 404".
            throw ApiException(parseError(text).ifBlank { "HTTP ${response.code}" })
        }
        // Unit results and blank bodies are not decoded
        if (T::class == Unit::class || text.isBlank()) {
            // With a blank body and T = ApiMessage, the safe cast gives null and the elvis throws,
            // so blank replies succeed only for Unit.
            @Suppress("UNCHECKED_CAST")
            return@use Unit as? T ?: throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
        // Decoding failures become ApiException, so callers catch one type for HTTP and parse
        // errors.
        try {
            json.decodeFromString<T>(text)
        } catch (_: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}

/**
 * Same flow as apiRequest, but it defaults to a POST with no body.
 */
internal suspend inline fun <reified T> EvtavioApi.request(
    path: String,
    bodyJson: String? = null,
    method: String = "POST",
): T = withContext(Dispatchers.IO) {
    val builder = Request.Builder().url(baseUrl(path))
    authHeader(builder)
    if (bodyJson != null) {
        builder.header("Content-Type", "application/json")
        builder.method(method, bodyJson.toRequestBody("application/json".toMediaType()))
    } else {
        builder.method(method, null)
    }
    client.newCall(builder.build()).execute().use { response ->
        val body = response.body?.string().orEmpty()
        if (!response.isSuccessful) throw ApiException(parseError(body).ifBlank { "HTTP ${response.code}" })
        if (T::class == Unit::class || body.isBlank()) return@withContext Unit as? T ?: throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        try {
            json.decodeFromString<T>(body)
        } catch (e: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}

/**
 * A null message falls back to fixed text, shown as "title: message".
 */
internal suspend fun SnackbarHostState.showError(title: String, error: Throwable) {
    val message = when (error) {
        is ApiException -> error.message ?: "Nieznany błąd"
        else -> error.message ?: "Nieznany błąd"
    }
    showSnackbar("$title: $message")
}
