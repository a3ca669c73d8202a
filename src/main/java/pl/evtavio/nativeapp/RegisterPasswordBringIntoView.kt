/*
 * Suspends until the requester has scrolled its attached content into view.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.relocation.BringIntoViewRequester

internal suspend fun bringRegisterPasswordIntoView(requester: BringIntoViewRequester) {
    requester.bringIntoView()
}
