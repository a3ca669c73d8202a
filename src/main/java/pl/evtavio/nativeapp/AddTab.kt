/*
 * Composes the Add tab and the shortcut manager dialog it opens. AddTab keeps every form field in
 * remembered states and passes them, with its callbacks, through AddTabListContent into
 * addTabListItems, which adds the first list items; AddTab then appends the event card after them.
 * Form values leave only through the callbacks, and the entry and symptoms forms clear themselves
 * right after calling theirs. A section's manage action sets managedSection, which keeps
 * ShortcutManagerDialog composed until its dismiss callback resets it, and restartAddTab composes
 * AddTab again from untyped arguments.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.UUID

/** The shortcut sections: ready actions, and drafts of notes. */
private val shortcutSections = listOf("quick" to "Szybkie akcje", "draft" to "Szkice wpisów")

/**
 * The Add tab: the latest events, a new entry (toggles, bottle, weight, note), events (bath,
 * exercise, massage), shortcuts, sleep and helmet therapy. The form states live here; each action
 * goes to its callback.
 */
@Composable
internal fun AddTab(
    dashboard: DashboardResponse?,
    sleepStatus: SleepStatus?,
    helmetStatus: SleepStatus?,
    shortcuts: List<ShortcutItem>,
    onSubmitEntry: (EntryPayload) -> Unit,
    onEvent: (String, String, String) -> Unit,
    onStartSleep: () -> Unit,
    onEndSleep: () -> Unit,
    onToggleHelmet: () -> Unit,
    onSubmitSymptoms: (String) -> Unit,
    onSaveShortcuts: (List<ShortcutItem>) -> Unit,
    onShortcutClick: (ShortcutItem) -> Unit,
) {
    // Holds the key of the section whose manager dialog is open, such as "quick" or "draft"; null
    // keeps the dialog closed, and only the manage buttons and the dialog's dismiss callback
    // change it.
    val managedSection = remember { mutableStateOf<String?>(null) }
    // These three travel as untyped states and are read back through the toggle accessors, so they
    // must keep holding Booleans or those accessors' casts throw.
    val pee = remember { mutableStateOf(false) }
    val poop = remember { mutableStateOf(false) }
    val vitd = remember { mutableStateOf(false) }
    // Bottle and weight stay raw text while typing; they are parsed only on submit, so input like
    // "12a" stays in the field but is sent as null.
    val bottle = remember { mutableStateOf("") }
    val weight = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    // The symptoms text is only shown and sent while a helmet session is active, and it is cleared
    // after each submit.
    val symptoms = remember { mutableStateOf("") }
    // Unlike the entry form, the event fields are not cleared after an event is sent, so one name
    // and note can be reused for several events.
    val eventTitle = remember { mutableStateOf("") }
    val eventNote = remember { mutableStateOf("") }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Missing dashboard or statuses become default-constructed values so the list always
        // renders. The arguments must follow the constructor order of AddTabListContent; several
        // neighbours share a type, so a swap still compiles but wires the wrong state or action.
        AddTabListContent(
            dashboard ?: DashboardResponse(), managedSection, onSubmitEntry, pee, poop, vitd, bottle, weight, note,
            shortcuts, onShortcutClick, sleepStatus ?: SleepStatus(), onStartSleep, onEndSleep, helmetStatus ?: SleepStatus(),
            symptoms, onToggleHelmet, onSubmitSymptoms,
        ).invoke(this)
        item {
            SectionCard("Zdarzenie") {
                OutlinedTextField(eventTitle.value, { eventTitle.value = it }, Modifier.fillMaxWidth(), label = { Text("Nazwa ćwiczenia lub masażu") })
                OutlinedTextField(eventNote.value, { eventNote.value = it }, Modifier.fillMaxWidth(), label = { Text("Notatka zdarzenia") })
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A bath needs no name; an exercise or a massage takes the typed one.
                    EqualHeightOutlinedButton("🛁 Kąpiel", Modifier.weight(1f)) { onEvent("bath", "Kąpiel", eventNote.value) }
                    EqualHeightOutlinedButton("🤸 Ćwiczenie", Modifier.weight(1f)) {
                        // A blank or whitespace-only title falls back to "Ćwiczenie", while a
                        // typed one such as "Rowerek" is sent unchanged.
                        onEvent("exercise", eventTitle.value.ifBlank { "Ćwiczenie" }, eventNote.value)
                    }
                    EqualHeightOutlinedButton("💆 Masaż", Modifier.weight(1f)) {
                        onEvent("massage", eventTitle.value.ifBlank { "Masaż" }, eventNote.value)
                    }
                }
            }
        }
    }
    // The dialog sits outside the LazyColumn and is composed only while a section is chosen; its
    // dismiss callback nulls the state, which removes it.
    managedSection.value?.let { section ->
        ShortcutManagerDialog(section, shortcuts, onSaveShortcuts) { managedSection.value = null }
    }
}

