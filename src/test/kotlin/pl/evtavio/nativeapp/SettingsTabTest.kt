/*
 * Drives MainActivity's Settings tab against the stub server: account and password, child data,
 * reminder rules, the notification permission, the exercise and massage lists, account deletion
 * and the about card. openSettings signs a family in, launches the activity and keeps the
 * scenario, which answerPermission needs later. The helpers tap after a best-effort scroll and
 * wait for idle, find a node by a sibling in the same card, and type into the last of several
 * fields that share a label. Results are checked on screen, through direct HTTP calls, and through
 * the next activity Robolectric recorded as started.
 */
package pl.evtavio.nativeapp

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The Settings tab's jobs, through MainActivity against the stub server. */
class SettingsTabTest : AppTestBase() {
    /**
     * Set only in openSettings; answerPermission reads it, so openSettings must run first.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Signs a new family in and opens the Settings tab; answers the family's email. */
    private fun openSettings(): String {
        val email = signedIn()
        scenario = launch()
        waitFor(email)
        waitGone("Odświeżam dane…")
        tab("Ustawienia")
        return email
    }

    private fun scrollTo(matcher: SemanticsMatcher) {
        // onNode expects exactly one scrollable container and fails otherwise; waitForIdle lets
        // the scrolled content settle before the next lookup.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)
        compose.waitForIdle()
    }

