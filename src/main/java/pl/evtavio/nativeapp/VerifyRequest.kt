/*
 * Pairs an email with a code for serialization; both fields lack defaults, so decoding requires
 * them.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class VerifyRequest(
    val email: String,
    val code: String
)
