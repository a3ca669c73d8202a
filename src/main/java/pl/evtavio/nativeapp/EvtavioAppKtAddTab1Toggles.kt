package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Holds the pee, poop and vitamin D toggle states shown as pills.
 */
internal class EvtavioAppKtAddTab1Toggles(
    val peeState: MutableState<Boolean>,
    val poopState: MutableState<Boolean>,
    val vitdState: MutableState<Boolean>
) {

    // Each pill reads and writes its toggle through the delegate accessors generated for AddTab.
    @Composable
    fun invoke(flowRow: FlowRowScope) {
        // Each pill's getter and setter must take the same state, or a pill would show one toggle
        // while changing another.
        TogglePill("💧 Siku", `AddTab$lambda$135`(peeState)) { `AddTab$lambda$136`(peeState, it) }
        TogglePill("💩 Kupa", `AddTab$lambda$139`(poopState)) { `AddTab$lambda$140`(poopState, it) }
        TogglePill("💊 Wit. D", `AddTab$lambda$143`(vitdState)) { `AddTab$lambda$144`(vitdState, it) }
    }
}
