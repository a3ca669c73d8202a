package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The fixed labels that the editor dialogs share, one composable lambda each.
 */
internal object EditorLabels {
    val bottle: @Composable () -> Unit = { Text("Butelka (ml)") }
    val weight: @Composable () -> Unit = { Text("Waga (g)") }
    val note: @Composable () -> Unit = { Text("Notatka") }
    val save: @Composable RowScope.() -> Unit = { Text("Zapisz") }
}
