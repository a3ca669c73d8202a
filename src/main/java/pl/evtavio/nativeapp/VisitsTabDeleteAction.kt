/*
 * Binds one visit to a delete callback and passes its id when invoked.
 */
package pl.evtavio.nativeapp

class VisitsTabDeleteAction(
    private val onDeleteVisit: (Long) -> Unit,
    private val visit: EventItem
) : () -> Unit {

    override fun invoke() {
        onDeleteVisit(visit.id)
    }
}
