/*
 * Renders a centered, extra-bold text label as the row content of a button.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

internal class EqualHeightOutlinedButtonLabel(
    private val text: String,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        scope: RowScope,
    ) {
        // fillMaxWidth stretches the text across the row, so the centering applies to the full
        // button width.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Black,
        )
    }
}
