/*
 * Sends one request to an EvtavioApi path on the IO dispatcher, optionally with JSON text, and
 * decodes a successful reply as WeightsResponse. Error statuses and undecodable bodies become
 * ApiException, and a Unit type or a blank body skips decoding.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend inline fun <reified T : Any> EvtavioApi.fetchWeightsResponse(
    path: String,
    body: String?,
    method: String,
): T? = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(baseUrl(path))
        .apply {
            authHeader(this)
            // A null body sends the method with no request body; any other string goes out as
            // application/json.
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
            // If parseError gives a blank string, a 502 reply throws "HTTP 502".
            val error = parseError(bodyString).ifBlank { "HTTP ${response.code}" }
            throw ApiException(error)
        }
        // Unit-typed calls and empty bodies skip decoding
        if (T::class == Unit::class || bodyString.isBlank()) return@withContext Unit as? T
        try {
            // Any SerializationException from decoding is replaced by an ApiException with a fixed
            // message.
            json.decodeFromString(WeightsResponse.serializer(), bodyString) as T
        } catch (e: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
