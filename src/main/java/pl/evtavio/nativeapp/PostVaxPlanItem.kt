/*
 * Sends one authenticated request with the caller's HTTP method, path and optional JSON body, and
 * decodes a successful reply as a VaxPlanItem. Error statuses and unreadable bodies become
 * ApiException, while a blank successful body returns null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun postVaxPlanItem(api: EvtavioApi, path: String, body: String?, method: String): VaxPlanItem? {
    val request = Request.Builder()
        .url(api.baseUrl(path))
        .apply { api.authHeader(this) }
        .apply {
            if (body != null) {
                header("Content-Type", "application/json")
                method(method, body.toRequestBody("application/json".toMediaType()))
            } else {
                // Without a body the request carries none, and OkHttp rejects that for methods
                // such as POST or PUT.
                method(method, null)
            }
        }
        .build()

    api.client.newCall(request).execute().use { response ->
        val raw = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            // For example, a 404 whose body parseError turns into a blank string gives the message
            // HTTP 404.
            val message = api.parseError(raw).ifBlank { "HTTP ${response.code}" }
            throw ApiException(message)
        }
        if (VaxPlanItem::class == Unit::class || raw.isBlank()) {
            @Suppress("UNCHECKED_CAST")
            return null
        }
        return try {
            api.json.decodeFromString(VaxPlanItem.serializer(), raw)
        } catch (_: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
