/*
 * Sends an authenticated HTTP request with an optional JSON body on the IO dispatcher and decodes
 * the reply into the reified type; unsuccessful statuses and undecodable bodies both become
 * ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend inline fun <reified TResponse> postJsonRequest(
    api: EvtavioApi,
    path: String,
    body: String?,
    method: String = "POST",
): TResponse = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(api.baseUrl(path))
        .also(api::authHeader)
        .apply {
            if (body != null) {
                header("Content-Type", "application/json")
                method(method, body.toRequestBody("application/json".toMediaType()))
            } else {
                method(method, null)
            }
        }
        .build()
    // use closes the response even when one of the throws below fires.
    api.client.newCall(request).execute().use { response ->
        val responseBody = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            // The server's error text from parseError is preferred; if it is blank, the status is
            // used instead, e.g. "HTTP 500".
            throw ApiException(api.parseError(responseBody).ifBlank { "HTTP ${response.code}" })
        }
        // Unit targets and empty bodies skip decoding; casting Unit to any other type yields null,
        // so an empty body for a non-Unit type throws.
        if (TResponse::class == Unit::class || responseBody.isBlank()) {
            @Suppress("UNCHECKED_CAST")
            Unit as? TResponse ?: throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        } else {
            try {
                api.json.decodeFromString<TResponse>(responseBody)
            } catch (error: SerializationException) {
                throw ApiException("Nie udało się odczytać odpowiedzi serwera")
            }
        }
    }
}
