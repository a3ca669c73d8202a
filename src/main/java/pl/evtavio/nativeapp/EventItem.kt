/*
 * Serializable event record; all fields are required except note, which defaults to null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class EventItem(
    val id: Long,
    val ts: String,
    val time: String,
    val category: String,
    val title: String,
    val note: String? = null
)
