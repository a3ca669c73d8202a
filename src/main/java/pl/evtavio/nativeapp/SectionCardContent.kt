/*
 * Renders a titled card section. PortalCard wraps a full-width header row holding the title and an
 * optional action button, then the caller's content lambda, which runs in PortalCard's
 * ColumnScope.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SectionCard(
    title: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    PortalCard {
        // Header row: title on the left, optional action on the right
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Black,
            )
            // The action button appears only when both the label and the callback are given;
            // passing just one of them shows no button and raises no error.
            if (actionLabel != null && onAction != null) {
                SmallHeroAction(actionLabel, onClick = onAction)
            }
        }
        // Caller content is drawn below the header row, inside the same card.
        content()
    }
}
