package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards the captured values and the list scope to addTabListItems.
class AddTabListContent(
    @JvmField val dashboard: DashboardResponse,
    @JvmField val managedSection: MutableState<*>,
    @JvmField val onSubmitEntry: Function1<*, *>,
    @JvmField val pee: MutableState<*>,
    @JvmField val poop: MutableState<*>,
    @JvmField val vitd: MutableState<*>,
    @JvmField val bottle: MutableState<*>,
    @JvmField val weight: MutableState<*>,
    @JvmField val note: MutableState<*>,
    @JvmField val shortcuts: List<*>,
    @JvmField val onShortcutClick: Function1<*, *>,
    @JvmField val sleepStatus: SleepStatus,
    @JvmField val onStartSleep: Function0<*>,
    @JvmField val onEndSleep: Function0<*>,
    @JvmField val helmetStatus: SleepStatus,
    @JvmField val symptoms: MutableState<*>,
    @JvmField val onToggleHelmet: Function0<*>,
    @JvmField val onSubmitSymptoms: Function1<*, *>
) : Function1<LazyListScope, Any?> {

    /**
     * Eighteen captured values are followed by the list scope. sleepStatus is twelfth and
     * helmetStatus fifteenth, with two actions between them, so reordering fields means
     * reordering this call the same way.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return addTabListItems(dashboard, managedSection, onSubmitEntry, pee, poop, vitd, bottle, weight, note, shortcuts, onShortcutClick, sleepStatus, onStartSleep, onEndSleep, helmetStatus, symptoms, onToggleHelmet, onSubmitSymptoms, scope)
    }
}
