/*
 * Serializable entry fields without id or sort_order; subtitle is the only field that may be
 * omitted.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class DietPlanPayload(
    val day: String,
    val time: String,
    val icon: String,
    val title: String,
    val subtitle: String? = null,
)
