/*
 * Renders pee, poop and vitamin D toggle pills in a flow row, each bound to a caller-owned
 * MutableState.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AddTabToggles(
    val peeState: MutableState<Boolean>,
    val poopState: MutableState<Boolean>,
    val vitdState: MutableState<Boolean>
) {

    // Each pill reads and writes its toggle through the toggle accessors in AddTab.kt.
    @Composable
    fun invoke(flowRow: FlowRowScope) {
        // Writes go into caller-owned MutableState, so any composable reading the same state
        // recomposes with the new value.
        TogglePill("💧 Siku", peeChecked(peeState)) { setPeeChecked(peeState, it) }
        TogglePill("💩 Kupa", poopChecked(poopState)) { setPoopChecked(poopState, it) }
        TogglePill("💊 Wit. D", vitdChecked(vitdState)) { setVitdChecked(vitdState, it) }
    }
}
