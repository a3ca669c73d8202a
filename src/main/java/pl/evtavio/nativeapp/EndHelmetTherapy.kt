/*
 * Ends helmet therapy by POSTing optional symptoms, then stores the returned sleep status, reloads
 * the selected day and bumps the celebration counter. The blocking call runs on the IO dispatcher,
 * and runCatching routes any HTTP or parsing failure to the snackbar. toggleHelmet picks start or
 * end from the current status.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun endHelmetTherapy(api: EvtavioApi, symptoms: String, helmetStatus: MutableState<SleepStatus?>, selectedDay: MutableState<String>, dayData: MutableState<DayResponse?>, celebrationTick: MutableIntState, snackbarHostState: SnackbarHostState) {
        runCatching {
            // Blank or whitespace-only symptoms become null, so input of "  " sends no symptoms
            // text.
            val payload = HelmetEndPayload(symptoms = symptoms.takeIf { it.isNotBlank() })
            val payloadText = api.json.encodeToString(HelmetEndPayload.serializer(), payload)
            val result = withContext(Dispatchers.IO) {
                val request = Request.Builder()
                    .url(api.baseUrl("/api/helmet-therapy/end"))
                api.authHeader(request)
                if (payloadText != null) {
                    request.header("Content-Type", "application/json")
                    request.method("POST", payloadText.toRequestBody("application/json".toMediaType()))
                } else {
                    request.method("POST", null)
                }
                api.client.newCall(request.build()).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (!response.isSuccessful) {
                        // Prefers the server's parsed error text and falls back to the status code
                        // when that is blank, e.g. "HTTP 500".
                        val message = api.parseError(body).takeIf { it.isNotBlank() } ?: "HTTP ${response.code}"
                        throw ApiException(message)
                    }
                    // An empty success body means the session is no longer running
                    if (body.isBlank()) return@use SleepStatus()
                    try {
                        api.json.decodeFromString(SleepStatus.serializer(), body)
                    } catch (error: SerializationException) {
                        // Malformed JSON in a successful response becomes an ApiException, so it
                        // reaches the same snackbar path as HTTP errors.
                        throw ApiException("Nie udało się odczytać odpowiedzi serwera")
                    }
                }
            }
            // Reached only after a successful response, with the counter incremented last, after
            // refreshDay returns.
            helmetStatus.value = result
            refreshDay(api, selectedDay, dayData)
            celebrationTick.intValue++
        }.onFailure { error ->
            showError(snackbarHostState, "Błąd końca terapii", error)
        }
}

/**
 * Starts helmet therapy, or ends the running session without symptoms.
 */
internal suspend fun toggleHelmet(api: EvtavioApi, helmetStatus: MutableState<SleepStatus?>, selectedDay: MutableState<String>, dayData: MutableState<DayResponse?>, celebrationTick: MutableIntState, snackbarHostState: SnackbarHostState) {
    // A null status counts as inactive and starts a session, while ending from here passes empty
    // symptoms, which are sent as null.
    if (helmetStatus.value?.active == true) endHelmetTherapy(api, "", helmetStatus, selectedDay, dayData, celebrationTick, snackbarHostState)
    else startHelmetTherapy(api, helmetStatus, selectedDay, dayData, celebrationTick, snackbarHostState)
}
