/*
 * Fills the enclosing flow row with four AssistChips whose labels come, in order, from
 * DayTabBottleChipLabel, DayTabPeeChipLabel, DayTabPoopChipLabel and DayTabVitdChipLabel, all
 * reading the same DayResponse.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.AssistChip
import androidx.compose.runtime.Composable

// The four summary chips of the day; clicking them does nothing.
@OptIn(ExperimentalLayoutApi::class)
internal class DayTabSummaryChips(
    private val dayData: DayResponse
) {
    @Composable
    fun invoke(scope: FlowRowScope) {
        // Empty onClick: the chip only shows its label, and the same holds for the three chips
        // below.
        AssistChip(
            onClick = {},
            label = { DayTabBottleChipLabel(dayData).invoke() }
        )
        AssistChip(
            onClick = {},
            label = { DayTabPeeChipLabel(dayData).invoke() }
        )
        AssistChip(
            onClick = {},
            label = { DayTabPoopChipLabel(dayData).invoke() }
        )
        AssistChip(
            onClick = {},
            label = { DayTabVitdChipLabel(dayData).invoke() }
        )
    }
}
