package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards the captured values and the list scope to the generated lambda body in EvtavioAppKt.
class EvtavioAppKtExternalSyntheticLambda99(
    @JvmField val dashboard: DashboardResponse,
    @JvmField val state: MutableState<*>,
    @JvmField val callback: Function1<*, *>,
    @JvmField val secondState: MutableState<*>,
    @JvmField val thirdState: MutableState<*>,
    @JvmField val fourthState: MutableState<*>,
    @JvmField val fifthState: MutableState<*>,
    @JvmField val sixthState: MutableState<*>,
    @JvmField val seventhState: MutableState<*>,
    @JvmField val items: List<*>,
    @JvmField val secondCallback: Function1<*, *>,
    @JvmField val sleepStatus: SleepStatus,
    @JvmField val action: Function0<*>,
    @JvmField val secondAction: Function0<*>,
    @JvmField val secondSleepStatus: SleepStatus,
    @JvmField val eighthState: MutableState<*>,
    @JvmField val thirdAction: Function0<*>,
    @JvmField val thirdCallback: Function1<*, *>
) : Function1<LazyListScope, Any?> {

    /**
     * Eighteen captured values are followed by the list scope. sleepStatus is twelfth and
     * secondSleepStatus fifteenth, with two actions between them, so reordering fields means
     * reordering this call the same way.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return `$r8$lambda$Lolt9a4JIQTD01kDEf2HvpVTUsI`(dashboard, state, callback, secondState, thirdState, fourthState, fifthState, sixthState, seventhState, items, secondCallback, sleepStatus, action, secondAction, secondSleepStatus, eighthState, thirdAction, thirdCallback, scope)
    }
}
