/*
 * Sends one HTTP call to the API on the IO dispatcher and returns the reply as a
 * DashboardResponse. Failed statuses and undecodable JSON both surface as ApiException.
 */
package pl.evtavio.nativeapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun EvtavioApi.getDashboard(
    path: String,
    body: String? = null,
    method: String = "GET"
): DashboardResponse = withContext(Dispatchers.IO) {
    val req = Request.Builder().url(baseUrl(path))
    // The auth header is added before the method is chosen, so it goes on both bodiless and
    // JSON-body calls.
    authHeader(req)
    if (body != null) {
        req.header("Content-Type", "application/json")
        // OkHttp rejects a body on GET, so callers sending a body must also pass a method such as
        // POST.
        req.method(method, body.toRequestBody("application/json".toMediaType()))
    } else {
        req.method(method, null)
    }
    client.newCall(req.build()).execute().use { res ->
        val text = res.body?.string().orEmpty()
        // The parsed server message wins; if it is blank, the message falls back to the status,
        // e.g. "HTTP 404".
        if (!res.isSuccessful) throw ApiException(parseError(text).ifBlank { "HTTP ${res.code}" })
        // a blank body carries no latest values
        if (text.isBlank()) return@withContext DashboardResponse()
        // The use block closes the response on every path, including the early return above.
        try { json.decodeFromString<DashboardResponse>(text) }
        catch (_: SerializationException) { throw ApiException("Nie udało się odczytać odpowiedzi serwera") }
    }
}
