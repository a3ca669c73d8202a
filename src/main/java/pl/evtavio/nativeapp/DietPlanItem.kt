/*
 * Serializable diet plan entry; when icon, subtitle or sort_order are missing, decoding uses their
 * defaults.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class DietPlanItem(
    val id: Long,
    val day: String,
    val time: String,
    val icon: String = "🥣",
    val title: String,
    val subtitle: String? = null,
    val sort_order: Int = 0,
)
