package pl.evtavio.nativeapp

import androidx.compose.runtime.Composer

// Forwards the captured values, the composer and the change flags to the generated lambda body in EvtavioAppKt.
class EvtavioAppKtExternalSyntheticLambda52(
    @JvmField val me: MeResponse,
    @JvmField val settings: SettingsModel,
    @JvmField val items: List<*>,
    @JvmField val flag: Boolean,
    @JvmField val secondItems: List<*>,
    @JvmField val thirdItems: List<*>,
    @JvmField val callback: Function1<*, *>,
    @JvmField val twoArgCallback: Function2<*, *, *>,
    @JvmField val threeArgCallback: Function3<*, *, *, *>,
    @JvmField val action: Function0<*>,
    @JvmField val secondCallback: Function1<*, *>,
    @JvmField val secondTwoArgCallback: Function2<*, *, *>,
    @JvmField val thirdCallback: Function1<*, *>,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int
) : Function2<Composer, Int, Any?> {

    /**
     * changedFlags and defaultFlags are fixed at construction. composer and changed arrive with
     * each call. Both pairs are forwarded, with the stored ints ahead of the call-time ones.
     */
    override fun invoke(composer: Composer, changed: Int): Any? {
        return `$r8$lambda$RszAA7GA4KuLw45FlQR5_AarnR0`(me, settings, items, flag, secondItems, thirdItems, callback, twoArgCallback, threeArgCallback, action, secondCallback, secondTwoArgCallback, thirdCallback, changedFlags, defaultFlags, composer, changed)
    }
}
