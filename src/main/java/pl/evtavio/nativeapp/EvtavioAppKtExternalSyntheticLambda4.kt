package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards the captured values and the list scope to the generated lambda body in EvtavioAppKt.
class EvtavioAppKtExternalSyntheticLambda4(
    @JvmField val items: List<*>,
    @JvmField val state: MutableState<*>,
    @JvmField val callback: Function1<*, *>,
    @JvmField val secondState: MutableState<*>,
    @JvmField val thirdState: MutableState<*>
) : Function1<LazyListScope, Any?> {

    /**
     * The five captured values keep constructor order, and the list scope is appended as the final
     * argument.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return `$r8$lambda$HRiOY_XXogj370p_mK_I4ne2mbI`(items, state, callback, secondState, thirdState, scope)
    }
}
