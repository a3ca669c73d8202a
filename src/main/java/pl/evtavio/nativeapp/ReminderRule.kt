/*
 * Serializable reminder rule with a kind, an interval in minutes and an enabled flag, all required
 * when decoding.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ReminderRule(
    val kind: String,
    val interval_minutes: Int,
    val enabled: Boolean,
)
