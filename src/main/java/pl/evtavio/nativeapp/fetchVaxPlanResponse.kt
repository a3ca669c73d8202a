/*
 * Sends one request to an EvtavioApi path on the IO dispatcher, optionally with JSON text, and
 * decodes a successful reply as VaxPlanResponse. Error statuses and undecodable bodies become
 * ApiException, and a Unit type or a blank body skips decoding.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend inline fun <reified T : Any> EvtavioApi.fetchVaxPlanResponse(
    path: String,
    body: String?,
    method: String,
): T? = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(baseUrl(path))
        .apply {
            authHeader(this)
            if (body != null) {
                header("Content-Type", "application/json")
                method(method, body.toRequestBody("application/json".toMediaType()))
            } else {
                method(method, null)
            }
        }
        .build()
    // use closes the response even when an ApiException leaves the block.
    client.newCall(request).execute().use { response ->
        val bodyString = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            // With a blank parseError result, a 400 reply throws "HTTP 400".
            val error = parseError(bodyString).ifBlank { "HTTP ${response.code}" }
            throw ApiException(error)
        }
        // Unit-typed calls and empty bodies skip decoding
        if (T::class == Unit::class || bodyString.isBlank()) return@withContext Unit as? T
        // A blank body never gets this far, so for a non-Unit T the earlier return yields null,
        // because Unit as? T fails that cast.
        try {
            json.decodeFromString(VaxPlanResponse.serializer(), bodyString) as T
        } catch (e: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
