/*
 * Drives the signed-in main screen and its Add tab through MainActivity's Compose UI, then checks
 * each result on screen and on the server side. Server checks work in two ways: counting request
 * lines in the stub's log, or reading today's UTC day back over HTTP as the test family and
 * matching raw JSON substrings. Actions that finish asynchronously are followed either by waitFor
 * on visible text or by compose.waitUntil, which polls for up to 10 seconds. One test restarts the
 * activity to show that shortcut changes outlive it and are read back from SessionStore.
 */
package pl.evtavio.nativeapp

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import java.time.LocalDate
import java.time.ZoneOffset
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The signed-in screen and the Add tab's jobs, through MainActivity against the stub server. */
class MainScreenTest : AppTestBase() {

    @Test
    fun loadsOnceOnEntryAndAgainOnReload() {
        // Taken before openMain, so the count below covers only requests made after this point.
        val logStart = stub.log.size
        val email = openMain()
        waitFor("My Family")
        // A lambda rather than a value, so waitUntil can re-evaluate it; it counts the log lines
        // after logStart that begin with "GET /api/dashboard".
        val dashboardLoads = { stub.log.drop(logStart).count { it.startsWith("GET /api/dashboard") } }
        // Entering the screen must load the dashboard exactly once, neither zero times nor
        // several.
        assertEquals(1, dashboardLoads())
        click("Odśwież")
        // The reload runs asynchronously, so the count is polled until it reaches 2.
        compose.waitUntil(10_000) { dashboardLoads() == 2 }
        listOf("Dodaj", "Dzień", "Statystyki", "Dieta", "Szczepienia", "Wizyty", "Ustawienia").forEach { waitFor(it) }
        // Clicking the email opens the account details, which show the role.
        click(email)
        waitFor("Rola: owner")
    }

    @Test
    fun addsAnEntryAndTheDashboardFollows() {
        val email = openMain()
        // No entries exist yet, so the dashboard shows its empty placeholder.
        waitFor("Brak danych")
        click("💩 Kupa")
        type("Butelka (ml)", "120")
        type("Waga (g)", "3500")
        type("Notatka", "po spacerze")
        click("Zapisz wpis")
        waitFor("🎉 Brawo!")
        // The weight shows only once the dashboard has reloaded after the save.
        waitFor("3500 g")
        val day = today(email)
        // Matches compact JSON text such as "bottle_ml":120 with no spaces; the whole day body
        // serves as the failure message.
        assertTrue(day, day.contains("\"poop\":true") && day.contains("\"bottle_ml\":120") && day.contains("po spacerze"))
    }

    @Test
    fun addsBathAndExerciseEvents() {
        val email = openMain()
        scrollTo("Zdarzenie")
        type("Nazwa ćwiczenia lub masażu", "Brzuszek")
        click("🤸 Ćwiczenie")
        // The event is confirmed on the server rather than on screen, by polling the day endpoint
        // until the typed name appears.
        compose.waitUntil(10_000) { today(email).contains("Brzuszek") }
        click("🛁 Kąpiel")
        compose.waitUntil(10_000) { today(email).contains("\"category\":\"bath\"") }
        scrollTo("Ostatnia kąpiel")
        // The dashboard updates asynchronously, so the number of "Brak danych" nodes is polled
        // until it is exactly two once a bath is recorded.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Brak danych")).fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun sleepStartsAndEnds() {
        val email = openMain()
        scrollTo("Rozpocznij sen")
        click("Rozpocznij sen")
        // The label continues past this prefix, so it is matched as a substring.
        waitFor("Trwa od", substring = true)
        click("Zakończ sen")
        waitFor("Zakończono", substring = true)
        assertTrue(today(email).contains("\"category\":\"sleep\""))
    }

    @Test
    fun sleepStartedElsewhereShowsTheRefusal() {
        val email = openMain()
        // The sleep is started directly on the server. The app's own start request is then
        // refused, and the screen shows the server's detail after the "Błąd startu snu: " prefix.
        http(email, "POST", "/api/sleep/start", "{}")
        scrollTo("Rozpocznij sen")
        click("Rozpocznij sen")
        waitFor("Błąd startu snu: Sen już trwa")
    }

