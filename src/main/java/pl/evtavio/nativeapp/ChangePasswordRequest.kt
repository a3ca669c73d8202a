/*
 * Serializable pair of current and new password, serialized under these snake_case property names.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
    val current_password: String,
    val new_password: String,
)
