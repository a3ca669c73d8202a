/*
 * Runs a blocking OkHttp call on the IO dispatcher and turns the reply into an ApiMessage. A
 * non-null body is sent as JSON; error statuses raise ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.io.use

suspend fun EvtavioApi.post(path: String, body: String?, method: String): ApiMessage = withContext(Dispatchers.IO) {
    val request = Request.Builder().url(baseUrl(path)).apply {
        authHeader(this)
        if (body != null) {
            header("Content-Type", "application/json")
            this.method(method, body.toRequestBody("application/json".toMediaType()))
        } else {
            this.method(method, null)
        }
    }.build()
    client.newCall(request).execute().use { response ->
        val raw = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            val message = parseError(raw)
            // Falls back to text such as "HTTP 500" when parseError returns a blank message.
            throw ApiException(message.ifBlank { "HTTP ${response.code}" })
        }
        // A successful reply with a blank body yields a default ApiMessage instead of a decode
        // error.
        if (ApiMessage::class == Unit::class || raw.isBlank()) {
            @Suppress("UNCHECKED_CAST")
            ApiMessage()
        } else {
            try {
                json.decodeFromString(ApiMessage.serializer(), raw)
            } catch (e: SerializationException) {
                throw ApiException("Nie udało się odczytać odpowiedzi serwera")
            }
        }
    }
}
