package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private class CelebrationAnimation(
    private val progress: MutableState<Float>,
    private val visible: MutableState<Boolean>,
) {
    /**
     * 45 steps of 33 ms last about 1.5 s, and progress ends at exactly 1f before hiding.
     */
    suspend fun animate() {
        val steps = 45
        for (i in 0 until steps) {
            progress.value = (i + 1).toFloat() / steps
            delay(33)
        }
        visible.value = false
    }
}
