package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The key a done mark is stored under: the plan entry's day, time and title. */
internal fun vaxKey(item: VaxPlanItem): String = "${item.day}|${item.time}|${item.title}"

/** The same key for a payload, so a save can tell whether the done mark has to move. */
internal fun vaxKey(payload: VaxPlanPayload): String = "${payload.day}|${payload.time}|${payload.title}"

/**
 * The vaccination plan: each entry shows its done mark or a button that marks it done on the
 * selected day. Entries are added and edited in one dialog whose state lives here.
 */
@Composable
internal fun VaccinesTab(
    vaxPlan: List<VaxPlanItem>,
    vaxDone: List<VaxDoneItem>,
    selectedDay: String,
    onSavePlanItem: (VaxPlanItem?, VaxPlanPayload) -> Unit,
    onMarkDone: (VaxPlanItem) -> Unit,
) {
    val editing = remember { mutableStateOf<VaxPlanItem?>(null) }
    // True while the dialog is open for a new entry (editing then stays null).
    val adding = remember { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        VaccinesTabListContent(vaxPlan, editing, selectedDay, vaxDone, onMarkDone, adding).invoke(this)
    }

    if (adding.value || editing.value != null) {
        val old = editing.value
        VaxPlanEditorDialog(
            item = old,
            onDismiss = {
                adding.value = false
                editing.value = null
            },
            onSave = { payload ->
                onSavePlanItem(old, payload)
                adding.value = false
                editing.value = null
            },
        )
    }
}

/** The list body of the vaccines tab: a header with the add action, then one card per entry. */
@Suppress("UNCHECKED_CAST")
internal fun vaccinesTabListItems(
    vaxPlan: List<*>,
    editing: MutableState<*>,
    selectedDay: String,
    vaxDone: List<*>,
    onMarkDone: Function1<*, *>,
    adding: MutableState<*>,
    scope: LazyListScope,
): Any? {
    val plan = vaxPlan as List<VaxPlanItem>
    val done = vaxDone as List<VaxDoneItem>
    scope.item {
        SectionCard(title = "Plan szczepień", actionLabel = "Dodaj", onAction = { (adding as MutableState<Boolean>).value = true }) {
            if (plan.isEmpty()) Text("Brak szczepień w planie", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    scope.items(plan.size) { index ->
        val item = plan[index]
        val mark = done.firstOrNull { it.vax_key == vaxKey(item) }
        PortalCard {
            Text(item.title, fontWeight = FontWeight.Bold)
            Text("${item.day} • ${item.time}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            item.subtitle?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            if (mark != null) {
                Text("✅ Wykonano: ${prettyTs(mark.done_at)}", color = Color(0xFF16A34A), fontWeight = FontWeight.Bold)
            } else {
                Button(onClick = { (onMarkDone as (VaxPlanItem) -> Unit)(item) }) { Text("Oznacz jako wykonane ($selectedDay)") }
            }
            TextButton(onClick = { (editing as MutableState<VaxPlanItem?>).value = item }) { Text("Edytuj") }
        }
    }
    return Unit
}

/** Adds a plan entry (item = null) or edits the given one; blank subtitle is sent as null. */
@Composable
internal fun VaxPlanEditorDialog(item: VaxPlanItem?, onDismiss: () -> Unit, onSave: (VaxPlanPayload) -> Unit) {
    val day = remember(item) { mutableStateOf(item?.day.orEmpty()) }
    val time = remember(item) { mutableStateOf(item?.time.orEmpty()) }
    val title = remember(item) { mutableStateOf(item?.title.orEmpty()) }
    val subtitle = remember(item) { mutableStateOf(item?.subtitle.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (item == null) "Nowe szczepienie" else "Edytuj szczepienie") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(day.value, { day.value = it }, label = { Text("Dzień") })
                OutlinedTextField(time.value, { time.value = it }, label = { Text("Godzina") })
                OutlinedTextField(title.value, { title.value = it }, label = { Text("Szczepionka") })
                OutlinedTextField(subtitle.value, { subtitle.value = it }, label = { Text("Opis") })
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onSave(VaxPlanPayload(day.value, time.value, title.value, subtitle.value.ifBlank { null }))
            }) { Text("Zapisz") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Anuluj") } },
    )
}
