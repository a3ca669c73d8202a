package pl.evtavio.nativeapp

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneOffset.UTC
import java.time.format.DateTimeFormatter
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Day tab's jobs: picking a day, its summary and rows, and editing or deleting them, against the stub. */
class DayTabTest : AppTestBase() {
    private val today = LocalDate.now(UTC)

    @After
    fun resetClock() {
        stub.clock = Clock.systemUTC()
    }

    @Test
    fun picksOnlyAvailableDaysAndSumsTheChosenOne() {
        val email = signedIn()
        val other = if (today.dayOfMonth > 1) today.minusDays(1) else today.plusDays(1)
        at(other, 8)
        post(email, "/api/entry", """{"pee":true,"bottle_ml":60}""")
        resetClock()
        // While the stub's lock is held it answers nothing, so the summary still waits for the day.
        val seen = stub.log.size
        launch()
        compose.waitUntil(10_000) { stub.log.drop(seen).any { "/api/auth/me" in it } }
        synchronized(stub) {
            waitFor(email)
            tab("Dzień")
            waitFor("Ładowanie…")
        }
        waitFor("🍼 0 ml")
        tab("Dodaj")
        addEntry("💧 Siku", "💊 Wit. D", bottle = "120")
        addEntry("💧 Siku", "💩 Kupa", bottle = "30")
        tab("Dzień")
        listOf("🍼 150 ml", "💧 Siku: 2", "💩 Kupa: 1", "💊 Wit. D: tak").forEach { waitFor(it) }
        // A half-typed visit date is the selected day too: the picker opens with no date selected.
        tab("Wizyty")
        type("Data", "2026-12-1")
        tab("Dzień")
        click("Wybierz dzień")
        dayCell(today.withDayOfMonth(if (today.dayOfMonth > 2) 1 else 3)).assertIsNotEnabled()
        // The picker may still be settling on its month: tap until the day is selected.
        compose.waitUntil(10_000) {
            dayCell(other).performClick()
            runCatching { dayCell(other).assertIsSelected() }.isSuccess
        }
        click("OK")
        waitFor(other.toString())
        listOf("🍼 60 ml", "💧 Siku: 1", "💩 Kupa: 0", "💊 Wit. D: nie").forEach { waitFor(it) }
    }

    @Test
    fun listsEntriesAndEventsWithTimeFlagsAndNote() {
        val email = openMain()
        at(today, 9, 15)
        post(email, "/api/event", """{"category":"bath","title":"Kąpiel","note":"ciepła woda"}""")
        addEntry("💧 Siku", "💊 Wit. D", bottle = "120", weight = "4200", note = "po spacerze")
        tab("Dzień")
        waitFor("09:15  💧 Siku · 💊 Wit. D · 🍼 120 ml · ⚖️ 4200 g")
        waitFor("po spacerze")
        waitFor("09:15  bath · Kąpiel")
        waitFor("ciepła woda")
        assertEquals(2, compose.onAllNodesWithText("Edytuj").fetchSemanticsNodes().size)
        assertEquals(2, compose.onAllNodesWithText("Usuń").fetchSemanticsNodes().size)
    }

    @Test
    fun editsAndDeletesAnEntry() {
        openMain()
        at(today, 9, 15)
        addEntry("💧 Siku", bottle = "120", note = "stara")
        tab("Dzień")
        waitFor("09:15  💧 Siku · 🍼 120 ml")
        click("Edytuj")
        // The editor's checkboxes: Siku, Kupa, Wit. D.
        (0..2).forEach { compose.onAllNodes(isToggleable())[it].performClick() }
        type("Butelka (ml)", "12a")
        type("Waga (g)", "4300")
        type("Notatka", "nowa")
        click("Save")
        waitFor("09:15  💩 Kupa · 💊 Wit. D · ⚖️ 4300 g")
        waitFor("nowa")
        waitFor("🍼 0 ml")
        click("Usuń")
        waitGone("nowa")
        waitFor("💩 Kupa: 0")
    }

    @Test
    fun editsAndDeletesAnEventKeepingItsCategory() {
        val email = openMain()
        post(email, "/api/event", """{"category":"bath","title":"Kąpiel","note":"ciepła woda"}""")
        tab("Dzień")
        click("Odśwież")
        waitFor("bath · Kąpiel", substring = true)
        click("Edytuj")
        type("Tytuł", "Kąpiel wieczorna")
        type("Notatka", " ")
        click("Zapisz")
        waitFor("bath · Kąpiel wieczorna", substring = true)
        waitGone("ciepła woda")
        click("Usuń")
        waitGone("Kąpiel wieczorna", substring = true)
    }

    @Test
    fun editsAHelmetSessionAndShowsTheServersRefusal() {
        openMain()
        at(today, 10)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Rozpocznij terapię"))
        click("Rozpocznij terapię")
        waitFor("Zakończ terapię")
        at(today, 10, 30)
        type("Symptomy (opcjonalnie)", "kaszel")
        click("Zakończ terapię")
        tab("Dzień")
        waitFor("10:30  helmet · Terapia kaskiem")
        waitFor("10:00:00–10:30:00 · Symptomy: kaszel")
        click("Edytuj")
        type("Start (HH:MM:SS)", "9:00")
        click("Zapisz")
        waitFor("Błąd terapii kaskowej: Godziny w formacie HH:MM:SS")
        // The end and the symptoms start from the session, so editing the start keeps them.
        click("Edytuj")
        type("Start (HH:MM:SS)", "09:00:00")
        click("Zapisz")
        waitFor("09:00:00–10:30:00 · Symptomy: kaszel")
    }

    /** Stamps what the stub stores from now on with that time of the day (UTC). */
    private fun at(day: LocalDate, hour: Int, minute: Int = 0) {
        stub.clock = Clock.fixed(day.atTime(hour, minute).toInstant(UTC), UTC)
    }

    /** Posts JSON as the family's app would, with a session of its own. */
    private fun post(email: String, path: String, json: String) {
        val request = Request.Builder().url(stub.baseUrl + path).header("Authorization", "Bearer ${stub.tokenFor(email)}")
            .post(json.toRequestBody()).build()
        assertEquals(200, OkHttpClient().newCall(request).execute().use { it.code })
    }

    /** Saves an entry through the Add tab's "Nowy wpis" form. */
    private fun addEntry(vararg pills: String, bottle: String = "", weight: String = "", note: String = "") {
        pills.forEach { click(it) }
        type("Butelka (ml)", bottle)
        type("Waga (g)", weight)
        type("Notatka", note)
        click("Zapisz wpis")
    }

    /** The date picker's cell of that day. */
    private fun dayCell(day: LocalDate) =
        compose.onNode(hasText(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US).format(day), substring = true))
}
