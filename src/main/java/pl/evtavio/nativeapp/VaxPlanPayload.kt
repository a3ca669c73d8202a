/*
 * Plan entry fields without id or sort_order; subtitle may be omitted and then defaults to null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class VaxPlanPayload(
    val day: String,
    val time: String,
    val title: String,
    val subtitle: String? = null
)