    private fun tap(node: SemanticsNodeInteraction) {
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    /** The node with this text in the card that also holds a node with `cardText`. */
    private fun inCard(text: String, cardText: String) = compose.onNode(hasText(text) and hasAnySibling(hasText(cardText)))

    private fun typeLast(label: String, value: String) {
        val nodes = compose.onAllNodes(hasSetTextAction() and hasText(label))
        // The last match is the lowest field with that label; performTextReplacement replaces any
        // text already in it.
        nodes[nodes.fetchSemanticsNodes().size - 1].also { runCatching { it.performScrollTo() } }.performTextReplacement(value)
    }

    private fun http(path: String, token: String = "", method: String = "GET", body: String? = null): String =
        (URL(stub.baseUrl + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Content-Type", "application/json")
            if (body != null) { doOutput = true; outputStream.use { it.write(body.toByteArray()) } }
            inputStream.use { String(it.readBytes()) }
        }

    /**
     * Takes the next started activity off Robolectric's record; a missing data Uri gives "".
     */
    private fun openedUri(): String = shadowOf(app as Application).nextStartedActivity.dataString.orEmpty()

    @Test
    fun accountShowsUserAndChangesPassword() {
        val email = openSettings()
        waitFor("Rola: owner")
        // The email appears in two places on this screen.
        assertEquals(2, compose.onAllNodesWithText(email).fetchSemanticsNodes().size)
        tap(compose.onAllNodesWithText("Polityka prywatności")[0])
        // The first "Polityka prywatności" node opens a link whose address ends with that path.
        assertTrue(openedUri().endsWith("/polityka-prywatnosci/"))
        type("Obecne hasło", "zle-haslo")
        type("Nowe hasło", "nowehaslo1")
        click("Zmień hasło")
        // A wrong current password is refused, and the server's detail is shown after "Błąd hasła:
        // ".
        waitFor("Błąd hasła: Obecne hasło jest nieprawidłowe")
        type("Obecne hasło", PASSWORD)
        type("Nowe hasło", "nowehaslo1")
        click("Zmień hasło")
        waitFor("Hasło zostało zmienione")
        // The new password is confirmed by logging in directly against the server.
        assertTrue(http("/api/auth/login", method = "POST", body = """{"email":"$email","password":"nowehaslo1"}""").contains("token"))
    }

    @Test
    fun savesChildSettings() {
        openSettings()
        waitFor("My Family")
        type("Imię dziecka", "Zosia")
        type("Data urodzenia (RRRR-MM-DD)", "2024-05-01")
        type("Waga urodzeniowa (g)", "3400")
        type("Wzrost urodzeniowy (cm)", "55")
        click("Zapisz dane dziecka")
        // The header names the child instead of the family; the form, opened anew, shows what was saved.
        waitGone("My Family")
        // Leaving the tab and coming back builds the form anew from the saved data.
        tab("Dzień")
        tab("Ustawienia")
        listOf("Zosia", "2024-05-01", "3400", "55").forEach { waitFor(it) }
    }

    @Test
    fun savesReminderRules() {
        val email = openSettings()
        // Scrolls to the last reminder row so that every row and its interval label is composed.
        scrollTo(hasText("Witamina D"))
        listOf("Karmienie", "Przewijanie", "Witamina D", "co 3 h", "co 2 h", "co 24 h").forEach { waitFor(it) }
        // Diaper: switched on at 90 minutes; feeding: interval 0 though left checked, so saved as off.
        tap(compose.onAllNodes(isToggleable())[1])
        // Opens the diaper row's interval menu; the option is matched only inside the popup, so no
        // other node with the same text is taken.
        tap(waitFor("co 2 h"))
        tap(compose.onNode(hasText("1 h 30 min") and hasAnyAncestor(isPopup())))
        // The second "Zapisz" belongs to the second row, the diaper rule.
        tap(compose.onAllNodesWithText("Zapisz")[1])
        compose.waitUntil(10_000) { http("/api/reminders", stub.tokenFor(email)).contains(""""kind":"diaper","interval_minutes":90,"enabled":true""") }
        tap(waitFor("co 3 h"))
        tap(compose.onNode(hasText("Wyłączone") and hasAnyAncestor(isPopup())))
        // The first "Zapisz" saves the feeding row.
        tap(compose.onAllNodesWithText("Zapisz")[0])
        compose.waitUntil(10_000) { http("/api/reminders", stub.tokenFor(email)).contains(""""kind":"feeding","interval_minutes":0,"enabled":false""") }
    }

    /**
     * Answers the app's notification permission request as the system dialog does (through the activity
     * result, so Android takes the next request too).
     */
    private fun answerPermission(granted: Boolean) = scenario.onActivity { activity ->
        val perm = Manifest.permission.POST_NOTIFICATIONS
        // The app must have asked for exactly this one permission.
        assertEquals(perm, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app as Application).run { if (granted) grantPermissions(perm) else denyPermissions(perm) }
        // The names and results arrays are matched by index, with one entry each here.
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(perm))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) PERMISSION_GRANTED else PERMISSION_DENIED))
        // Delivers the answer to the intent of the pending permission request.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
    }

    @Test
    fun enablesNotificationsOnlyWithPermission() {
        openSettings()
        scrollTo(hasText("🔔 Włącz powiadomienia"))
        click("🔔 Włącz powiadomienia")
        answerPermission(granted = false)
        // When permission is denied, this message is shown and notifications stay off.
        waitFor("Brak zgody na powiadomienia")
        click("🔔 Włącz powiadomienia")
        answerPermission(granted = true)
        waitFor("Powiadomienia włączone")
        scrollTo(hasText("Powiadomienia i przypomnienia"))
        waitFor("Powiadomienia Android są aktywne.")
        // Once permission is granted, the enabling button is no longer offered.
        waitGone("🔔 Włącz powiadomienia")
    }

    @Test
    fun managesExercisesAndMassages() {
        val email = openSettings()
        scrollTo(hasText("Nowy masaż"))
        type("Nowe ćwiczenie", "Brzuszki")
        // Several cards have a "Dodaj" button; inCard picks the one beside the new-exercise field.
        tap(inCard("Dodaj", "Nowe ćwiczenie"))
        waitFor("Brzuszki")
        type("Nowy masaż", "Masaż stóp")
        tap(inCard("Dodaj", "Nowy masaż"))
        waitFor("Masaż stóp")
        // The massage landed in the massage card, not the exercise card.
        inCard("Masaż stóp", "Nowy masaż").assertExists()
        // The exercise's name is an editable field and is replaced in place.
        inCard("Brzuszki", "Nowe ćwiczenie").performTextReplacement("Przysiady")
        tap(inCard("Zapisz nazwę", "Nowe ćwiczenie"))
        compose.waitUntil(10_000) { http("/api/config?kind=exercise", stub.tokenFor(email)).contains(""""name":"Przysiady"""") }
        tap(inCard("Wyłącz", "Nowe ćwiczenie"))
        // After disabling, the row's button turns into "Włącz"; this is polled because the change
        // follows the server call.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Włącz") and hasAnySibling(hasText("Przysiady"))).fetchSemanticsNodes().isNotEmpty() }
        tap(inCard("Archiwizuj", "Nowe ćwiczenie"))
        // Archived items leave the list, while the massage stays.
        waitGone("Przysiady")
        waitFor("Masaż stóp")
    }

    @Test
    fun deletesAccountWithItsPassword() {
        val email = openSettings()
        scrollTo(hasText("Usuń konto"))
        // "Obecne hasło" also labels the password-change field higher up, so the last field with
        // that label belongs to deletion.
        typeLast("Obecne hasło", "zle-haslo")
        click("Usuń konto")
        waitFor("Błąd usuwania konta: Nieprawidłowe hasło")
        waitGone("Błąd usuwania konta: Nieprawidłowe hasło") // the snackbar covers the button
        typeLast("Obecne hasło", PASSWORD)
        click("Usuń konto")
        waitFor("Konto zostało usunięte")
        waitFor("Zaloguj")
        // The saved session token is cleared.
        assertEquals("", SessionStore(app).token)
        // tokenFor fails because the account no longer exists on the server.
        assertTrue(runCatching { stub.tokenFor(email) }.isFailure)
    }

    @Test
    fun aboutCardShowsAppAndLinks() {
        openSettings()
        scrollTo(hasContentDescription("Evtavio logo"))
        // The second scroll targets the privacy link beside the logo, not the one in the account
        // card.
        scrollTo(hasText("Polityka prywatności") and hasAnySibling(hasContentDescription("Evtavio logo")))
        waitFor("Bo pamięć rodzica\nma prawo być zmęczona 😄")
        waitFor("Model dostępu: 30 dni gratis", substring = true)
        waitFor("Jedno konto – jedna rodzina.", substring = true)
        // The version text appears twice on this screen.
        assertEquals(2, compose.onAllNodesWithText("Wersja 1.0.15").fetchSemanticsNodes().size)
        tap(compose.onNode(hasText("Polityka prywatności") and hasAnySibling(hasContentDescription("Evtavio logo"))))
        assertTrue(openedUri().endsWith("/polityka-prywatnosci/"))
    }
}
