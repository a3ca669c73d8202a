/*
 * Turns the picker's selection into a day string when pressed: the selected epoch millis are read
 * as a UTC date and passed to onSelect as LocalDate text (yyyy-MM-dd).
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import java.time.Instant
import java.time.ZoneOffset

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AvailableDaysConfirmButton(state: DatePickerState, onSelect: (String) -> Unit) {
    TextButton(
        onClick = {
            state.selectedDateMillis?.let { millis ->
                val day = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString()
                onSelect(day)
            }
        },
    ) { EvtavioText("OK") }
}
