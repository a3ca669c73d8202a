/*
 * Posts a diet event with the given title and note to /api/event, then reloads the selected day
 * into dayData. Any failure in encoding, sending or refreshing is shown in the snackbar instead of
 * being thrown.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

internal suspend fun logDietEntry(
    api: EvtavioApi,
    title: String,
    note: String,
    selectedDay: androidx.compose.runtime.MutableState<String>,
    dayData: androidx.compose.runtime.MutableState<DayResponse?>,
    snackbarHostState: SnackbarHostState,
) {
    runCatching {
        val body = api.json.encodeToString(EventPayload("diet", title, note))
        // The blocking call runs on the IO dispatcher, and the day is refreshed only after it
        // returns without error.
        withContext(Dispatchers.IO) { postMessage(api, "/api/event", body, "POST") }
        refreshDay(api, selectedDay, dayData)
    }.onFailure { error ->
        showError(snackbarHostState, "Błąd logowania porcji", error)
    }
}
