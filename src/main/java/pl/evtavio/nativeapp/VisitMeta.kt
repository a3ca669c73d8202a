package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

/**
 * Missing keys decode as empty strings.
 */
@Serializable
internal data class VisitMeta(
    val doctor: String = "",
    val description: String = "",
    val recommendations: String = "",
    val attachment: String = "",
)
