package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards the captured values and the list scope to vaccinesTabListItems.
class VaccinesTabListContent(
    @JvmField val vaxPlan: List<*>,
    @JvmField val editing: MutableState<*>,
    @JvmField val selectedDay: String,
    @JvmField val vaxDone: List<*>,
    @JvmField val onMarkDone: Function1<*, *>,
    @JvmField val adding: MutableState<*>
) : Function1<LazyListScope, Any?> {

    /**
     * Two lists, the selected day, two states and a callback are forwarded in constructor order, with the
     * list scope as the final argument.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return vaccinesTabListItems(vaxPlan, editing, selectedDay, vaxDone, onMarkDone, adding, scope)
    }
}
