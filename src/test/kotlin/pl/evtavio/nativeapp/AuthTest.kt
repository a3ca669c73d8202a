/*
 * Drives MainActivity from launch through the sign-in, registration and Google flows. Accounts are
 * created and marked paid on the stub server, and the stored token is read back from SessionStore.
 * Each test waits on visible Polish texts rather than internal state. The Google tests answer the
 * sign-in activity the app starts through Robolectric's activity shadow, and googleResult builds
 * the account the app receives.
 */
package pl.evtavio.nativeapp

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** App start, session restore and the sign-in jobs, through MainActivity against the stub server. */
class AuthTest : AppTestBase() {

    @Test
    fun startsOnSignInWithoutSession() {
        launch()
        waitFor("Email")
        waitFor("Hasło")
        waitFor("Zaloguj")
    }

    @Test
    fun restoresStoredSessionAndDropsRefusedOne() {
        val email = signedIn()
        launch()
        waitFor(email)
        closeActivity()
        // The stub does not know this token, so at the next launch the app falls back to sign-in
        // and clears the stored token.
        SessionStore(app).token = "nie-ma-takiego-tokena"
        launch()
        waitFor("Zaloguj")
        assertEquals("", SessionStore(app).token)
    }

    @Test
    fun logsInAndOut() {
        val email = newEmail()
        stub.createAccount(email, PASSWORD, paid = true)
        launch()
        // Spaces around the email still end in the signed-in screen.
        type("Email", "  $email ")
        type("Hasło", PASSWORD)
        click("Zaloguj")
        waitFor(email)
        assertTrue(SessionStore(app).token.isNotBlank())
        click("Wyloguj")
        waitFor("Zaloguj")
        assertEquals("", SessionStore(app).token)
    }

    @Test
    fun loginRefusalsShowTheReason() {
        val email = newEmail()
        stub.createAccount(email, PASSWORD, paid = false)
        launch()
        type("Email", email)
        // A wrong password gives the credential message; the right one for an unpaid account gives
        // the subscription notice and stores no token.
        type("Hasło", "zle-haslo")
        click("Zaloguj")
        waitFor("Nieprawidłowy email lub hasło")
        type("Hasło", PASSWORD)
        click("Zaloguj")
        waitFor("To konto czeka na aktywację subskrypcji", substring = true)
        assertEquals("", SessionStore(app).token)
    }

    @Test
    fun registersVerifiesAndResends() {
        val email = newEmail()
        launch()
        click("Nie masz konta? Zarejestruj się")
        type("Email rodziców", email)
        type("Hasło", PASSWORD)
        click("Utwórz konto")
        waitFor("Kod został wysłany. Sprawdź skrzynkę i SPAM.")
        // This code is refused, and resending still reports success.
        type("Kod z emaila", "000000")
        click("Potwierdź email")
        waitFor("Nieprawidłowy kod weryfikacyjny")
        click("Wyślij kod ponownie")
        waitFor("Wysłano nowy kod")
        // A verified but unpaid account gets no session; once paid, verifying signs in.
        type("Kod z emaila", stub.lastCode(email)!!)
        click("Potwierdź email")
        waitFor("Email potwierdzony. Dokończ aktywację", substring = true)
        // After payment a fresh code is requested, and verifying with it opens the signed-in
        // screen.
        stub.markPaid(email)
        click("Wyślij kod ponownie")
        waitFor("Wysłano nowy kod")
        type("Kod z emaila", stub.lastCode(email)!!)
        click("Potwierdź email")
        waitFor(email)
    }

    @Test
    fun googleSignInRegistersThenLogsIn() {
        val email = newEmail()
        val scenario = launch()
        // Answers the next activity the app started for a result, which must be Google's
        // SignInHubActivity, with a successful result for this email; call it once per sign-in
        // started.
        val answerGoogle = {
            scenario.onActivity { activity ->
                val started = shadowOf(activity).nextStartedActivityForResult.intent
                assertTrue(started.component!!.className.endsWith("SignInHubActivity"))
                shadowOf(activity).receiveResult(started, Activity.RESULT_OK, googleResult(email))
            }
        }
        click("Nie masz konta? Zarejestruj się")
        click("Zarejestruj konto przez Google")
        answerGoogle()
        // The new family is unpaid: no session until the subscription is active.
        waitFor("To konto czeka na aktywację subskrypcji", substring = true)
        stub.markPaid(email)
        click("Masz konto? Zaloguj się")
        click("Zaloguj się z Google")
        answerGoogle()
        waitFor(email)
    }

    @Test
    fun googleSignInFailureShowsItsMessage() {
        val scenario = launch()
        click("Zaloguj się z Google")
        scenario.onActivity { activity ->
            val intent = shadowOf(activity).nextStartedActivityForResult
            // A canceled result carries only a status, and the app shows its cancellation message.
            val data = Intent().putExtra("googleSignInStatus", Status(12501))
            shadowOf(activity).receiveResult(intent.intent, Activity.RESULT_CANCELED, data)
        }
        waitFor("Logowanie Google anulowane")
    }

    /** What Google's sign-in activity hands back: an account with an ID token for this email. */
    private fun googleResult(email: String): Intent {
        // The token has three dot-separated parts, and the middle one is the JSON with the email
        // in URL-safe base64 without padding.
        val payload = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"email":"$email"}""".toByteArray())
        val account = GoogleSignInAccount.zab(
            """{"id":"1","tokenId":"h.$payload.s","email":"$email","displayName":"Rodzic","expirationTime":${Long.MAX_VALUE / 2000},"obfuscatedIdentifier":"x","grantedScopes":[]}""",
        )
        // Carries the account and a success status under the same status extra key that the
        // failure test sets alone.
        return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }
}
