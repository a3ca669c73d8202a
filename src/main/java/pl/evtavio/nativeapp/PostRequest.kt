/*
 * Sends a request to a path on the API's base URL through OkHttp's blocking execute, moved onto
 * the IO dispatcher. It adds the auth header, plus a JSON body and Content-Type when a body is
 * given. A failed status throws ApiException with the parsed server error, or "HTTP <code>" when
 * that is blank.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend inline fun <reified T> EvtavioApi.post(
    path: String,
    body: String?,
    method: String = "POST"
): T = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(baseUrl(path))
        .apply {
            authHeader(this)
            if (body != null) {
                header("Content-Type", "application/json")
                method(method, body.toRequestBody("application/json".toMediaType()))
            } else {
                // OkHttp rejects a null body for methods that need one, such as POST.
                method(method, null)
            }
        }
        .build()
    client.newCall(request).execute().use { response ->
        val text = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            val message = parseError(text).ifBlank { "HTTP ${response.code}" }
            throw ApiException(message)
        }
        // Unit results and empty bodies skip decoding
        if (T::class == Unit::class || text.isBlank()) {
            // When T is not Unit, a blank body cannot be cast, so it throws the same read error as
            // a failed decode.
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
