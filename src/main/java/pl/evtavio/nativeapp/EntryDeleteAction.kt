/*
 * Delete callback for one entry: passes the entry's id to onDeleteEntry.
 */
package pl.evtavio.nativeapp

internal class EntryDeleteAction(
    private val onDeleteEntry: (Long) -> Unit,
    private val entry: EntryItem
) : Function0<Unit> {
    override fun invoke() {
        onDeleteEntry(entry.id)
    }
}
