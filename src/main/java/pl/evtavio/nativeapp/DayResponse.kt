/*
 * Serializable data for one day: only day is required, while entries, events and summary default
 * to empty lists or a default DaySummary.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class DayResponse(
    val day: String,
    val entries: List<EntryItem> = emptyList(),
    val events: List<EventItem> = emptyList(),
    val summary: DaySummary = DaySummary(),
)
