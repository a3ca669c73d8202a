/*
 * Draws the stats tab as a LazyColumn of three items, each a SectionCard, from the settings,
 * weights and daily stats the caller passes in; it keeps no state of its own. StatsTab builds the
 * cards, and StatsRow writes the label and value lines of the child card and the weight history.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Read-only tab: the child's settings, the weight history and the recent days' sums, each in its
 * own card. Nothing here is editable; the values come from the shared states.
 */
@Composable
internal fun StatsTab(settings: SettingsModel?, weights: List<WeightPoint>, stats: List<RecentStatItem>) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            SectionCard(title = "Dziecko") {
                StatsRow("Imię", settings?.child_name)
                StatsRow("Data urodzenia", settings?.child_dob)
                // Null settings and a null weight both give null, so the row falls back to the
                // placeholder; a weight of 3400 reads "3400 g".
                StatsRow("Waga urodzeniowa", settings?.birth_weight_g?.let { "$it g" })
                StatsRow("Wzrost urodzeniowy", settings?.birth_height_cm?.let { "$it cm" })
            }
        }
        item {
            SectionCard(title = "Historia wagi") {
                // An empty list shows one placeholder line and the forEach below adds nothing;
                // otherwise only the rows show.
                if (weights.isEmpty()) Text("Brak danych", color = MaterialTheme.colorScheme.onSurfaceVariant)
                // Rows follow the list's order, one per point.
                weights.forEach { StatsRow(prettyTs(it.ts), "${it.weight_g} g") }
            }
        }
        item {
            SectionCard(title = "Ostatnie dni") {
                if (stats.isEmpty()) Text("Brak danych", color = MaterialTheme.colorScheme.onSurfaceVariant)
                stats.forEach {
                    Text(it.day, fontWeight = FontWeight.Bold)
                    // A true vitd shows a check mark and a false one shows a dash.
                    Text(
                        "🍼 ${it.bottle_ml_sum} ml • siku ${it.pee_count} • kupa ${it.poop_count} • wit. D ${if (it.vitd) "✓" else "—"}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

/** One "label: value" line; a missing value reads "Brak danych". */
@Composable
internal fun StatsRow(label: String, value: String?) {
    // An empty string is not null, so it prints just the label and the colon.
    Text("$label: ${value ?: "Brak danych"}")
}
