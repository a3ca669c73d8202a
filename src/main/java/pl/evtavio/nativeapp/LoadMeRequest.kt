/*
 * Sends one blocking HTTP request on the IO dispatcher and decodes the reply as the current user.
 * It builds the request from the API's base URL and auth header and attaches a JSON body only when
 * one is given. It turns HTTP failures and unreadable JSON into ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun loadMeRequest(api: EvtavioApi, path: String, body: String?, method: String): MeResponse? =
    withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(api.baseUrl(path))
            .apply { api.authHeader(this) }
            .apply {
                if (body != null) {
                    header("Content-Type", "application/json")
                    method(method, body.toRequestBody("application/json".toMediaType()))
                } else {
                    // OkHttp rejects a null body for methods that require one, such as POST.
                    method(method, null)
                }
            }
            .build()
        // use closes the response even when an exception is thrown.
        api.client.newCall(request).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                // A blank parsed error falls back to the status, e.g. "HTTP 401".
                val msg = api.parseError(text).ifBlank { "HTTP ${resp.code}" }
                throw ApiException(msg)
            }
            // An empty success body gives null rather than an error, as does a literal JSON null
            // through the nullable serializer.
            if (text.isBlank()) {
                null
            } else {
                try {
                    api.json.decodeFromString(MeResponse.serializer().nullable, text)
                } catch (_: SerializationException) {
                    throw ApiException("Nie udało się odczytać odpowiedzi serwera")
                }
            }
        }
    }
