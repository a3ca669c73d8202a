/*
 * Checks how EvtavioApi and the request helpers turn server answers into results or ApiException
 * messages. The server is a JDK HttpServer on loopback that looks up each request path in a fixed
 * table of status and body. The server starts and the base URL property is set before the session
 * store and client are built. Every request's Authorization header is logged so the token rule can
 * be checked, and failure runs a suspend call and returns its error message, or null when the call
 * succeeds.
 */
package pl.evtavio.nativeapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The API client's error rules, through the request helpers the jobs use, against a loopback
 * server that answers each path with a fixed status and body.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ApiRulesTest {
    /**
     * Port 0 lets the system choose a free port, which is read back when the base URL is set.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val seenAuth = mutableListOf<String?>()
    private lateinit var store: SessionStore
    private lateinit var api: EvtavioApi

    @Before
    fun start() {
        val answers = mapOf(
            "/detail" to (409 to """{"detail":"Sen już trwa"}"""),
            "/plain" to (502 to "<html>Bad gateway</html>"),
            "/garbage" to (200 to "to nie jest JSON"),
            "/blank" to (200 to ""),
            "/api/settings" to (200 to ""),
            "/api/auth/resend-verification" to (200 to ""),
        )
        server.createContext("/") { exchange ->
            seenAuth += exchange.requestHeaders.getFirst("Authorization")
            // getValue throws for a path missing from the table, so every path a test calls must
            // be listed.
            val (status, body) = answers.getValue(exchange.requestURI.path)
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer to send no body; a nonempty body is sent with its
            // exact length.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("evtavio.baseUrl", "http://127.0.0.1:${server.address.port}")
        store = SessionStore(ApplicationProvider.getApplicationContext<Context>())
        api = EvtavioApi(store)
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Requires the exact ApiException class, not a subclass; a call that does not throw yields
     * null.
     */
    private fun failure(call: suspend () -> Unit): String? =
        runCatching { runBlocking { call() } }.exceptionOrNull()?.also { assertEquals(ApiException::class, it::class) }?.message

    @Test
    fun errorsCarryTheServerDetailElseTheStatus() {
        // A JSON detail field becomes the message; an HTML body falls back to the status code.
        assertEquals("Sen już trwa", failure { api.request<SleepStatus>("/detail", "{}", "POST") })
        assertEquals("HTTP 502", failure { api.fetchDayResponse<DayResponse>("/plain", null, "GET") })
        assertEquals("HTTP 502", failure { loadMeRequest(api, "/plain", null, "GET") })
    }

    @Test
    fun unreadableAnswersAndBlankBodies() {
        assertEquals("Nie udało się odczytać odpowiedzi serwera", failure { api.request<ReminderResponse>("/garbage", null, "GET") })
        assertEquals("Nie udało się odczytać odpowiedzi serwera", failure { api.fetchWeightsResponse<WeightsResponse>("/garbage", null, "GET") })
        assertNull(failure { api.deleteVoid("/blank") })
        assertNull(runBlocking { loadMeRequest(api, "/blank", null, "GET") })
        // A success with no body: a value where the type can be empty, else the API error.
        assertEquals(DashboardResponse(), runBlocking { api.getDashboard("/blank") })
        assertNull(runBlocking { api.fetchDayResponse<DayResponse>("/blank", null, "GET") })
        assertNull(runBlocking { putVaxPlanItem(api, "/blank", "{}", "PUT") })
        assertEquals("Nie udało się odczytać odpowiedzi serwera", failure { api.request<ConfigItem>("/blank", "{}", "POST") })
        val settings = mutableStateOf<SettingsModel?>(null)
        // The timeout keeps a hanging save from blocking the test; the state is checked either
        // way.
        runBlocking { withTimeoutOrNull(5_000) { putSettings(api, SettingsModel(child_name = "Ala"), settings, SnackbarHostState()) } }
        assertEquals(SettingsModel(child_name = "Ala"), settings.value)
        var notice = ""
        // A blank success still reports the resent-code notice through the callback.
        runBlocking { resendVerificationAction(api, "ala@example.com", mutableStateOf(false)) { notice = it } }
        assertEquals("Wysłano nowy kod", notice)
    }

    @Test
    fun sendsTheStoredTokenOnlyWhenThereIsOne() {
        failure { api.deleteVoid("/blank") }
        store.token = "abc"
        failure { api.deleteVoid("/blank") }
        // There is one entry per request: null before the token is set, then the Bearer header.
        assertEquals(listOf(null, "Bearer abc"), seenAuth)
    }
}
