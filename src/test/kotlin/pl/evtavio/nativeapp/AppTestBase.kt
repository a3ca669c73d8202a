package pl.evtavio.nativeapp

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.evtavio.nativeapp.stub.StubApiServer

/** One stub API server for the whole test run. */
object Stub {
    val server: StubApiServer by lazy { StubApiServer.start() }
}

/**
 * MainActivity as the app starts it, against the stub API server on loopback (the API client's
 * `evtavio.baseUrl` setting points at it), with a fresh WorkManager per test.
 */
@RunWith(RobolectricTestRunner::class)
// Phone height; at widths above 320dp a dialog holding a text field never gets idle under
// Robolectric (robolectric/robolectric#8460).
@Config(qualifiers = "w320dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestBase {
    @get:Rule(order = 0)
    val work = TestWorkManagerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    val stub get() = Stub.server
    val app: Context get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun pointAppAtStub() {
        System.setProperty("evtavio.baseUrl", stub.baseUrl)
    }

    @After
    fun closeActivity() {
        scenario?.close()
    }

    /** A new, verified and paid family, its session stored on the device as after signing in. */
    fun signedIn(): String {
        val email = newEmail()
        SessionStore(app).token = stub.createAccount(email, PASSWORD, paid = true)
        return email
    }

    fun newEmail() = "rodzic${counter++}@example.com"

    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /** Waits until a node with this text (or containing it) is shown, and answers it. */
    fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 10_000): SemanticsNodeInteraction {
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodesWithText(text, substring)[0]
    }

    fun waitGone(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }

    fun click(text: String, substring: Boolean = false) {
        val node = waitFor(text, substring)
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Types into the text field labelled `label` (replacing what it holds). */
    fun type(label: String, value: String) {
        waitFor(label)
        val node = compose.onNode(hasSetTextAction() and hasText(label))
        runCatching { node.performScrollTo() }
        node.performTextReplacement(value)
    }

    /** Opens the signed-in screen for a new family and waits until its data has loaded. */
    fun openMain(): String {
        val email = signedIn()
        launch()
        waitFor(email)
        waitGone("Odświeżam dane…")
        return email
    }

    fun tab(label: String) {
        compose.onNodeWithText(label).performClick()
        compose.waitForIdle()
    }

    companion object {
        const val PASSWORD = "haslo123"
        private var counter = System.nanoTime() % 100_000
    }
}
