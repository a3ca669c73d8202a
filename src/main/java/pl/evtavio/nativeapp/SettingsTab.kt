package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp

/**
 * The Settings tab: account, child data, notifications, exercises, massages, account deletion and
 * the about card in one list. The form fields live here, so leaving the tab clears them.
 */
@Composable
internal fun SettingsTab(
    me: MeResponse,
    settings: SettingsModel?,
    reminders: List<ReminderRule>,
    backgroundEnabled: Boolean,
    exercises: List<ConfigItem>,
    massages: List<ConfigItem>,
    onSaveSettings: (SettingsModel) -> Unit,
    onChangePassword: (String, String) -> Unit,
    onUpdateReminder: (String, Int, Boolean) -> Unit,
    onRequestNotifications: () -> Unit,
    onCreateConfigItem: (ConfigItemPayload) -> Unit,
    onUpdateConfigItem: (Long, ConfigItemUpdatePayload) -> Unit,
    onDeleteAccount: (String) -> Unit,
) {
    val uriHandler = LocalUriHandler.current
    val currentPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val deletePassword = remember { mutableStateOf("") }
    // The child fields start from the loaded settings and start over when those change.
    val childName = remember(settings) { mutableStateOf(settings?.child_name.orEmpty()) }
    val childDob = remember(settings) { mutableStateOf(settings?.child_dob.orEmpty()) }
    val birthWeight = remember(settings) { mutableStateOf(settings?.birth_weight_g?.toString().orEmpty()) }
    val birthHeight = remember(settings) { mutableStateOf(settings?.birth_height_cm?.toString().orEmpty()) }
    val newExercise = remember { mutableStateOf("") }
    val newMassage = remember { mutableStateOf("") }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SettingsTabListContent(
            me, uriHandler, currentPassword, newPassword, onChangePassword, deletePassword, onSaveSettings,
            backgroundEnabled, onRequestNotifications, reminders, onUpdateReminder,
            childName, childDob, birthWeight, birthHeight, onCreateConfigItem, newExercise, exercises,
            onDeleteAccount, onUpdateConfigItem, newMassage, massages,
        ).invoke(this)
    }
}

/**
 * Target of SettingsTabListContent: the Settings tab's list, one card per section.
 */
@Suppress("UNCHECKED_CAST")
internal fun settingsTabListItems(
    me: MeResponse,
    uriHandler: UriHandler,
    currentPassword: MutableState<*>,
    newPassword: MutableState<*>,
    onChangePassword: Function2<*, *, *>,
    deletePassword: MutableState<*>,
    onSaveSettings: Function1<*, *>,
    backgroundEnabled: Boolean,
    onRequestNotifications: Function0<*>,
    reminders: List<*>,
    onUpdateReminder: Function3<*, *, *, *>,
    childName: MutableState<*>,
    childDob: MutableState<*>,
    birthWeight: MutableState<*>,
    birthHeight: MutableState<*>,
    onCreateConfigItem: Function1<*, *>,
    newExercise: MutableState<*>,
    exercises: List<*>,
    onDeleteAccount: Function1<*, *>,
    onUpdateConfigItem: Function2<*, *, *>,
    newMassage: MutableState<*>,
    massages: List<*>,
    scope: LazyListScope,
): Any? {
    scope.SettingsTabItem(
        me,
        uriHandler,
        currentPassword as MutableState<String>,
        newPassword as MutableState<String>,
        onChangePassword as (String, String) -> Unit,
    )
    scope.item {
        ChildSettingsCard(
            childName as MutableState<String>,
            childDob as MutableState<String>,
            birthWeight as MutableState<String>,
            birthHeight as MutableState<String>,
            onSaveSettings as (SettingsModel) -> Unit,
        )
    }
    scope.item {
        NotificationsItem(
            backgroundEnabled,
            onRequestNotifications as () -> Unit,
            reminders as List<ReminderRule>,
            onUpdateReminder as (String, Int, Boolean) -> Unit,
        )(this)
    }
    scope.item {
        ConfigItemsCard(
            "Ćwiczenia",
            "exercise",
            "Nowe ćwiczenie",
            exercises as List<ConfigItem>,
            newExercise as MutableState<String>,
            onCreateConfigItem as (ConfigItemPayload) -> Unit,
            onUpdateConfigItem as (Long, ConfigItemUpdatePayload) -> Unit,
        )
    }
    scope.item {
        ConfigItemsCard(
            "Masaże",
            "massage",
            "Nowy masaż",
            massages as List<ConfigItem>,
            newMassage as MutableState<String>,
            onCreateConfigItem as (ConfigItemPayload) -> Unit,
            onUpdateConfigItem as (Long, ConfigItemUpdatePayload) -> Unit,
        )
    }
    scope.item {
        DeleteAccountItem(
            deletePassword as MutableState<String>,
            onDeleteAccount as (String) -> Unit,
            uriHandler,
        )(this)
    }
    scope.item { PortalCard { PortalCardContent(uriHandler)(this) } }
    return Unit
}

