/*
 * Helmet edit callback for one event: hands it and its editor state to setDayTabHelmetEditor.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState

internal class EventHelmetEditAction(
    private val event: EventItem,
    private val helmetEditorState: MutableState<EventItem?>
) : Function0<Unit> {
    override fun invoke() {
        pl.evtavio.nativeapp.setDayTabHelmetEditor(helmetEditorState, event)
    }
}
