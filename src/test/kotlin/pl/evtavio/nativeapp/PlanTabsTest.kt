/*
 * Works through the stats, diet, vaccine and visit tabs using their labelled fields and buttons,
 * then checks both the screen and the server. Server reads go over HTTP as the test family and
 * match raw JSON fragments, often by polling through waitUntilServer. Data written straight to the
 * server, as in the stats test, shows only after the tab's Odśwież. The visit test stands in for
 * the system file picker with Robolectric shadows and compares the uploaded bytes with the local
 * file.
 */
package pl.evtavio.nativeapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.performClick
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The stats, diet, vaccines and visits tabs, through MainActivity against the stub server. */
class PlanTabsTest : AppTestBase() {
    /**
     * Today's UTC date as ISO text; the stats list, the vaccine button label and the day paths all
     * use it.
     */
    private val today = LocalDate.now(ZoneOffset.UTC).toString()

    @Test
    fun statsShowSettingsWeightsAndRecentDays() {
        val email = openMain()
        // Written on the server after the screen has loaded, so the tab keeps showing its earlier
        // empty values until it is refreshed.
        http(email, "PUT", "/api/settings", """{"child_name":"Zosia","child_dob":"2024-01-02","birth_weight_g":3400,"birth_height_cm":54}""")
        http(email, "POST", "/api/entry", """{"weight_g":4100,"bottle_ml":90,"pee":true}""")
        tab("Statystyki")
        waitFor("Imię: Brak danych")
        click("Odśwież")
        waitFor("Imię: Zosia")
        waitFor("Data urodzenia: 2024-01-02")
        waitFor("Waga urodzeniowa: 3400 g")
        waitFor("Wzrost urodzeniowy: 54 cm")
        // The weight line has more text before ": 4100 g", so it is matched as a substring.
        waitFor(": 4100 g", substring = true)
        waitFor(today)
        // Summary of the single entry: 90 ml, one pee, no poop, and a dash where vitamin D was not
        // given.
        waitFor("🍼 90 ml • siku 1 • kupa 0 • wit. D —")
    }

