/*
 * Sends one HTTP call to the API off the main thread and returns the sleep session state. Failed
 * statuses and unreadable JSON are both raised as ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun EvtavioApi.getSleepStatus(
    path: String,
    body: String? = null,
    method: String = "GET"
): SleepStatus = withContext(Dispatchers.IO) {
    val req = Request.Builder().url(baseUrl(path))
    // The auth header goes on the builder first, whatever method and body follow.
    authHeader(req)
    if (body != null) {
        req.header("Content-Type", "application/json")
        // A non-null body needs a method that allows one; OkHttp refuses a body with the default
        // GET.
        req.method(method, body.toRequestBody("application/json".toMediaType()))
    } else {
        req.method(method, null)
    }
    client.newCall(req.build()).execute().use { res ->
        val text = res.body?.string().orEmpty()
        // A blank parsed error falls back to the code, e.g. "HTTP 500", so the message is never
        // empty.
        if (!res.isSuccessful) throw ApiException(parseError(text).ifBlank { "HTTP ${res.code}" })
        // a blank body carries no running session
        if (text.isBlank()) return@withContext SleepStatus()
        // Decoding errors become ApiException, so callers catch one exception type for all
        // failures.
        try { json.decodeFromString<SleepStatus>(text) }
        catch (_: SerializationException) { throw ApiException("Nie udało się odczytać odpowiedzi serwera") }
    }
}
