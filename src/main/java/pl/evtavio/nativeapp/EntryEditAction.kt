/*
 * Edit callback for one entry: hands it and the editor state to setDayTabEntryEditor.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState

internal class EntryEditAction(
    private val entry: EntryItem,
    private val entryEditorState: MutableState<EntryItem?>
) : Function0<Unit> {
    override fun invoke() {
        setDayTabEntryEditor(entryEditorState, entry)
    }
}
