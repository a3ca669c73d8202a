/*
 * Models an auth config reply where every field has a default, so absent keys still decode.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class GoogleAuthConfigResponse(
    val ok: Boolean = false,
    val enabled: Boolean = false,
    val web_client_id: String? = null,
)
