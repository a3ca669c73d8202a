package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards the captured values and the list scope to dietTabListItems.
class DietTabListContent(
    @JvmField val dietPlan: List<*>,
    @JvmField val mealLog: MutableState<*>,
    @JvmField val onDelete: Function1<*, *>,
    @JvmField val editor: MutableState<*>,
    @JvmField val adding: MutableState<*>
) : Function1<LazyListScope, Any?> {

    /**
     * The five captured values keep constructor order, and the list scope is appended as the final
     * argument.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return dietTabListItems(dietPlan, mealLog, onDelete, editor, adding, scope)
    }
}
