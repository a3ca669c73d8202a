package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The Day tab: the selected day with its summary, entries and events. The editors and the date
 * picker are local to the tab; saving and deleting only call the given callbacks, and the scaffold
 * reloads the day when the selected day changes.
 */
@Composable
internal fun DayTab(
    selectedDay: String,
    availableDays: List<String>,
    onSelectedDayChanged: (String) -> Unit,
    day: DayResponse?,
    onSaveEntry: (Pair<Long, EntryPayload>) -> Unit,
    onDeleteEntry: (Long) -> Unit,
    onSaveEvent: (Long, EventPayload) -> Unit,
    onSaveHelmetSession: (Long, HelmetEditPayload) -> Unit,
    onDeleteEvent: (Long) -> Unit,
) {
    val pickerOpen = remember { mutableStateOf(false) }
    val entryEditor = remember { mutableStateOf<EntryItem?>(null) }
    val eventEditor = remember { mutableStateOf<EventItem?>(null) }
    val helmetEditor = remember { mutableStateOf<EventItem?>(null) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        DayTabListContent(
            day, onDeleteEntry, selectedDay, pickerOpen, onDeleteEvent, entryEditor, onSelectedDayChanged, eventEditor, helmetEditor,
        ).invoke(this)
    }

    if (pickerOpen.value) {
        DayTabDatePicker(selectedDay, availableDays, onSelectedDayChanged) { pickerOpen.value = false }
    }
    entryEditor.value?.let { entry ->
        DayTabEntryEditor(entry, { onSaveEntry(entry.id to it); entryEditor.value = null }) { entryEditor.value = null }
    }
    eventEditor.value?.let { event ->
        DayTabEventEditor(event, { onSaveEvent(event.id, it); eventEditor.value = null }) { eventEditor.value = null }
    }
    helmetEditor.value?.let { event ->
        DayTabHelmetEditor(event, { onSaveHelmetSession(event.id, it); helmetEditor.value = null }) { helmetEditor.value = null }
    }
}

/**
 * Target of DayTabListContent: the Day tab's list. A null day (not loaded yet)
 * shows the header and the summary's loading text, with no rows.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun dayTabListItems(
    day: DayResponse?,
    onDeleteEntry: Function1<*, *>,
    selectedDay: String,
    pickerOpen: MutableState<*>,
    onDeleteEvent: Function1<*, *>,
    entryEditor: MutableState<*>,
    onSelectedDayChanged: Function1<*, *>,
    eventEditor: MutableState<*>,
    helmetEditor: MutableState<*>,
    scope: LazyListScope,
): Any? {
    scope.item {
        SectionCard("Dzień", actionLabel = "Wybierz dzień", onAction = { (pickerOpen as MutableState<Boolean>).value = true }) {
            Text(selectedDay, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
    }
    scope.item { DayTabSummaryItem(day).invoke(this) }

    // Entries and events share one list, so their keys carry a prefix to stay unique across both.
    val entries = day?.entries.orEmpty()
    scope.items(
        entries.size,
        key = DayEntryKey({ "entry-${it.id}" }, entries),
        contentType = DayEntryContentType(DayEntryDefaultContentType, entries),
    ) {
        DayEntryItem(entries, onDeleteEntry as (Long) -> Unit, entryEditor as MutableState<EntryItem?>).invoke(this, it)
    }

    val events = day?.events.orEmpty()
    scope.items(
        events.size,
        key = DayEventKey({ "event-${it.id}" }, events),
        contentType = DayEventContentType(DayEventDefaultContentType, events),
    ) { index ->
        val event = events[index]
        // Helmet-therapy sessions are edited as start, end and symptoms, not as a title and note.
        val edit = if (event.category == "helmet") {
            EventHelmetEditAction(event, helmetEditor as MutableState<EventItem?>)
        } else {
            EventEditAction(event, eventEditor as MutableState<EventItem?>)
        }
        DayListItem(event.time, "${event.category} · ${event.title}", event.note, edit, EventDeleteAction(onDeleteEvent as (Long) -> Unit, event))
    }
    return Unit
}

/** Summary chip: the day's bottle total. */
internal class DayTabBottleChipLabel(private val dayData: DayResponse) {
    @Composable
    fun invoke() {
        Text("🍼 ${dayData.summary.bottle_ml_sum} ml")
    }
}

/** Summary chip: how many pees. */
internal class DayTabPeeChipLabel(private val dayData: DayResponse) {
    @Composable
    fun invoke() {
        Text("💧 Siku: ${dayData.summary.pee_count}")
    }
}

/** Summary chip: how many poops. */
internal class DayTabPoopChipLabel(private val dayData: DayResponse) {
    @Composable
    fun invoke() {
        Text("💩 Kupa: ${dayData.summary.poop_count}")
    }
}

