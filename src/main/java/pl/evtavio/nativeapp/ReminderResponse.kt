/*
 * Serializable holder for reminder rules; a missing rules field decodes as an empty list.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ReminderResponse(
    val rules: List<ReminderRule> = emptyList(),
)
