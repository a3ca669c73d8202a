/*
 * Serializable body holding an ID token plus an optional invite code and tenant name.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class GoogleAuthRequest(
    val id_token: String,
    val invite_code: String? = null,
    val tenant_name: String? = null,
)
