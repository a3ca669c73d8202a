/*
 * Serializable config item with required kind and name, optional sort, and enabled defaulting to
 * true.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ConfigItemPayload(
    val kind: String,
    val name: String,
    val sort: Int? = null,
    val enabled: Boolean = true,
)
