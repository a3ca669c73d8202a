/*
 * Wraps the day summary in a SectionCard with a fixed heading, as one lazy-list item.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class DayTabSummaryItem(
    private val dayData: DayResponse?
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        SectionCard("Podsumowanie") {
            DayTabSummary(dayData).invoke(this)
        }
    }
}
