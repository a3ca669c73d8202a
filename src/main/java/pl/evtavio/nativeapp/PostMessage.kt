/*
 * Sends a request on the IO dispatcher and decodes the reply into an ApiMessage, throwing
 * ApiException on HTTP errors or unreadable JSON.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun postMessage(api: EvtavioApi, path: String, body: String?, method: String = "POST"): ApiMessage = withContext(Dispatchers.IO) {
    // With a null body, no JSON body or Content-Type header is sent; the method defaults to POST.
    val request = Request.Builder().url(api.baseUrl(path))
        .also { api.authHeader(it) }
        .method(method, body?.toRequestBody("application/json".toMediaType()))
        .also { builder -> body?.let { builder.header("Content-Type", "application/json") } }
        .build()
    api.client.newCall(request).execute().use { res ->
        val text = res.body?.string().orEmpty()
        // Errors carry the parsed server text, or for example "HTTP 500" when that text is blank.
        if (!res.isSuccessful) throw ApiException(api.parseError(text).ifBlank { "HTTP ${res.code}" })
        // A blank body yields an empty message
        @Suppress("CAST_NEVER_SUCCEEDS")
        if (text.isBlank()) ApiMessage() else try { api.json.decodeFromString(ApiMessage.serializer(), text) } catch (_: SerializationException) { throw ApiException("Nie udało się odczytać odpowiedzi serwera") }
    }
}
