/*
 * Wraps a list of VaxPlanItem for serialization; an absent items key decodes to an empty list.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class VaxPlanResponse(
    val items: List<VaxPlanItem> = emptyList()
)