/** Target of AddTabListContent: the Add tab's list. */
@OptIn(ExperimentalLayoutApi::class)
@Suppress("UNCHECKED_CAST")
internal fun addTabListItems(
    dashboard: DashboardResponse,
    managedSection: MutableState<*>,
    onSubmitEntry: Function1<*, *>,
    pee: MutableState<*>,
    poop: MutableState<*>,
    vitd: MutableState<*>,
    bottle: MutableState<*>,
    weight: MutableState<*>,
    note: MutableState<*>,
    shortcuts: List<*>,
    onShortcutClick: Function1<*, *>,
    sleepStatus: SleepStatus,
    onStartSleep: Function0<*>,
    onEndSleep: Function0<*>,
    helmetStatus: SleepStatus,
    symptoms: MutableState<*>,
    onToggleHelmet: Function0<*>,
    onSubmitSymptoms: Function1<*, *>,
    scope: LazyListScope,
): Any? = with(scope) {
    // These casts are unchecked, so a state holding another type is not caught here but fails
    // later when its value is used as a String.
    val bottleText = bottle as MutableState<String>
    val weightText = weight as MutableState<String>
    val noteText = note as MutableState<String>
    val symptomsText = symptoms as MutableState<String>
    // Each item delegates to a small content class, invoked with the item scope it is given.
    item { AddTabLatestEventsItem(dashboard).invoke(this) }
    item { AddTabWeightStat(dashboard).invoke(this) }
    item {
        SectionCard("Nowy wpis") {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The three toggles are shown as pills in a wrapping row and write straight into
                // AddTab's states.
                AddTabToggles(pee as MutableState<Boolean>, poop as MutableState<Boolean>, vitd as MutableState<Boolean>).invoke(this)
            }
            // The numeric keyboard's Done action only clears focus; it does not submit the entry.
            OutlinedTextField(bottleText.value, { bottleText.value = it }, Modifier.fillMaxWidth(), label = { Text("Butelka (ml)") }, keyboardOptions = numericKeyboardOptions(), keyboardActions = numericKeyboardActions(), singleLine = true)
            OutlinedTextField(weightText.value, { weightText.value = it }, Modifier.fillMaxWidth(), label = { Text("Waga (g)") }, keyboardOptions = numericKeyboardOptions(), keyboardActions = numericKeyboardActions(), singleLine = true)
            OutlinedTextField(noteText.value, { noteText.value = it }, Modifier.fillMaxWidth(), label = { Text("Notatka") })
            GradientButton("Zapisz wpis") {
                // Numbers that do not parse are left out; the form empties once the entry is handed over.
                (onSubmitEntry as (EntryPayload) -> Unit)(
                    EntryPayload(
                        pee = peeChecked(pee), poop = poopChecked(poop), vitd = vitdChecked(vitd),
                        bottle_ml = bottleText.value.toIntOrNull(), weight_g = weightText.value.toIntOrNull(),
                        note = noteText.value.takeUnless { it.isBlank() },
                    ),
                )
                // The payload has already captured every value before these resets run, so
                // clearing the form cannot change what was sent.
                setPeeChecked(pee, false)
                setPoopChecked(poop, false)
                setVitdChecked(vitd, false)
                bottleText.value = ""
                weightText.value = ""
                noteText.value = ""
            }
        }
    }
    item {
        SectionCard("Skróty") {
            // Only the two listed section keys are shown; a shortcut whose section matches neither
            // never appears in this card.
            shortcutSections.forEach { (section, title) ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                    Text(title, Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    // Setting the section here is what makes AddTab compose ShortcutManagerDialog
                    // for that section.
                    SmallHeroAction("Zarządzaj: $title") { (managedSection as MutableState<String?>).value = section }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    (shortcuts as List<ShortcutItem>).filter { it.section == section }.forEach { shortcut ->
                        TextButton(onClick = { (onShortcutClick as (ShortcutItem) -> Unit)(shortcut) }) { Text(shortcut.label) }
                    }
                }
            }
        }
    }
    item {
        SectionCard("Sen") {
            Text(sessionStatusText(sleepStatus))
            // The sleep card offers exactly one action, chosen by whether the session is active.
            if (sleepStatus.active) GradientButton("Zakończ sen", onClick = onEndSleep as () -> Unit)
            else GradientButton("Rozpocznij sen", onClick = onStartSleep as () -> Unit)
        }
    }
    item {
        SectionCard("Terapia kaskiem") {
            Text(sessionStatusText(helmetStatus))
            // Starting therapy goes through onToggleHelmet, but ending it goes through
            // onSubmitSymptoms with the typed text instead.
            if (helmetStatus.active) {
                // Ending takes the optional symptoms; the field empties afterwards.
                OutlinedTextField(symptomsText.value, { symptomsText.value = it }, Modifier.fillMaxWidth(), label = { Text("Symptomy (opcjonalnie)") })
                GradientButton("Zakończ terapię") {
                    (onSubmitSymptoms as (String) -> Unit)(symptomsText.value)
                    symptomsText.value = ""
                }
            } else {
                GradientButton("Rozpocznij terapię", onClick = onToggleHelmet as () -> Unit)
            }
        }
    }
}

