/*
 * Serializable sleep status; every field has a default, so decoding accepts missing keys.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class SleepStatus(
    val active: Boolean = false,
    val started_at: String? = null,
    val ended_at: String? = null,
    val elapsed_seconds: Int = 0,
)
