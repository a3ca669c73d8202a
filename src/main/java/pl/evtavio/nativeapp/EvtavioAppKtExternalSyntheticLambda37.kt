package pl.evtavio.nativeapp

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Forwards the captured values and the activity result to the generated lambda body in EvtavioAppKt.
class EvtavioAppKtExternalSyntheticLambda37(
    @JvmField val scope: CoroutineScope,
    @JvmField val state: MutableState<*>,
    @JvmField val secondState: MutableState<*>,
    @JvmField val api: EvtavioApi,
    @JvmField val callback: Function1<*, *>,
    @JvmField val thirdState: MutableState<*>,
    @JvmField val secondCallback: Function1<*, *>
) : Function1<ActivityResult, Any?> {

    /**
     * Each activity result is forwarded as the last argument, after the captured coroutine scope,
     * api, the three states and the two callbacks.
     */
    override fun invoke(result: ActivityResult): Any? {
        return `$r8$lambda$qzJkV4_WOLnGS4Y6_VBgPejNqCM`(scope, state, secondState, api, callback, thirdState, secondCallback, result)
    }
}
