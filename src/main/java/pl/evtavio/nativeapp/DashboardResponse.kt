/*
 * Serializable latest poop, bath and weight timestamps plus latest_weight_g; each field defaults
 * to null when absent from the input.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class DashboardResponse(
    val latest_poop_ts: String? = null,
    val latest_bath_ts: String? = null,
    val latest_weight_ts: String? = null,
    val latest_weight_g: Int? = null,
)
