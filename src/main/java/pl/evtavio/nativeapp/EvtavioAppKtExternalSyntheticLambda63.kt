package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards the captured values and the list scope to the generated lambda body in EvtavioAppKt.
class EvtavioAppKtExternalSyntheticLambda63(
    @JvmField val items: List<*>,
    @JvmField val state: MutableState<*>,
    @JvmField val text: String,
    @JvmField val secondItems: List<*>,
    @JvmField val callback: Function1<*, *>,
    @JvmField val secondState: MutableState<*>
) : Function1<LazyListScope, Any?> {

    /**
     * Two lists, a text, two states and a callback are forwarded in constructor order, with the
     * list scope as the final argument.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return `$r8$lambda$cgmGT9Fbb0dCf_IJPYH4pCkrnDQ`(items, state, text, secondItems, callback, secondState, scope)
    }
}
