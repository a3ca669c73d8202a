package pl.evtavio.nativeapp

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.serialization.json.Json

// Visit notes may carry keys this app does not know.
private val visitJson = Json { ignoreUnknownKeys = true }

/**
 * The visit form for the selected day, then one card per visit of that day. The form's fields
 * and the picked PDF live here, so they survive recomposition but not a tab switch.
 */
@Composable
internal fun VisitsTab(
    selectedDay: String,
    visits: List<EventItem>,
    onSelectedDayChanged: (String) -> Unit,
    onAddVisit: (String, String, String, File?) -> Unit,
    onDeleteVisit: (Long) -> Unit,
) {
    val context = LocalContext.current
    val doctor = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val recommendations = remember { mutableStateOf("") }
    val pickedFile = remember { mutableStateOf<File?>(null) }
    // The upload reads a File, so the picked document is copied into the cache dir first.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) pickedFile.value = copyPdfToCache(context, uri)
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            VisitsTabItemContent(selectedDay, onSelectedDayChanged, doctor, description, recommendations, picker, onAddVisit, pickedFile)(this)
        }
        items(visits, key = { it.id }) { visit -> VisitCard(visit, onDeleteVisit) }
    }
}

/** One visit: its VisitMeta fields, or the raw note when the note is not such JSON. */
@Composable
internal fun VisitCard(visit: EventItem, onDeleteVisit: (Long) -> Unit) {
    val meta = remember(visit.note) {
        runCatching { visitJson.decodeFromString(VisitMeta.serializer(), visit.note.orEmpty()) }.getOrNull()
    }
    PortalCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${visit.time}  ${visit.title}", fontWeight = FontWeight.Bold)
                if (meta == null) {
                    visit.note?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                } else {
                    if (meta.doctor.isNotBlank()) Text("Lekarz: ${meta.doctor}")
                    if (meta.description.isNotBlank()) Text("Opis: ${meta.description}")
                    if (meta.recommendations.isNotBlank()) Text("Zalecenia: ${meta.recommendations}")
                    if (meta.attachment.isNotBlank()) Text("📎 ${meta.attachment}", color = MaterialTheme.colorScheme.primary)
                }
            }
            TextButton(
                onClick = VisitsTabDeleteAction(onDeleteVisit, visit),
                colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFFDC2626)),
            ) { Text("Usuń") }
        }
    }
}

/** Copies the picked document into the cache dir under its display name, ending with .pdf. */
internal fun copyPdfToCache(context: Context, uri: Uri): File {
    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null } ?: "wizyta.pdf"
    val file = File(context.cacheDir, if (name.endsWith(".pdf", ignoreCase = true)) name else "$name.pdf")
    context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
    return file
}
