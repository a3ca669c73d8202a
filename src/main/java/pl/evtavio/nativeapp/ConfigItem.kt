/*
 * Serializable entry whose sort and enabled fields default to 0 and true when absent from input.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ConfigItem(
    val id: Long,
    val kind: String,
    val name: String,
    val sort: Int = 0,
    val enabled: Boolean = true,
)
