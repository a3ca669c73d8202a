package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler

// Forwards the captured values and the list scope to the generated lambda body in EvtavioAppKt.
class EvtavioAppKtExternalSyntheticLambda62(
    @JvmField val me: MeResponse,
    @JvmField val uriHandler: UriHandler,
    @JvmField val state: MutableState<*>,
    @JvmField val secondState: MutableState<*>,
    @JvmField val twoArgCallback: Function2<*, *, *>,
    @JvmField val thirdState: MutableState<*>,
    @JvmField val callback: Function1<*, *>,
    @JvmField val flag: Boolean,
    @JvmField val action: Function0<*>,
    @JvmField val items: List<*>,
    @JvmField val threeArgCallback: Function3<*, *, *, *>,
    @JvmField val fourthState: MutableState<*>,
    @JvmField val fifthState: MutableState<*>,
    @JvmField val sixthState: MutableState<*>,
    @JvmField val seventhState: MutableState<*>,
    @JvmField val secondCallback: Function1<*, *>,
    @JvmField val eighthState: MutableState<*>,
    @JvmField val secondItems: List<*>,
    @JvmField val thirdCallback: Function1<*, *>,
    @JvmField val secondTwoArgCallback: Function2<*, *, *>,
    @JvmField val ninthState: MutableState<*>,
    @JvmField val thirdItems: List<*>
) : Function1<LazyListScope, Any?> {

    /**
     * Twenty-two captured values are passed by position, then the list scope. Many share the
     * MutableState<*> or Function1<*, *> type, so a field added or moved in the constructor must
     * move identically in this call.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return `$r8$lambda$Ov37lkYRGQC4MCi2b77prnQNslw`(me, uriHandler, state, secondState, twoArgCallback, thirdState, callback, flag, action, items, threeArgCallback, fourthState, fifthState, sixthState, seventhState, secondCallback, eighthState, secondItems, thirdCallback, secondTwoArgCallback, ninthState, thirdItems, scope)
    }
}
