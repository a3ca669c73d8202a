package pl.evtavio.nativeapp

import androidx.compose.runtime.Composer

// Forwards the captured values, the composer and the change flags to restartAddTab.
class AddTabRestart(
    @JvmField val dashboard: DashboardResponse,
    @JvmField val sleepStatus: SleepStatus,
    @JvmField val helmetStatus: SleepStatus,
    @JvmField val shortcuts: List<*>,
    @JvmField val onSubmitEntry: Function1<*, *>,
    @JvmField val onEvent: Function3<*, *, *, *>,
    @JvmField val onStartSleep: Function0<*>,
    @JvmField val onEndSleep: Function0<*>,
    @JvmField val onToggleHelmet: Function0<*>,
    @JvmField val onSubmitSymptoms: Function1<*, *>,
    @JvmField val onSaveShortcuts: Function1<*, *>,
    @JvmField val onShortcutClick: Function1<*, *>,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int
) : Function2<Composer, Int, Any?> {

    /**
     * The two stored flag ints come before composer and changed. Two SleepStatus values and three
     * Function0 actions sit near each other, so their positions must stay aligned.
     */
    override fun invoke(composer: Composer, changed: Int): Any? {
        return restartAddTab(dashboard, sleepStatus, helmetStatus, shortcuts, onSubmitEntry, onEvent, onStartSleep, onEndSleep, onToggleHelmet, onSubmitSymptoms, onSaveShortcuts, onShortcutClick, changedFlags, defaultFlags, composer, changed)
    }
}
