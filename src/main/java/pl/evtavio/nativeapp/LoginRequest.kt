/*
 * Holds an email and password in a kotlinx-serializable data class for encoding.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(val email: String, val password: String)
