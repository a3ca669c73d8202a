/*
 * Serializable record whose snake_case property names are used directly as the encoded keys.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(
    val id: Long,
    val tenant_id: Long,
    val email: String,
    val role: String,
    val tenant_name: String,
)
