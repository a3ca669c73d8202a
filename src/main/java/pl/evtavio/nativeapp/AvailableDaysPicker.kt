/*
 * Draws a Material 3 DatePicker in a column, driven entirely by the caller's DatePickerState,
 * whose selectedDateMillis the confirm button reads.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.AvailableDaysPicker(state: DatePickerState) {
    DatePicker(state = state)
}
