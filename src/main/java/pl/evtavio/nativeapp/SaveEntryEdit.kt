/*
 * Sends an edited entry to the server as a JSON PUT and, once that succeeds, reloads the selected
 * day, the shared dashboard data and the stats. The HTTP call blocks, so it runs on the IO
 * dispatcher. Any exception from the request or from the refreshes becomes a failed Result and is
 * shown in a snackbar.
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

internal suspend fun saveEntryEdit(
    api: EvtavioApi,
    pair: Pair<Long, EntryPayload>,
    selectedDay: MutableState<String>,
    dayData: MutableState<DayResponse?>,
    dashboard: MutableState<DashboardResponse?>,
    sleepStatus: MutableState<SleepStatus?>,
    helmetStatus: MutableState<SleepStatus?>,
    reminders: MutableState<List<ReminderRule>>,
    settings: MutableState<SettingsModel?>,
    exercises: MutableState<List<ConfigItem>>,
    massages: MutableState<List<ConfigItem>>,
    weights: MutableState<List<WeightPoint>>,
    stats: MutableState<List<RecentStatItem>>,
    availableDays: MutableState<List<String>>,
    snackbarHostState: SnackbarHostState
) = runCatching {
    // The first element of the pair goes into the path, so 42 gives "/api/entry/42".
    val path = "/api/entry/${pair.first}"
    val body = api.json.encodeToString(EntryPayload.serializer(), pair.second)
    withContext(Dispatchers.IO) {
        val builder = Request.Builder().url(api.baseUrl(path))
        api.authHeader(builder)
        builder.header("Content-Type", "application/json")
        builder.method("PUT", body.toRequestBody("application/json".toMediaType()))
        api.client.newCall(builder.build()).execute().use { response ->
            val text = response.body?.string() ?: ""
            if (!response.isSuccessful) {
                // If parseError finds no message, the status code is used instead, for example
                // "HTTP 500".
                throw ApiException(api.parseError(text).ifBlank { "HTTP ${response.code}" })
            }
            // An empty response body is accepted without decoding
            if (text.isNotBlank()) {
                try {
                    // The decoded value is discarded; decoding only checks that a non-blank body
                    // has the ApiMessage shape.
                    api.json.decodeFromString(ApiMessage.serializer(), text)
                } catch (e: SerializationException) {
                    throw ApiException("Nie udało się odczytać odpowiedzi serwera")
                }
            }
        }
    }
    // The refreshes run only after the PUT succeeded and the response was closed.
    refreshDay(api, selectedDay, dayData)
    refreshCommon(api, dashboard, sleepStatus, helmetStatus, reminders, settings, exercises, massages)
    refreshStats(api, weights, stats, availableDays)
}.onFailure {
    showError(snackbarHostState, "Błąd edycji wpisu", it)
}
