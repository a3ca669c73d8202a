/*
 * Serializable entry record: the flags default to false, and the amounts and note default to null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class EntryPayload(
    val pee: Boolean = false,
    val poop: Boolean = false,
    val vitd: Boolean = false,
    val bottle_ml: Int? = null,
    val weight_g: Int? = null,
    val note: String? = null
)
