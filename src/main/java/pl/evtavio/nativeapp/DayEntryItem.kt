/*
 * Renders the list row at one index: it looks up that entry and shows its time, entryFlags result
 * and note in a DayListItem, with edit and delete callbacks bound to that entry.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// One row of the day's entry list, with edit and delete actions.
class DayEntryItem(
    private val items: List<EntryItem>,
    private val onDeleteEntry: (Long) -> Unit,
    private val entryEditorState: MutableState<EntryItem?>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val entry: EntryItem = items.get(index)
        // remember keeps each callback object across recompositions until its keys change, so a
        // different entry yields fresh callbacks.
        val edit: Function0<Unit> = remember(entry) {
            EntryEditAction(entry, entryEditorState)
        }
        val destroy: Function0<Unit> = remember(onDeleteEntry, entry) {
            EntryDeleteAction(onDeleteEntry, entry)
        }
        DayListItem(
            entry.time,
            entryFlags(entry),
            entry.note,
            edit,
            destroy
        )
    }
}
