/*
 * Serializable value holding one reading: a Long id, a ts string and an integer weight_g.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class WeightPoint(
    val id: Long,
    val ts: String,
    val weight_g: Int
)
