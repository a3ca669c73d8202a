package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

/**
 * One day of the recent statistics: the same sums as that day's summary.
 */
@Serializable
data class RecentStatItem(
    val day: String,
    val bottle_ml_sum: Int = 0,
    val pee_count: Int = 0,
    val poop_count: Int = 0,
    val vitd: Boolean = false,
)
