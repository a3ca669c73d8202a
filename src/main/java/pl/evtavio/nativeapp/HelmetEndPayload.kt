/*
 * Serializable payload holding only optional symptoms text, which defaults to null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class HelmetEndPayload(val symptoms: String? = null)
