/*
 * Sends one request through the shared client to a path resolved by baseUrl, with the builder
 * passed through authHeader, and reads the reply as an ApiMessage. A non-null body is sent as JSON
 * under the caller's method. Error statuses and replies that cannot be decoded become
 * ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

fun EvtavioApi.postApiMessage(path: String, body: String?, method: String): ApiMessage {
    val request = Request.Builder()
        .url(baseUrl(path))
        .also(::authHeader)
    if (body != null) {
        request.header("Content-Type", "application/json")
        request.method(method, body.toRequestBody("application/json".toMediaType()))
    } else {
        request.method(method, null)
    }

    return client.newCall(request.build()).execute().use { response ->
        val text = response.body?.string().orEmpty()
        // The message comes from parseError on the reply text, falling back to the status when
        // that is blank, so a 404 with an empty body gives "HTTP 404".
        if (!response.isSuccessful) throw ApiException(parseError(text).ifBlank { "HTTP ${response.code}" })
        // An empty successful reply yields a default ApiMessage instead of a decode error.
        if (text.isBlank()) return@use ApiMessage()
        try {
            json.decodeFromString(ApiMessage.serializer(), text)
        } catch (_: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
