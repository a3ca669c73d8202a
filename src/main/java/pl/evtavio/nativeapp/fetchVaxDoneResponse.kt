/*
 * Sends one request to an EvtavioApi path on the IO dispatcher, optionally with JSON text, and
 * decodes a successful reply as VaxDoneResponse. Error statuses and undecodable bodies become
 * ApiException, and a Unit type or a blank body skips decoding.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend inline fun <reified T : Any> EvtavioApi.fetchVaxDoneResponse(
    path: String,
    body: String?,
    method: String,
): T? = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(baseUrl(path))
        .apply {
            authHeader(this)
            // Only a non-null body gets the JSON content type; with null, the method is sent
            // without a body.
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
            // A blank parseError result falls back to the status, so a 403 reply throws "HTTP
            // 403".
            val error = parseError(bodyString).ifBlank { "HTTP ${response.code}" }
            throw ApiException(error)
        }
        // Unit-typed calls and empty bodies skip decoding
        if (T::class == Unit::class || bodyString.isBlank()) return@withContext Unit as? T
        try {
            // Malformed JSON, or a shape that VaxDoneResponse cannot read, lands in the catch
            // below and surfaces as ApiException.
            json.decodeFromString(VaxDoneResponse.serializer(), bodyString) as T
        } catch (e: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
