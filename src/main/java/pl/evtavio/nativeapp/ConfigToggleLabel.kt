/*
 * Labels a toggle button with the action that flips the item's enabled state.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ConfigToggleLabel(item: ConfigItem) {
    Text(if (item.enabled) "Wyłącz" else "Włącz")
}
