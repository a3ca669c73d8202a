/*
 * Serializable payload of start and end strings, written under the keys start_at and end_at, with
 * optional symptoms.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HelmetEditPayload(
    @SerialName("start_at") val startAt: String,
    @SerialName("end_at") val endAt: String,
    val symptoms: String? = null,
)
