/*
 * Serializable registration payload: tenant_name, email and password are required, while
 * invite_code and website have defaults and may be omitted.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val invite_code: String = "",
    val tenant_name: String,
    val email: String,
    val password: String,
    val website: String = "",
)
