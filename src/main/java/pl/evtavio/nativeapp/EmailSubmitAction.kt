/*
 * Bundles everything submitEmail needs into a no-argument function object, so callers can pass it
 * anywhere a () -> Unit callback is expected.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class EmailSubmitAction(
    private val scope: CoroutineScope,
    private val onMessage: (String) -> Unit,
    private val busy: MutableState<Boolean>,
    private val api: EvtavioApi,
    private val email: String,
    private val googleConfig: MutableState<GoogleAuthConfigResponse?>,
    private val onGoogleStart: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The email string is fixed when the object is built, so later text edits need a new
        // instance.
        submitEmail(scope, onMessage, busy, api, email, googleConfig, onGoogleStart)
    }
}
