/*
 * Suspends until the registration email requester has scrolled its target into view.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.relocation.BringIntoViewRequester

private suspend fun bringRegisterEmailIntoView(registerEmailIntoView: BringIntoViewRequester) {
    registerEmailIntoView.bringIntoView()
}
