/*
 * Serializable request body whose only field is an email address.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ResendVerifyRequest(
    val email: String,
)