/**
 * Target of SettingsTabRestart, the Settings tab's recomposition restart: it composes
 * SettingsTab again with the composer it is given.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun restartSettingsTab(
    me: MeResponse,
    settings: SettingsModel,
    reminders: List<*>,
    backgroundEnabled: Boolean,
    exercises: List<*>,
    massages: List<*>,
    onSaveSettings: Function1<*, *>,
    onChangePassword: Function2<*, *, *>,
    onUpdateReminder: Function3<*, *, *, *>,
    onRequestNotifications: Function0<*>,
    onCreateConfigItem: Function1<*, *>,
    onUpdateConfigItem: Function2<*, *, *>,
    onDeleteAccount: Function1<*, *>,
    changedFlags: Int,
    defaultFlags: Int,
    composer: Composer,
    changed: Int,
): Any? {
    val content: @Composable () -> Unit = {
        SettingsTab(
            me,
            settings,
            reminders as List<ReminderRule>,
            backgroundEnabled,
            exercises as List<ConfigItem>,
            massages as List<ConfigItem>,
            onSaveSettings as (SettingsModel) -> Unit,
            onChangePassword as (String, String) -> Unit,
            onUpdateReminder as (String, Int, Boolean) -> Unit,
            onRequestNotifications as () -> Unit,
            onCreateConfigItem as (ConfigItemPayload) -> Unit,
            onUpdateConfigItem as (Long, ConfigItemUpdatePayload) -> Unit,
            onDeleteAccount as (String) -> Unit,
        )
    }
    // A composable lambda is compiled to take the composer and the change flags.
    (content as (Composer, Int) -> Unit)(composer, changedFlags or 1)
    return Unit
}

/** The child's name, date of birth and birth measurements; blank fields are saved as null. */
@Composable
internal fun ChildSettingsCard(
    childName: MutableState<String>,
    childDob: MutableState<String>,
    birthWeight: MutableState<String>,
    birthHeight: MutableState<String>,
    onSaveSettings: (SettingsModel) -> Unit,
) {
    SectionCard("Dziecko") {
        OutlinedTextField(childName.value, { childName.value = it }, Modifier.fillMaxWidth(), label = { Text("Imię dziecka") }, singleLine = true)
        OutlinedTextField(childDob.value, { childDob.value = it }, Modifier.fillMaxWidth(), label = { Text("Data urodzenia (RRRR-MM-DD)") }, singleLine = true)
        OutlinedTextField(birthWeight.value, { birthWeight.value = it }, Modifier.fillMaxWidth(), label = { Text("Waga urodzeniowa (g)") }, keyboardOptions = numericKeyboardOptions(), keyboardActions = numericKeyboardActions(), singleLine = true)
        OutlinedTextField(birthHeight.value, { birthHeight.value = it }, Modifier.fillMaxWidth(), label = { Text("Wzrost urodzeniowy (cm)") }, keyboardOptions = numericKeyboardOptions(), keyboardActions = numericKeyboardActions(), singleLine = true)
        GradientButton("Zapisz dane dziecka") {
            onSaveSettings(
                SettingsModel(
                    child_name = childName.value.trim().ifBlank { null },
                    child_dob = childDob.value.trim().ifBlank { null },
                    birth_weight_g = birthWeight.value.trim().toIntOrNull(),
                    birth_height_cm = birthHeight.value.trim().toIntOrNull(),
                ),
            )
        }
    }
}

