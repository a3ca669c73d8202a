/*
 * Sends a request to an API path on the IO dispatcher, with a JSON body or with none, and decodes
 * the reply as a ConfigItem. An unsuccessful status becomes an ApiException carrying the server's
 * parsed error text. A blank successful body yields null, and an unreadable one becomes an
 * ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun EvtavioApi.postConfigItem(path: String, body: String?, method: String): ConfigItem? =
    withContext(Dispatchers.IO) {
        val request = Request.Builder().url(baseUrl(path))
        authHeader(request)
        if (body != null) {
            request.header("Content-Type", "application/json")
            request.method(method, body.toRequestBody("application/json".toMediaType()))
        } else {
            request.method(method, null)
        }
        client.newCall(request.build()).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
            // If parseError gives blank text, the message falls back to the status, e.g. "HTTP
            // 404".
            throw ApiException(parseError(raw).ifBlank { "HTTP ${response.code}" })
            }
            // An empty successful body is handed back as null: there is no item to read.
            if (raw.isBlank()) return@use null
            try {
                json.decodeFromString(ConfigItem.serializer(), raw)
            } catch (e: SerializationException) {
                throw ApiException("Nie udało się odczytać odpowiedzi serwera")
            }
        }
    }
