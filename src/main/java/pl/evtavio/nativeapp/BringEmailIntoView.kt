/*
 * Suspends until the given requester has scrolled its target into view.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.relocation.BringIntoViewRequester

private suspend fun bringEmailIntoView(emailIntoView: BringIntoViewRequester) {
    emailIntoView.bringIntoView()
}
