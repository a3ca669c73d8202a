/*
 * Serializable partial update in which every field is nullable and defaults to null when omitted.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ConfigItemUpdatePayload(
    val name: String? = null,
    val sort: Int? = null,
    val enabled: Boolean? = null,
    val archived: Boolean? = null,
)
