package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

/**
 * Missing keys decode as empty strings; private limits use to this file.
 */
@Serializable
private data class VisitMeta(
    val doctor: String = "",
    val description: String = "",
    val recommendations: String = "",
    val attachment: String = "",
)
