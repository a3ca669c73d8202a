/*
 * Serializable request holding the current password; it has no default, so decoding requires it.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountRequest(val current_password: String)
