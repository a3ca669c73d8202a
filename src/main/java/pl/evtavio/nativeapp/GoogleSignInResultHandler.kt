package pl.evtavio.nativeapp

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Forwards the captured values and the activity result to launchGoogleSignInResult.
class GoogleSignInResultHandler(
    @JvmField val scope: CoroutineScope,
    @JvmField val busy: MutableState<*>,
    @JvmField val registerMode: MutableState<*>,
    @JvmField val api: EvtavioApi,
    @JvmField val onLoggedIn: Function1<*, *>,
    @JvmField val tenant: MutableState<*>,
    @JvmField val onMessage: Function1<*, *>
) : Function1<ActivityResult, Any?> {

    /**
     * Each activity result is forwarded as the last argument, after the captured coroutine scope,
     * api, the three states and the two callbacks.
     */
    override fun invoke(result: ActivityResult): Any? {
        return launchGoogleSignInResult(scope, busy, registerMode, api, onLoggedIn, tenant, onMessage, result)
    }
}
