/*
 * Shows a centered "🎉 Brawo!" that grows and fades for about 1.5 seconds each time the tick
 * argument changes to a positive value. The overlay keeps progress and visibility in remembered
 * state. Its effect, keyed on tick, turns visibility on and hands both states to a private
 * animator, which steps progress toward 1 and then hides the overlay.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

private class CelebrationAnimation(
    private val progress: MutableState<Float>,
    private val visible: MutableState<Boolean>,
) {
    suspend fun animate() {
        val steps = 45
        for (i in 0 until steps) {
            // Progress runs 1/45 up to 45/45, so the last step lands exactly on 1f, and the first
            // write replaces the 1f left by an earlier burst.
            progress.value = (i + 1).toFloat() / steps
            // A new tick cancels this loop at a delay, which leaves visible true while the new run
            // restarts progress.
            delay(33)
        }
        visible.value = false
    }
}

/**
 * A short "🎉" burst over the screen each time tick changes (tick 0 is the start: nothing shows).
 */
@Composable
internal fun CelebrationOverlay(tick: Int) {
    val progress = remember { mutableStateOf(0f) }
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(tick) {
        // Tick 0 is the starting value, so the first composition shows nothing.
        if (tick > 0) {
            visible.value = true
            CelebrationAnimation(progress, visible).animate()
        }
    }
    if (visible.value) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // At progress 1 the text is 64 sp at alpha 0.5; at the start it is 32 sp and fully
            // opaque.
            Text(
                "🎉 Brawo!",
                modifier = Modifier.alpha(1f - progress.value / 2),
                fontSize = (32 + 32 * progress.value).sp,
            )
        }
    }
}