    @Test
    fun helmetTherapyEndsWithSymptoms() {
        val email = openMain()
        scrollTo("Rozpocznij terapię")
        click("Rozpocznij terapię")
        type("Symptomy (opcjonalnie)", "zaczerwienienie")
        click("Zakończ terapię")
        waitFor("Rozpocznij terapię")
        // The symptoms typed before ending reach the stored day inside an event note, in the form
        // "Symptomy: <text>".
        assertTrue(today(email).contains("Symptomy: zaczerwienienie"))
    }

    @Test
    fun shortcutsAreManagedKeptAndPosted() {
        val email = openMain()
        scrollTo("Zarządzaj: Szybkie akcje")
        click("Zarządzaj: Szybkie akcje")
        click("Dodaj nową")
        type("Nazwa", "Butla")
        click("Zapisz skrót")
        // The first shortcut is shown by its amount label rather than by its name.
        waitFor("🍼 180 ml")
        click("Dodaj nową")
        type("Nazwa", "Smoczek")
        type("Typ akcji (diaper/feeding/entry_bottle/entry_other)", "feeding")
        click("Zapisz skrót")
        // Index 1 is the second row's edit button, so the second shortcut is the one renamed.
        compose.onAllNodes(hasText("Edytuj"))[1].performClickSafe()
        type("Nazwa", "Karmienie piersią")
        click("Zapisz skrót")
        waitFor("Karmienie piersią")
        // Index 0 deletes the first shortcut, whose "🍼 180 ml" label then disappears, leaving one
        // shortcut.
        compose.onAllNodes(hasText("Usuń"))[0].performClickSafe()
        waitGone("🍼 180 ml")
        click("Zamknij")
        // Closing and relaunching shows that the remaining shortcut comes back from storage and
        // not from the old activity.
        closeActivity()
        launch()
        waitFor(email)
        scrollTo("Karmienie piersią")
        click("Karmienie piersią")
        // Clicking the renamed shortcut posts with its "feeding" type, which shows up as a feeding
        // event on the server.
        compose.waitUntil(10_000) { today(email).contains("\"category\":\"feeding\"") }
        assertTrue(loadShortcuts(SessionStore(app)).single().label == "Karmienie piersią")
    }

    @Test
    fun bottleShortcutWithoutAmountPosts180() {
        val email = signedIn()
        // Stored straight into SessionStore before launch, with both trailing fields empty; the
        // test expects a bottle shortcut with no amount to post 180 ml.
        saveShortcuts(SessionStore(app), listOf(ShortcutItem("s1", "quick", "Butla", "entry_bottle", "", "")))
        launch()
        waitFor(email)
        scrollTo("Butla")
        click("Butla")
        compose.waitUntil(10_000) { today(email).contains("\"bottle_ml\":180") }
    }

    private fun androidx.compose.ui.test.SemanticsNodeInteraction.performClickSafe() {
        // performScrollTo throws when the node has no scrollable ancestor; runCatching swallows
        // that so the click still happens.
        runCatching { performScrollTo() }
        performClick()
    }

    private fun scrollTo(text: String) {
        // Takes the first node that offers scroll-to-node; performScrollToNode fails the test if
        // no child has that text.
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(text))
    }

    private fun today(email: String) = http(email, "GET", "/api/day/${LocalDate.now(ZoneOffset.UTC)}")

    /** A call to the stub as the family, to read back what the app stored. */
    private fun http(email: String, method: String, path: String, body: String? = null): String {
        // toRequestBody() without a media type sends no Content-Type; a null body is allowed only
        // for methods such as GET, while OkHttp rejects POST without one.
        val request = Request.Builder().url(stub.baseUrl + path).header("Authorization", "Bearer ${stub.tokenFor(email)}")
            .method(method, body?.toRequestBody()).build()
        // execute() returns error statuses without throwing, so a refusal's body comes back like
        // any other answer; use closes the response.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }
}