/** Summary chip: whether vitamin D was given. */
internal class DayTabVitdChipLabel(private val dayData: DayResponse) {
    @Composable
    fun invoke() {
        Text("💊 Wit. D: ${if (dayData.summary.vitd) "tak" else "nie"}")
    }
}

/** The set parts of an entry, e.g. "Siku · 🍼 120 ml"; empty when nothing is set. */
internal fun entryFlags(entry: EntryItem): String = listOfNotNull(
    "💧 Siku".takeIf { entry.pee },
    "💩 Kupa".takeIf { entry.poop },
    "💊 Wit. D".takeIf { entry.vitd },
    entry.bottle_ml?.let { "🍼 $it ml" },
    entry.weight_g?.let { "⚖️ $it g" },
).joinToString(" · ")

internal fun setDayTabEntryEditor(state: MutableState<EntryItem?>, entry: EntryItem) {
    state.value = entry
}

internal fun setDayTabEventEditor(state: MutableState<EventItem?>, event: EventItem) {
    state.value = event
}

internal fun setDayTabHelmetEditor(state: MutableState<EventItem?>, event: EventItem) {
    state.value = event
}

/**
 * Only the available days can be picked. The selected day is shown at UTC midnight, matching the
 * UTC reading of AvailableDaysSelectableDates and AvailableDaysConfirmButton.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DayTabDatePicker(selectedDay: String, availableDays: List<String>, onSelect: (String) -> Unit, onClose: () -> Unit) {
    val state = rememberDatePickerState(
        initialSelectedDateMillis = runCatching { LocalDate.parse(selectedDay) }.getOrNull()?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli(),
        selectableDates = AvailableDaysSelectableDates(availableDays.map(LocalDate::parse).toSet()),
    )
    DatePickerDialog(
        onDismissRequest = onClose,
        confirmButton = { AvailableDaysConfirmButton(state) { onSelect(it); onClose() } },
        dismissButton = { AvailableDaysDismissButton(onClose) },
    ) { AvailableDaysPicker(state) }
}

/** Edits an entry; the fields start from the entry, with "" for a missing number or note. */
@Composable
internal fun DayTabEntryEditor(entry: EntryItem, onSave: (EntryPayload) -> Unit, onClose: () -> Unit) {
    val pee = remember(entry) { mutableStateOf(entry.pee) }
    val poop = remember(entry) { mutableStateOf(entry.poop) }
    val vitd = remember(entry) { mutableStateOf(entry.vitd) }
    val bottle = remember(entry) { mutableStateOf(entry.bottle_ml?.toString() ?: "") }
    val weight = remember(entry) { mutableStateOf(entry.weight_g?.toString() ?: "") }
    val note = remember(entry) { mutableStateOf(entry.note ?: "") }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { EntryEditorSaveButton(onSave, pee, poop, vitd, bottle, weight, note)() },
        dismissButton = { EntryEditorDismissButton(onClose)() },
        title = { Text("Edytuj wpis") },
        text = { EntryEditorFields(pee, poop, vitd, bottle, weight, note)() },
    )
}

/** Edits an event's title and note; its category is kept. */
@Composable
internal fun DayTabEventEditor(event: EventItem, onSave: (EventPayload) -> Unit, onClose: () -> Unit) {
    val title = remember(event) { mutableStateOf(event.title) }
    val note = remember(event) { mutableStateOf(event.note ?: "") }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { EventEditorSaveButton(onSave, event, title, note)() },
        dismissButton = { EntryEditorDismissButton(onClose)() },
        title = { Text("Edytuj zdarzenie") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = title.value, onValueChange = { title.value = it }, label = { Text("Tytuł") }, singleLine = true)
                OutlinedTextField(value = note.value, onValueChange = { note.value = it }, label = EditorLabels.note)
            }
        },
    )
}

/**
 * Edits a helmet-therapy session. Start, end and symptoms come from a note holding
 * "HH:MM:SS–HH:MM:SS · Symptomy: …", otherwise they start empty; blank symptoms are saved as null.
 */
@Composable
internal fun DayTabHelmetEditor(event: EventItem, onSave: (HelmetEditPayload) -> Unit, onClose: () -> Unit) {
    val times = remember(event) { Regex("""(\d{2}:\d{2}:\d{2})–(\d{2}:\d{2}:\d{2})""").find(event.note.orEmpty())?.groupValues }
    val start = remember(event) { mutableStateOf(times?.get(1) ?: "") }
    val end = remember(event) { mutableStateOf(times?.get(2) ?: "") }
    val symptoms = remember(event) { mutableStateOf(event.note.orEmpty().substringAfter(" · Symptomy: ", "")) }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            Button(
                onClick = { onSave(HelmetEditPayload(start.value, end.value, symptoms.value.ifBlank { null })) },
                content = EditorLabels.save,
            )
        },
        dismissButton = { EntryEditorDismissButton(onClose)() },
        title = { Text("Sesja terapii kaskiem") },
        text = { HelmetEditorDialogContent(start, end, symptoms) },
    )
}
