/*
 * Serializable wrapper around a list of WeightPoint; when the weights field is absent, it decodes
 * as an empty list.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class WeightsResponse(
    val weights: List<WeightPoint> = emptyList()
)
