/*
 * Renders a lazy-list item that pairs the dashboard's latest poop and bath timestamps, each
 * formatted by prettyTs, in one banner row.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AddTabLatestEventsItem(val dashboard: DashboardResponse) {

    @Composable
    fun invoke(item: LazyItemScope) {
        SessionBannerRow("Ostatnia kupka", prettyTs(dashboard.latest_poop_ts), "Ostatnia kąpiel", prettyTs(dashboard.latest_bath_ts))
    }
}
