/*
 * Delete callback for one event: passes the event's id to onDeleteEvent.
 */
package pl.evtavio.nativeapp

internal class EventDeleteAction(
    private val onDeleteEvent: (Long) -> Unit,
    private val event: EventItem
) : Function0<Unit> {
    override fun invoke() {
        onDeleteEvent(event.id)
    }
}
