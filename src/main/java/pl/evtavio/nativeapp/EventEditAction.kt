/*
 * Edit callback for one event: hands it and the editor state to setDayTabEventEditor.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState

internal class EventEditAction(
    private val event: EventItem,
    private val eventEditorState: MutableState<EventItem?>
) : Function0<Unit> {
    override fun invoke() {
        setDayTabEventEditor(eventEditorState, event)
    }
}
