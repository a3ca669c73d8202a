/*
 * Sends one request to an EvtavioApi path on the IO dispatcher, optionally with JSON text, and
 * decodes a successful reply as DietPlanResponse. Error statuses and undecodable bodies become
 * ApiException, and a Unit type or a blank body skips decoding.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend inline fun <reified T : Any> EvtavioApi.fetchDietPlanResponse(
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
    // use closes the response on every path, including the ApiException throws below.
    client.newCall(request).execute().use { response ->
        val bodyString = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            // When parseError returns a blank string, a 500 reply is reported as "HTTP 500".
            val error = parseError(bodyString).ifBlank { "HTTP ${response.code}" }
            throw ApiException(error)
        }
        // Unit-typed calls and empty bodies skip decoding
        if (T::class == Unit::class || bodyString.isBlank()) return@withContext Unit as? T
        // The blank-body check above returns null for any non-Unit T, because Unit as? T fails
        // that cast.
        try {
            json.decodeFromString(DietPlanResponse.serializer(), bodyString) as T
        } catch (e: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
