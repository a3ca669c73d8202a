/*
 * Builds and runs an authorised, blocking request using the caller's verb and an optional JSON
 * body, then maps the reply to a T. Any failure, whether an HTTP error or an unreadable body,
 * becomes an ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.SerializationException

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private inline fun <reified T> EvtavioApi.putDietPlanItem(path: String, body: String?, method: String): T {
    val request = Request.Builder().url(baseUrl(path))
    authHeader(request)
    if (body != null) {
        request.header("Content-Type", "application/json")
        request.method(method, body.toRequestBody("application/json".toMediaType()))
    } else {
        request.method(method, null)
    }
    // execute blocks the calling thread, so callers must be off the main thread.
    client.newCall(request.build()).execute().use { response ->
        val text = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            throw ApiException(parseError(text).ifBlank { "HTTP ${response.code}" })
        }
        // For a Unit result or an empty reply, the body is never parsed, so empty success replies
        // are accepted.
        return if (T::class == Unit::class || text.isBlank()) {
            @Suppress("UNCHECKED_CAST")
            Unit as? T ?: throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        } else {
            // Only a SerializationException is translated, and other decoding exceptions propagate
            // unchanged.
            try { json.decodeFromString<T>(text) } catch (_: SerializationException) { throw ApiException("Nie udało się odczytać odpowiedzi serwera") }
        }
    }
}
