/*
 * Serializable plan entry; a subtitle or sort_order missing from the input decodes to its default.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class VaxPlanItem(
    val id: Long,
    val day: String,
    val time: String,
    val title: String,
    val subtitle: String? = null,
    val sort_order: Int = 0
)
