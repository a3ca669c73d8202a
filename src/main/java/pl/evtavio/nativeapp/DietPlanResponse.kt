package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

/**
 * A payload without "items" decodes to an empty list, never null.
 */
@Serializable
data class DietPlanResponse(
    val items: List<DietPlanItem> = emptyList()
)
