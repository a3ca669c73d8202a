package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The fixed labels that the editor dialogs share, one composable lambda each.
 */
internal object ComposableSingletons {
    object EvtavioAppKt {
        val lambda_85: @Composable () -> Unit = { Text("Butelka (ml)") }
        val lambda_86: @Composable () -> Unit = { Text("Waga (g)") }
        val lambda_87: @Composable () -> Unit = { Text("Notatka") }
        val lambda_88: @Composable RowScope.() -> Unit = { Text("Zapisz") }
    }
}
