/*
 * Serializable per-day totals; when decoding, fields missing from the input take zero, false or
 * null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class DaySummary(
    val bottle_ml_sum: Int = 0,
    val pee_count: Int = 0,
    val poop_count: Int = 0,
    val vitd: Boolean = false,
    val last_weight_g: Int? = null,
)