/** "Trwa od …" with the elapsed time, the last session's end, or that none has been recorded. */
internal fun sessionStatusText(status: SleepStatus): String {
    // Hours do not wrap: 3725 seconds gives 1, 62 % 60 = 2 and 5, so "1:02:05", while 90000
    // seconds gives "25:00:00".
    val elapsed = "%d:%02d:%02d".format(status.elapsed_seconds / 3600, status.elapsed_seconds / 60 % 60, status.elapsed_seconds % 60)
    return when {
        status.active -> "Trwa od ${prettyTs(status.started_at)} ($elapsed)"
        // An inactive status with no end time reads "Brak sesji", even when elapsed_seconds is
        // nonzero.
        status.ended_at != null -> "Zakończono ${prettyTs(status.ended_at)} ($elapsed)"
        else -> "Brak sesji"
    }
}

// The accessors of the Add tab's toggles.
internal fun peeChecked(state: MutableState<*>): Boolean = state.value as Boolean
/**
 * Each setter writes through an unchecked cast, and each getter casts the stored value to Boolean,
 * which throws if the state holds anything else.
 */
@Suppress("UNCHECKED_CAST")
internal fun setPeeChecked(state: MutableState<*>, value: Boolean) { (state as MutableState<Boolean>).value = value }
internal fun poopChecked(state: MutableState<*>): Boolean = state.value as Boolean
@Suppress("UNCHECKED_CAST")
internal fun setPoopChecked(state: MutableState<*>, value: Boolean) { (state as MutableState<Boolean>).value = value }
internal fun vitdChecked(state: MutableState<*>): Boolean = state.value as Boolean
@Suppress("UNCHECKED_CAST")
internal fun setVitdChecked(state: MutableState<*>, value: Boolean) { (state as MutableState<Boolean>).value = value }

/**
 * Target of AddTabRestart, the Add tab's recomposition restart: it composes AddTab again with
 * the composer it is given.
 */
