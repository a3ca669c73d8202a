/*
 * Fetches the Google sign-in configuration from the server on the IO dispatcher and publishes the
 * result, or null, through the shared state.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.Request

internal suspend fun loadGoogleConfig(api: EvtavioApi, googleConfig: MutableState<GoogleAuthConfigResponse?>) {
    // runCatching folds every failure (network error, non-2xx status, unreadable JSON) into a
    // failed Result, which becomes null below.
    val configLoad = runCatching {
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(api.baseUrl("/api/auth/google/config"))
                .method("GET", null)
                .apply { api.authHeader(this) }
                .build()
            api.client.newCall(request).execute().use { response ->
                val raw = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    throw ApiException(api.parseError(raw).ifBlank { "HTTP ${response.code}" })
                }
                // An empty successful body counts as no configuration rather than a parse error.
                if (raw.isBlank()) return@use null
                try {
                    api.json.decodeFromString<GoogleAuthConfigResponse>(raw)
                } catch (_: SerializationException) {
                    throw ApiException("Nie udało się odczytać odpowiedzi serwera")
                }
            }
        }
    }
    // Always overwrites the previous value, so a failed reload clears an earlier config to null.
    googleConfig.value = configLoad.getOrNull()
}
