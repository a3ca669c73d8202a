/*
 * Serializable body carrying only a vax_key, serialized under that exact name.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class VaxDonePayload(
    val vax_key: String,
)
