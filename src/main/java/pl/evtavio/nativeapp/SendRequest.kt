/*
 * Sends one request with the shared client and decodes the reply as an ApiMessage. Failed statuses
 * and unparsable replies become ApiException; a blank successful reply gives a default ApiMessage.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

// ── API CLIENT ─────────────────────────────────────────────────────────────────

internal suspend fun EvtavioApi.sendRequest(path: String, body: String?, method: String): ApiMessage {
    val request = Request.Builder().url(baseUrl(path)).apply {
        authHeader(this)
        // A null body sends no body and no JSON Content-Type header.
        if (body == null) method(method, null)
        else {
            header("Content-Type", "application/json")
            method(method, body.toRequestBody("application/json".toMediaType()))
        }
    }.build()
    client.newCall(request).execute().use { response ->
        val text = response.body?.string().orEmpty()
        // If the parsed error text is blank, the status is used instead, e.g. a 404 gives "HTTP
        // 404".
        if (!response.isSuccessful) throw ApiException(parseError(text).ifBlank { "HTTP ${response.code}" })
        if (text.isBlank()) return ApiMessage()
        try {
            return json.decodeFromString<ApiMessage>(text)
        } catch (_: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
