/*
 * Sends one request like postApiMessage and decodes the reply as a VaxDoneItem. A non-null body
 * goes as JSON under the caller's method. An error status, or a reply that cannot be decoded,
 * becomes ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

fun EvtavioApi.postVaxDoneItem(path: String, body: String?, method: String): VaxDoneItem? {
    val request = Request.Builder()
        .url(baseUrl(path))
        .also(::authHeader)
    if (body != null) {
        request.header("Content-Type", "application/json")
        request.method(method, body.toRequestBody("application/json".toMediaType()))
    } else {
        request.method(method, null)
    }

    return client.newCall(request.build()).execute().use { response ->
        val text = response.body?.string().orEmpty()
        if (!response.isSuccessful) throw ApiException(parseError(text).ifBlank { "HTTP ${response.code}" })
        // A successful reply with no content returns null, so callers must handle a missing item.
        if (text.isBlank()) return@use null
        try {
            json.decodeFromString(VaxDoneItem.serializer(), text)
        } catch (_: SerializationException) {
            throw ApiException("Nie udało się odczytać odpowiedzi serwera")
        }
    }
}
