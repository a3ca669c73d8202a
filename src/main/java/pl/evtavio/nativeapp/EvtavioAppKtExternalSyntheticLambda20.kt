package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards the captured values and the list scope to the generated lambda body in EvtavioAppKt.
class EvtavioAppKtExternalSyntheticLambda20(
    @JvmField val day: DayResponse?,
    @JvmField val callback: Function1<*, *>,
    @JvmField val text: String,
    @JvmField val state: MutableState<*>,
    @JvmField val secondCallback: Function1<*, *>,
    @JvmField val secondState: MutableState<*>,
    @JvmField val thirdCallback: Function1<*, *>,
    @JvmField val thirdState: MutableState<*>,
    @JvmField val fourthState: MutableState<*>
) : Function1<LazyListScope, Any?> {

    /**
     * Arguments go in constructor-field order with the list scope last. Several fields share a
     * type, so a reordered field must be reordered here too.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return `$r8$lambda$hvrvhNxFPfzX0aZH9ITM5qG2odw`(day, callback, text, state, secondCallback, secondState, thirdCallback, thirdState, fourthState, scope)
    }
}
