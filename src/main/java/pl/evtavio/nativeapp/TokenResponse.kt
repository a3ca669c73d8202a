/*
 * Serializable reply with a default for every field, so missing JSON keys decode as false or null;
 * property names must match the keys exactly.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    val ok: Boolean = false,
    val token: String? = null,
    val email: String? = null,
    val pending_verification: Boolean? = null,
    val pending_registration: Boolean? = null,
    val subscription_required: Boolean? = null,
    val billing: BillingStatus? = null,
    val detail: String? = null
)
