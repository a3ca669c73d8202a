/*
 * Scrolls the requester's attached content into view, suspending until the request finishes.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.relocation.BringIntoViewRequester

private suspend fun scrollTenantIntoView(bringIntoView: BringIntoViewRequester) {
    bringIntoView.bringIntoView()
}
