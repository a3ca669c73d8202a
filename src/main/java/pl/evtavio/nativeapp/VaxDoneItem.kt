/*
 * Serializable record pairing a vax_key with its done_at text, kept unparsed.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class VaxDoneItem(
    val vax_key: String,
    val done_at: String,
)
