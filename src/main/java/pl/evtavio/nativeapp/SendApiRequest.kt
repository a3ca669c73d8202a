/*
 * Builds an authenticated OkHttp request for a path and method, runs it synchronously with
 * execute(), and turns the reply into an ApiMessage or throws an ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun EvtavioApi.sendApiRequest(path: String, body: String?, method: String): ApiMessage {
    val builder = Request.Builder().url(baseUrl(path))
    builder.authHeader()
    // A JSON Content-Type is set only when a body is given; with a null body the request carries
    // no payload.
    if (body != null) {
        builder.header("Content-Type", "application/json")
        builder.method(method, body.toRequestBody("application/json".toMediaType()))
    } else {
        builder.method(method, null)
    }
    client.newCall(builder.build()).execute().use { response ->
        val responseBody = response.body?.string().orEmpty()
        // On a non-2xx status the parsed error text is used, falling back to something like "HTTP
        // 500" when that text is blank.
        if (!response.isSuccessful) throw ApiException(parseError(responseBody).takeIf { it.isNotBlank() } ?: "HTTP ${response.code}")
        // A blank body yields an empty message
        @Suppress("CAST_NEVER_SUCCEEDS")
        if (responseBody.isBlank()) return ApiMessage()
        // Malformed JSON becomes an ApiException with a fixed message, so the serialization error
        // is not passed to callers.
        return try {
            json.decodeFromString(ApiMessage.serializer(), responseBody)
        } catch (e: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
