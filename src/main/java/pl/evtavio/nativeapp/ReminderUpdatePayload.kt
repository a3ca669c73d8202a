package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

/**
 * Body of a reminder rule update; the keys are those of ReminderRule.
 */
@Serializable
data class ReminderUpdatePayload(
    val interval_minutes: Int,
    val enabled: Boolean,
)
