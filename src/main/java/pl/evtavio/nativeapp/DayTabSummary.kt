/*
 * Shows the day summary: a fixed text while dayData is null, otherwise the summary chips in a
 * FlowRow that wraps them onto new rows, with 8 dp gaps both between chips and between rows.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class DayTabSummary(
    private val dayData: DayResponse?
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun invoke(scope: ColumnScope) {
        if (dayData == null) {
            Text(text = "Ładowanie…")
        } else {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Passes the FlowRow's scope on to the chips.
                DayTabSummaryChips(dayData).invoke(this)
            }
        }
    }
}
