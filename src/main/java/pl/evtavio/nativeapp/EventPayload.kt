/*
 * Holds an event's category and title for serialization; note may be left out and then stays null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class EventPayload(
    val category: String,
    val title: String,
    val note: String? = null,
)
