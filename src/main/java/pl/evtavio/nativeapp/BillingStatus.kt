/*
 * Holds a billing and subscription state record for kotlinx.serialization, with each property
 * named exactly as its serialized key.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to it; an empty object gives can_access
 * false, status "pending" and trial_days 30.
 */
@Serializable
data class BillingStatus(
    val ok: Boolean = false,
    val stripe_enabled: Boolean = false,
    val billing_required: Boolean = false,
    val can_access: Boolean = false,
    val status: String = "pending",
    val cancel_at_period_end: Boolean = false,
    val trial_end: String? = null,
    val current_period_end: String? = null,
    val checkout_url: String? = null,
    val checkout_session_id: String? = null,
    val stripe_subscription_id: String? = null,
    val trial_days: Int = 30,
    val price_label: String? = null
)
