/*
 * Sends one request to an EvtavioApi path on the IO dispatcher, optionally with JSON text, and
 * decodes a successful reply as a nullable DayResponse. Error statuses and undecodable bodies
 * become ApiException. A Unit type or a blank body skips decoding and returns Unit or null.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend inline fun <reified T : Any> EvtavioApi.fetchDayResponse(
    path: String,
    body: String?,
    method: String,
): T? = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(baseUrl(path))
        .apply {
            authHeader(this)
            // A null body sends the method with no request body; any other string, even an empty
            // one, goes out as application/json.
            if (body != null) {
                header("Content-Type", "application/json")
                method(method, body.toRequestBody("application/json".toMediaType()))
            } else {
                method(method, null)
            }
        }
        .build()
    client.newCall(request).execute().use { response ->
        val bodyString = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            // If parseError returns a blank string, a 404 reply throws "HTTP 404".
            val error = parseError(bodyString).ifBlank { "HTTP ${response.code}" }
            throw ApiException(error)
        }
        // Unit-typed calls and empty bodies skip decoding
        if (T::class == Unit::class || bodyString.isBlank()) return@withContext Unit as? T
        try {
            // The nullable serializer turns a literal null body into a null result.
            json.decodeFromString(DayResponse.serializer().nullable, bodyString) as T?
        } catch (e: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
