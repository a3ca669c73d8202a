/*
 * Renders a stat card showing the latest weight, so a latest_weight_g of 3500 shows "3500 g", with
 * a no-data text when it is null.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AddTabWeightStat(val dashboard: DashboardResponse) {

    @Composable
    fun invoke(item: LazyItemScope) {
        StatCard("Moja obecna waga", dashboard.latest_weight_g?.let { "$it g" } ?: "Brak danych")
    }
}