    @Test
    fun dietPlanAddEditLogAndDelete() {
        val email = openMain()
        tab("Dieta")
        waitFor("Brak pozycji w planie")
        clickAdd()
        type("Dzień", "Poniedziałek")
        type("Godzina", "08:00")
        type("Ikona", "🍌")
        type("Posiłek", "Banan")
        type("Opis", "pół sztuki")
        click("Zapisz")
        waitFor("Banan")
        waitFor("🍌")
        waitFor("Poniedziałek • 08:00")
        waitFor("pół sztuki")
        click("Edytuj")
        type("Posiłek", "Jabłko")
        click("Zapisz")
        waitFor("Jabłko")
        waitGone("Banan")
        // Splitting on the "id" key gives one more part than there are keys, so this asserts
        // exactly one item: the edit replaced the item rather than adding another.
        assertEquals(1, http(email, "GET", "/api/diet-plan").split("\"id\"").size - 1)
        click("Zaloguj porcję")
        type("Ilość / uwagi", "50 g")
        click("Zapisz")
        // Logging a portion creates a day event titled with the meal, with the entered amount as
        // its note.
        waitUntilServer(email, "/api/day/$today", """"category":"diet","title":"Jabłko","note":"50 g"""")
        click("Usuń")
        waitFor("Brak pozycji w planie")
    }

    @Test
    fun dietItemWithoutTitleIsRefused() {
        openMain()
        tab("Dieta")
        clickAdd()
        type("Dzień", "Wtorek")
        type("Godzina", "12:00")
        click("Zapisz")
        // The server refuses a plan item with no title; the app shows the detail after "Błąd planu
        // diety: ", and nothing is added.
        waitFor("Błąd planu diety: Podaj tytuł")
        waitFor("Brak pozycji w planie")
    }

    @Test
    fun vaccinePlanMarkDoneAndEditMovesTheMark() {
        val email = openMain()
        tab("Szczepienia")
        waitFor("Brak szczepień w planie")
        clickAdd()
        type("Dzień", "8 tydzień")
        type("Godzina", "10:00")
        type("Szczepionka", "Rotawirus")
        type("Opis", "dawka 1")
        click("Zapisz")
        waitFor("Rotawirus")
        waitFor("dawka 1")
        // The button label includes today's date, the day the mark is made.
        click("Oznacz jako wykonane ($today)")
        waitFor("✅ Wykonano:", substring = true)
        // The done mark's key joins the day, the time and the vaccine name with '|'.
        waitUntilServer(email, "/api/vax-done", """"vax_key":"8 tydzień|10:00|Rotawirus"""")
        waitUntilServer(email, "/api/day/$today", """"category":"vax_done"""")
        click("Edytuj")
        type("Szczepionka", "Rotarix")
        click("Zapisz")
        waitFor("Rotarix")
        // After the rename the item still shows as done.
        waitFor("✅ Wykonano:", substring = true)
        // The edit carried the mark over to a key with the new name; the next line checks that the
        // old key is gone.
        waitUntilServer(email, "/api/vax-done", """"vax_key":"8 tydzień|10:00|Rotarix"""")
        assertFalse(http(email, "GET", "/api/vax-done").contains("Rotawirus"))
    }

    @Test
    fun visitWithPdfIsAddedAndDeleted() {
        val email = signedIn()
        val scenario = launch()
        waitFor(email)
        // Waits for the initial load to finish before switching tabs.
        waitGone("Odświeżam dane…")
        tab("Wizyty")
        type("Lekarz", "dr Nowak")
        type("Opis wizyty", "kontrola")
        type("Zalecenia", "witamina D")
        // A small file with a PDF header, placed in the app's cache where the faked picker result
        // will point.
        val pdf = File(app.cacheDir, "picked/wyniki.pdf").apply { parentFile!!.mkdirs(); writeBytes("%PDF-1.4 test".toByteArray()) }
        click("Dołącz PDF")
        // Robolectric starts no real picker. Instead, the intent the app launched for a result is
        // taken and answered with RESULT_OK and the file's Uri, as a picker would.
        scenario.onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        }
        waitFor(".pdf", substring = true)
        click("Zapisz wizytę")
        waitFor("Lekarz: dr Nowak")
        waitFor("Opis: kontrola")
        waitFor("Zalecenia: witamina D")
        // The attachment label shows, after "📎 ", the name the server gave the upload.
        val attachment = waitFor("📎 ", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text][0].text
        // The server's stored bytes must equal the picked file's bytes exactly.
        assertArrayEquals(pdf.readBytes(), stub.uploadedFile(attachment.removePrefix("📎 ")))
        click("Usuń")
        waitGone("Lekarz: dr Nowak")
        // Deleting the visit also removes its event from today's data.
        assertFalse(http(email, "GET", "/api/day/$today").contains("\"visit\""))
    }

    /** The section card's "Dodaj" action, not the bottom bar's tab of that name. */
    private fun clickAdd() = compose.onNode(hasText("Dodaj") and hasClickAction() and !isSelectable()).performClick()

    /**
     * Polls the server for up to 10 seconds until the body at that path contains the expected raw
     * JSON fragment.
     */
    private fun waitUntilServer(email: String, path: String, expected: String) =
        compose.waitUntil(10_000) { http(email, "GET", path).contains(expected) }

    /** A request to the stub with a fresh session token of that family; answers the body. */
    private fun http(email: String, method: String, path: String, body: String? = null): String {
        // Bodies are sent as application/json; a null body suits GET and DELETE.
        val request = Request.Builder().url(stub.baseUrl + path).header("Authorization", "Bearer ${stub.tokenFor(email)}")
            .method(method, body?.toRequestBody("application/json".toMediaType())).build()
        // Error statuses do not throw here; their body is returned as text.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }
}
