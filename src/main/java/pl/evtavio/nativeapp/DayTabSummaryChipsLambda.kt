package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.AssistChip
import androidx.compose.runtime.Composable

// The four summary chips of the day; clicking them does nothing.
@OptIn(ExperimentalLayoutApi::class)
internal class DayTabSummaryChipsLambda(
    private val dayData: DayResponse
) {
    /**
     * The chips wrap in this fixed order in the caller's row; each label is rebuilt from dayData
     * whenever it recomposes.
     */
    @Composable
    fun invoke(scope: FlowRowScope) {
        AssistChip(
            onClick = {},
            label = { DayTabChipLabel2(dayData).invoke() }
        )
        AssistChip(
            onClick = {},
            label = { DayTabChipLabel4(dayData).invoke() }
        )
        AssistChip(
            onClick = {},
            label = { DayTabChipLabel6(dayData).invoke() }
        )
        AssistChip(
            onClick = {},
            label = { DayTabChipLabel8(dayData).invoke() }
        )
    }
}
