/*
 * Serializable wrapper for VaxDoneItem entries; a missing items field decodes as empty.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class VaxDoneResponse(
    val items: List<VaxDoneItem> = emptyList(),
)
