/*
 * Suspends until the given requester has brought its attached composable into view.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.relocation.BringIntoViewRequester

private suspend fun bringPasswordIntoView(bringIntoViewRequester: BringIntoViewRequester) {
    bringIntoViewRequester.bringIntoView()
}