/**
 * One kind of configurable items (exercises or massages): each item can be renamed, switched on
 * or off and archived, and a new one of this kind can be added at the bottom.
 */
@Composable
internal fun ConfigItemsCard(
    title: String,
    kind: String,
    newLabel: String,
    items: List<ConfigItem>,
    newName: MutableState<String>,
    onCreateConfigItem: (ConfigItemPayload) -> Unit,
    onUpdateConfigItem: (Long, ConfigItemUpdatePayload) -> Unit,
) {
    SectionCard(title) {
        items.forEach { item ->
            // Keyed by id, so a typed name stays with its item when the list changes.
            key(item.id) {
                val name = remember(item.name) { mutableStateOf(item.name) }
                OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedButton(onClick = { onUpdateConfigItem(item.id, ConfigItemUpdatePayload(name = name.value.trim())) }, Modifier.weight(1f), contentPadding = PaddingValues(4.dp)) {
                        Text("Zapisz nazwę")
                    }
                    OutlinedButton(onClick = { onUpdateConfigItem(item.id, ConfigItemUpdatePayload(enabled = !item.enabled)) }, Modifier.weight(1f), contentPadding = PaddingValues(4.dp)) {
                        ConfigToggleLabel(item)
                    }
                    OutlinedButton(onClick = { onUpdateConfigItem(item.id, ConfigItemUpdatePayload(archived = true)) }, Modifier.weight(1f), contentPadding = PaddingValues(4.dp)) {
                        Text("Archiwizuj")
                    }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(newName.value, { newName.value = it }, Modifier.weight(1f), label = { Text(newLabel) }, singleLine = true)
            Button(
                onClick = {
                    onCreateConfigItem(ConfigItemPayload(kind = kind, name = newName.value.trim()))
                    newName.value = ""
                },
                enabled = newName.value.isNotBlank(),
            ) { Text("Dodaj") }
        }
    }
}

/** Intervals offered for every reminder, in minutes; 0 switches the reminder off. */
private val reminderIntervalOptions = listOf(0, 30, 60, 90, 120, 180, 240, 360, 720, 1440)

/**
 * Editor for one reminder rule. Its edits start from the rule and start over when the rule
 * changes; they reach the server only through onSave.
 */
@Composable
internal fun ReminderEditor(rule: ReminderRule, onSave: (String, Int, Boolean) -> Unit) {
    val selected = remember(rule) { mutableIntStateOf(rule.interval_minutes) }
    val enabled = remember(rule) { mutableStateOf(rule.enabled) }
    val expanded = remember(rule) { mutableStateOf(false) }
    // A value set elsewhere (e.g. on the web) is offered too, so the field can show it.
    val options = remember(rule) {
        if (rule.interval_minutes in reminderIntervalOptions) reminderIntervalOptions
        else (reminderIntervalOptions + rule.interval_minutes).sorted()
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        ReminderEditorContent(rule, onSave, selected, enabled, expanded, options)(this)
    }
}

/** Reminder interval as text: off, minutes, whole hours, or hours and minutes. */
internal fun reminderIntervalLabel(minutes: Int): String = when {
    minutes == 0 -> "Wyłączone"
    minutes < 60 -> "$minutes min"
    minutes % 60 == 0 -> "co ${minutes / 60} h"
    else -> "${minutes / 60} h ${minutes % 60} min"
}

/** Password typed into the delete-account field. */
internal fun getDeletePassword(state: MutableState<String>): String = state.value

internal fun setDeletePassword(state: MutableState<String>, value: String) {
    state.value = value
}
