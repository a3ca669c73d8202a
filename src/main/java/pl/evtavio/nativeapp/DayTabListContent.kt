package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Forwards the captured values and the list scope to dayTabListItems.
class DayTabListContent(
    @JvmField val day: DayResponse?,
    @JvmField val onDeleteEntry: Function1<*, *>,
    @JvmField val selectedDay: String,
    @JvmField val pickerOpen: MutableState<*>,
    @JvmField val onDeleteEvent: Function1<*, *>,
    @JvmField val entryEditor: MutableState<*>,
    @JvmField val onSelectedDayChanged: Function1<*, *>,
    @JvmField val eventEditor: MutableState<*>,
    @JvmField val helmetEditor: MutableState<*>
) : Function1<LazyListScope, Any?> {

    /**
     * Arguments go in constructor-field order with the list scope last. Several fields share a
     * type, so a reordered field must be reordered here too.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return dayTabListItems(day, onDeleteEntry, selectedDay, pickerOpen, onDeleteEvent, entryEditor, onSelectedDayChanged, eventEditor, helmetEditor, scope)
    }
}