@Suppress("UNCHECKED_CAST")
internal fun restartAddTab(
    dashboard: DashboardResponse,
    sleepStatus: SleepStatus,
    helmetStatus: SleepStatus,
    shortcuts: List<*>,
    onSubmitEntry: Function1<*, *>,
    onEvent: Function3<*, *, *, *>,
    onStartSleep: Function0<*>,
    onEndSleep: Function0<*>,
    onToggleHelmet: Function0<*>,
    onSubmitSymptoms: Function1<*, *>,
    onSaveShortcuts: Function1<*, *>,
    onShortcutClick: Function1<*, *>,
    changedFlags: Int,
    defaultFlags: Int,
    composer: Composer,
    changed: Int,
): Any? {
    // Every untyped argument is cast back to AddTab's parameter types; these casts are unchecked,
    // so a mismatched callback fails only when it is called. The content is then invoked with the
    // composer and changedFlags with its lowest bit set.
    val content: @Composable () -> Unit = {
        AddTab(
            dashboard, sleepStatus, helmetStatus, shortcuts as List<ShortcutItem>, onSubmitEntry as (EntryPayload) -> Unit,
            onEvent as (String, String, String) -> Unit, onStartSleep as () -> Unit, onEndSleep as () -> Unit,
            onToggleHelmet as () -> Unit, onSubmitSymptoms as (String) -> Unit, onSaveShortcuts as (List<ShortcutItem>) -> Unit,
            onShortcutClick as (ShortcutItem) -> Unit,
        )
    }
    (content as (Composer, Int) -> Unit)(composer, changedFlags or 1)
    return Unit
}

/** What a shortcut does, in one line. */
internal fun shortcutSummary(item: ShortcutItem): String = when {
    // A bottle shortcut with no amount shows 180 ml. Any other shortcut joins its non-blank parts,
    // so category "draft", title "Kolka" and no note give "draft · Kolka".
    item.actionType == "entry_bottle" -> "🍼 ${item.bottleMl ?: 180} ml"
    else -> listOf(item.category, item.title, item.note.orEmpty()).filter { it.isNotBlank() }.joinToString(" · ")
}

/**
 * The shortcut manager of one section: its shortcuts with edit and delete, and the form of a new
 * or edited one. Every change is handed to onSaveShortcuts as the whole new list.
 */
@Composable
internal fun ShortcutManagerDialog(section: String, shortcuts: List<ShortcutItem>, onSaveShortcuts: (List<ShortcutItem>) -> Unit, onDismiss: () -> Unit) {
    // A null editing item hides the save button; every form field is kept as text and converted
    // only when saving.
    val editing = remember { mutableStateOf<ShortcutItem?>(null) }
    val label = remember { mutableStateOf("") }
    val actionType = remember { mutableStateOf("") }
    val bottleMl = remember { mutableStateOf("") }
    val category = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    // Creating and editing share this loader: a new shortcut is just an unsaved item with a fresh
    // random id, so on save it is not found in the list and is appended.
    fun open(item: ShortcutItem) {
        editing.value = item
        label.value = item.label
        actionType.value = item.actionType
        bottleMl.value = item.bottleMl?.toString().orEmpty()
        category.value = item.category
        title.value = item.title
        note.value = item.note.orEmpty()
    }
    // The title falls back to the raw section key when it is unlisted. On save, a blank label
    // becomes "Skrót", the draft section always stores actionType "draft" with category fallback
    // "note", and an unparsable amount becomes null. A saved shortcut replaces the one with the
    // same id in place, keeping list order. Deleting filters the full list, not only this
    // section's items.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(shortcutSections.toMap()[section] ?: section, style = MaterialTheme.typography.titleMedium) },
        text = {
            ShortcutManagerDialogContent(
                editing = editing.value,
                onStartCreate = { open(ShortcutItem(UUID.randomUUID().toString(), section, "", if (section == "quick") "entry_bottle" else "draft", "", "")) },
                items = shortcuts.filter { it.section == section },
                label = label, section = section, actionType = actionType, bottleMl = bottleMl, category = category,
                title = title, note = note,
                onEdit = { open(it) },
                onDelete = { item -> onSaveShortcuts(shortcuts.filterNot { it.id == item.id }) },
            )()
        },
        confirmButton = {
            editing.value?.let { item ->
                TextButton(onClick = {
                    // A blank category or title falls back to the action type and the label.
                    val saved = item.copy(
                        label = label.value.ifBlank { "Skrót" },
                        actionType = if (section == "quick") actionType.value else "draft",
                        category = category.value.ifBlank { if (section == "quick") actionType.value else "note" },
                        title = title.value.ifBlank { label.value },
                        note = note.value.ifBlank { null },
                        bottleMl = bottleMl.value.toIntOrNull(),
                    )
                    val exists = shortcuts.any { it.id == item.id }
                    onSaveShortcuts(if (exists) shortcuts.map { if (it.id == item.id) saved else it } else shortcuts + saved)
                    editing.value = null
                }) { Text("Zapisz skrót") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Zamknij") } },
    )
}
