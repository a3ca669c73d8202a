/*
 * Sends an authenticated HTTP request on the IO dispatcher and decodes the JSON reply into T. The
 * caller chooses the verb and an optional JSON body. A failed status, an unusable empty body or
 * undecodable JSON each ends in an ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend inline fun <reified T> EvtavioApi.tokenPost(
    path: String,
    body: String?,
    method: String,
): T = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(baseUrl(path))
        .apply { authHeader(this) }
        .apply {
            if (body != null) {
                header("Content-Type", "application/json")
                method(method, body.toRequestBody("application/json".toMediaType()))
            } else {
                method(method, null)
            }
        }
        .build()
    // use closes the response once the body has been read.
    client.newCall(request).execute().use {
        val text = it.body?.string().orEmpty()
        if (!it.isSuccessful) {
            // If parseError yields blank text, a 404 gives the message "HTTP 404".
            val message = parseError(text).ifBlank { "HTTP ${it.code}" }
            throw ApiException(message)
        }
        // Unit responses and empty bodies have nothing to decode
        if (T::class == Unit::class || text.isBlank()) {
            @Suppress("UNCHECKED_CAST")
            return@use Unit as? T ?: throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
        try {
            json.decodeFromString<T>(text)
        } catch (_: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
