package pl.evtavio.nativeapp

import androidx.compose.runtime.Composer

// Forwards the captured values, the composer and the change flags to the generated lambda body in EvtavioAppKt.
class EvtavioAppKtExternalSyntheticLambda92(
    @JvmField val dashboard: DashboardResponse,
    @JvmField val sleepStatus: SleepStatus,
    @JvmField val secondSleepStatus: SleepStatus,
    @JvmField val items: List<*>,
    @JvmField val callback: Function1<*, *>,
    @JvmField val threeArgCallback: Function3<*, *, *, *>,
    @JvmField val action: Function0<*>,
    @JvmField val secondAction: Function0<*>,
    @JvmField val thirdAction: Function0<*>,
    @JvmField val secondCallback: Function1<*, *>,
    @JvmField val thirdCallback: Function1<*, *>,
    @JvmField val fourthCallback: Function1<*, *>,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int
) : Function2<Composer, Int, Any?> {

    /**
     * The two stored flag ints come before composer and changed. Two SleepStatus values and three
     * Function0 actions sit near each other, so their positions must stay aligned.
     */
    override fun invoke(composer: Composer, changed: Int): Any? {
        return `$r8$lambda$_tKQ0muCXPvuxvoV7PD4nIDRvuo`(dashboard, sleepStatus, secondSleepStatus, items, callback, threeArgCallback, action, secondAction, thirdAction, secondCallback, thirdCallback, fourthCallback, changedFlags, defaultFlags, composer, changed)
    }
}
