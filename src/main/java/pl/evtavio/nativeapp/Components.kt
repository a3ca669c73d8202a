package pl.evtavio.nativeapp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

// ── SHARED UI ───────────────────────────────────────────────────────────────────

/** The soft background behind every screen, in the theme's container colours. */
internal val appGradient = Brush.verticalGradient(listOf(Color(0xFFE8E7FF), Color(0xFFF7F7FF), Color(0xFFDFF7FF)))

/** Plain app text; the date picker's buttons use it. */
@Composable
internal fun EvtavioText(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier)
}

/** One message in the middle of the screen. */
@Composable
internal fun CenterMessage(text: String) {
    Box(Modifier.fillMaxSize().background(appGradient), contentAlignment = Alignment.Center) {
        Text(text, style = MaterialTheme.typography.titleMedium)
    }
}

/** The app's main call to action: a wide filled button in the primary colour. */
@Composable
internal fun GradientButton(text: String, modifier: Modifier = Modifier.fillMaxWidth(), enabled: Boolean = true, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier.height(48.dp), enabled = enabled, shape = RoundedCornerShape(16.dp)) {
        Text(text, fontWeight = FontWeight.Black)
    }
}

/** Keyboard for whole numbers (ml, grams, codes); Done closes it. */
internal fun numericKeyboardOptions() = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)

@Composable
internal fun numericKeyboardActions(): KeyboardActions {
    val focusManager = LocalFocusManager.current
    return KeyboardActions(onDone = { focusManager.clearFocus() })
}

/** A white rounded card holding a column of content. */
@Composable
internal fun PortalCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)
    }
}

/** A small text action in a card's header. */
@Composable
internal fun SmallHeroAction(label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(label, fontWeight = FontWeight.Bold) }
}

/** A rounded label, e.g. the app version. */
@Composable
internal fun VersionPill(text: String) {
    Text(
        text,
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(50))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        style = MaterialTheme.typography.labelMedium,
    )
}

/** A titled value in a card. */
@Composable
internal fun StatCard(title: String, value: String) {
    PortalCard {
        Text(title, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black)
    }
}

/** Two titled values side by side in one card. */
@Composable
internal fun SessionBannerRow(leftTitle: String, leftValue: String, rightTitle: String, rightValue: String) {
    PortalCard {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Column(Modifier.weight(1f)) {
                Text(leftTitle, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(leftValue, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.weight(1f)) {
                Text(rightTitle, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(rightValue, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** An on/off pill; the selected state shows in the primary container colour. */
@Composable
internal fun TogglePill(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    FilterChip(selected = checked, onClick = { onCheckedChange(!checked) }, label = { Text(label) })
}

/** An outlined button whose label fills and centres in its width. */
@Composable
internal fun EqualHeightOutlinedButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = modifier.height(56.dp), content = { EqualHeightOutlinedButtonLabel(text)(this) })
}

/** "dd.MM.yyyy HH:mm" (UTC) of a server timestamp, or "Brak danych" when there is none. */
internal fun prettyTs(ts: String?): String = ts?.let {
    runCatching {
        DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneOffset.UTC).format(Instant.parse(it))
    }.getOrDefault(it)
} ?: "Brak danych"

/** One row of a day's list: time, flags, note, and its edit and delete actions. */
@Composable
internal fun DayListItem(time: String, flags: String, note: String?, onEdit: () -> Unit, onDelete: () -> Unit) {
    PortalCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("$time  $flags", fontWeight = FontWeight.Bold)
                if (!note.isNullOrBlank()) Text(note, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            TextButton(onClick = onEdit) { Text("Edytuj") }
            TextButton(onClick = onDelete, colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFFDC2626))) { Text("Usuń") }
        }
    }
}
