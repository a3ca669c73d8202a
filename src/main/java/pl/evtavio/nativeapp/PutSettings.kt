/*
 * Saves settings with a PUT of their JSON and stores the server's reply in the shared state; any
 * failure leaves the state as it was and goes to the snackbar.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun putSettings(
    api: EvtavioApi,
    payload: SettingsModel,
    settings: MutableState<SettingsModel?>,
    snackbarHostState: SnackbarHostState
) {
    runCatching {
        val body = api.json.encodeToString(SettingsModel.serializer(), payload)
        // The blocking call runs on the IO dispatcher and yields the settings to keep.
        val response: SettingsModel = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(api.baseUrl("/api/settings"))
            .also { api.authHeader(it) }
            .header("Content-Type", "application/json")
            .method("PUT", body.toRequestBody("application/json".toMediaType()))
            .build()
        api.client.newCall(request).execute().use { res ->
            val text = res.body?.string().orEmpty()
            // A failed status throws with the server's parsed error, or with the status code such
            // as "HTTP 404" when there is none.
            if (!res.isSuccessful) throw ApiException(api.parseError(text).ifBlank { "HTTP ${res.code}" })
            // A blank body means the sent settings were taken as they are
            @Suppress("CAST_NEVER_SUCCEEDS")
            if (text.isBlank()) payload else try { api.json.decodeFromString(SettingsModel.serializer(), text) } catch (_: SerializationException) { throw ApiException("Nie udało się odczytać odpowiedzi serwera") }
        }
    }
        // Reached only when the request succeeded and the reply decoded.
        settings.value = response
    }.onFailure { showError(snackbarHostState, "Błąd ustawień", it) }
}
