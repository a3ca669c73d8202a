/*
 * Sends one HTTP request with the given method on the IO dispatcher, optionally with a JSON body,
 * and turns the reply into an ApiMessage, null or an ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

// Returns null when the server answers with an empty body.
internal suspend fun putRequest(api: EvtavioApi, path: String, body: String?, method: String): ApiMessage? =
    withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(api.baseUrl(path))
            .apply { api.authHeader(this) }
            .apply {
                if (body != null) {
                    header("Content-Type", "application/json")
                    method(method, body.toRequestBody("application/json".toMediaType()))
                } else {
                    method(method, null)
                }
            }
            .build()
        // Use closes the response once the body text has been read, on both success and failure.
        api.client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            // The error message comes from parseError on the body text, and falls back to the
            // status code when that text is blank, so a 404 gives "HTTP 404".
            if (!response.isSuccessful) throw ApiException(api.parseError(text).ifBlank { "HTTP ${response.code}" })
            text.takeIf { it.isNotBlank() }?.let { raw ->
                try {
                    api.json.decodeFromString<ApiMessage>(raw)
                } catch (e: SerializationException) {
                    // A non-blank success body that does not decode as ApiMessage fails with an
                    // ApiException, just like an HTTP error.
                    throw ApiException("Nie udało się odczytać odpowiedzi serwera")
                }
            }
        }
    }
