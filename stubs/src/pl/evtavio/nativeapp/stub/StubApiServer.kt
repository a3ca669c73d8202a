// Stand-in for the app's API server, which can't be had here: an in-memory HTTP server on loopback
// serving the paths the app calls.
//
// Only the JDK's com.sun.net.httpserver and kotlinx.serialization.json's tree API are used. Every
// answer is computed from the in-memory state; each request runs while holding the server's lock.
package pl.evtavio.nativeapp.stub

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.concurrent.Executors
import kotlin.text.Charsets.ISO_8859_1
import kotlin.text.Charsets.UTF_8

// ---------------------------------------------------------------- errors and JSON helpers

/** A non-2xx answer: its status and the Polish message sent as {"detail": ...}. */
private class ApiError(val status: Int, val detail: String) : Exception(detail)

private fun fail(status: Int, detail: String): Nothing = throw ApiError(status, detail)
private fun bad(): Nothing = fail(400, "Nieprawidłowe dane")

private val TIME_HM = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC)
private val TIME_HMS = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneOffset.UTC)
private val HMS = Regex("""([01]\d|2[0-3]):[0-5]\d:[0-5]\d""")

private fun iso(t: Instant): String = DateTimeFormatter.ISO_INSTANT.format(t)
private fun dayOf(t: Instant): String = LocalDate.ofInstant(t, ZoneOffset.UTC).toString()

/** Plain Kotlin values to JSON: null, String, Number, Boolean, Instant (ISO-8601), lists, JSON. */
private fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Instant -> JsonPrimitive(iso(value))
    is List<*> -> JsonArray(value.map(::json))
    else -> error("not JSON: $value")
}

private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { (k, v) -> k to json(v) })
private fun ok() = obj("ok" to true)

// Readers for request fields: absent or null -> null; a value of the wrong type -> 400.
private fun JsonObject.prim(key: String): JsonPrimitive? = when (val v = this[key]) {
    null, JsonNull -> null
    is JsonPrimitive -> v
    else -> bad()
}
private fun JsonObject.str(key: String): String? = prim(key)?.content
private fun JsonObject.int(key: String): Int? = prim(key)?.let { it.intOrNull ?: bad() }
private fun JsonObject.bool(key: String): Boolean? = prim(key)?.let { it.booleanOrNull ?: bad() }

private fun normEmail(email: String?) = email.orEmpty().trim().lowercase()

// ---------------------------------------------------------------- state

private interface Stamped { val id: Long; val ts: Instant }

private fun <T : Stamped> List<T>.chrono(): List<T> = sortedWith(compareBy({ it.ts }, { it.id }))

private class Entry(override val id: Long, override val ts: Instant) : Stamped {
    var pee = false; var poop = false; var vitd = false
    var bottleMl: Int? = null; var weightG: Int? = null; var note: String? = null

    fun fill(b: JsonObject) {
        val values = listOf(b.bool("pee"), b.bool("poop"), b.bool("vitd"))
        val (bottle, weight, text) = Triple(b.int("bottle_ml"), b.int("weight_g"), b.str("note"))
        pee = values[0] ?: false; poop = values[1] ?: false; vitd = values[2] ?: false
        bottleMl = bottle; weightG = weight; note = text
    }

    fun toJson() = obj(
        "id" to id, "ts" to ts, "time" to TIME_HM.format(ts), "pee" to pee, "poop" to poop, "vitd" to vitd,
        "bottle_ml" to bottleMl, "weight_g" to weightG, "note" to note,
    )
}

private data class HelmetSession(val start: String, val end: String, val symptoms: String?) {
    fun note() = "$start–$end" + (symptoms?.let { " · Symptomy: $it" } ?: "")
}

private class Event(
    override val id: Long, override val ts: Instant, var category: String, var title: String, var note: String?,
) : Stamped {
    var helmet: HelmetSession? = null
    fun toJson() = obj(
        "id" to id, "ts" to ts, "time" to TIME_HM.format(ts), "category" to category, "title" to title, "note" to note,
    )
}

/** A sleep or helmet-therapy session: active while started and not yet ended. */
private class Timer {
    var startedAt: Instant? = null
    var endedAt: Instant? = null
    val active get() = startedAt != null && endedAt == null
}

private class Rule(var interval: Int, var enabled: Boolean)

private class ConfigItem(val id: Long, val kind: String, var name: String, var sort: Int, var enabled: Boolean) {
    var archived = false
    fun toJson() = obj("id" to id, "kind" to kind, "name" to name, "sort" to sort, "enabled" to enabled)
}

/** A diet-plan or vaccine-plan item; vaccine items ignore the icon. */
private data class PlanItem(
    val id: Long, val day: String, val time: String, val icon: String, val title: String, val subtitle: String?,
)

/** A family: every piece of diary data lives here, apart from other families'. */
private class Tenant(val id: Long, val name: String) {
    val entries = mutableListOf<Entry>()
    val events = mutableListOf<Event>()
    val sleep = Timer()
    val helmet = Timer()
    val reminders = linkedMapOf("feeding" to Rule(180, true), "diaper" to Rule(120, false), "vitd" to Rule(1440, false))
    var settings = obj("child_name" to null, "child_dob" to null, "birth_weight_g" to null, "birth_height_cm" to null)
    val config = mutableListOf<ConfigItem>()
    val diet = mutableListOf<PlanItem>()
    val vax = mutableListOf<PlanItem>()
    val vaxDone = linkedMapOf<String, Instant>()
    val uploads = linkedMapOf<String, ByteArray>()
}

private class Account(
    val id: Long, val email: String, var password: String?, val tenant: Tenant, var verified: Boolean, var paid: Boolean,
)

// ---------------------------------------------------------------- requests and routes

private class Req(val method: String, val path: List<String>, val query: Map<String, String>, val headers: Headers, val raw: ByteArray) {
    /** The JSON object body; an empty body reads as {}. */
    val body: JsonObject by lazy {
        val text = String(raw, UTF_8)
        if (text.isBlank()) JsonObject(emptyMap())
        else runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrElse { bad() }
    }
}

/** A route's pattern is split on '/': "*" captures one segment, a final "**" the rest (joined by '/'). */
private class Route(val method: String, pattern: String, val handler: (Req, List<String>) -> Any?) {
    val parts = pattern.trim('/').split('/')

    fun match(path: List<String>): List<String>? {
        val captured = mutableListOf<String>()
        for ((i, p) in parts.withIndex()) {
            when {
                p == "**" -> return if (path.size > i) captured + path.drop(i).joinToString("/") else null
                i >= path.size -> return null
                p == "*" -> captured += path[i]
                p != path[i] -> return null
            }
        }
        return if (path.size == parts.size) captured else null
    }
}

// ---------------------------------------------------------------- the server

class StubApiServer private constructor(port: Int) {
    companion object {
        /** Starts the server on 127.0.0.1; port 0 picks a free port. */
        fun start(port: Int = 0): StubApiServer = StubApiServer(port)

        private const val DEFAULT_TENANT = "My Family"
        private val CONFIG_KINDS = setOf("exercise", "massage")
    }

    /** The server clock; tests may swap it (e.g. Clock.fixed) to control stamps and elapsed times. */
    @Volatile var clock: Clock = Clock.systemUTC()

    private val random = SecureRandom()
    private var lastId = 0L
    private val accounts = linkedMapOf<String, Account>() // by normalised email
    private val tokens = mutableMapOf<String, Account>()
    private val mailbox = mutableMapOf<String, String>() // email -> last code "mailed"
    private val lines = mutableListOf<String>()
    private val routes = mutableListOf<Route>()
    private val executor = Executors.newFixedThreadPool(4)
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}"
    val log: List<String> get() = synchronized(this) { lines.toList() }

    init {
        authRoutes()
        diaryRoutes()
        planRoutes()
        http.createContext("/") { serve(it) }
        http.executor = executor
        http.start()
        say("listening on $baseUrl")
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    /** The last verification code "mailed" to that email, or null if none was. */
    fun lastCode(email: String): String? = synchronized(this) { mailbox[normEmail(email)] }

    /** Test helper: marks an account paid (besides createAccount(paid = true), the only in-process calls that do). */
    fun markPaid(email: String) = synchronized(this) {
        find(email).paid = true
        say("marked paid: ${normEmail(email)}")
    }

    /** Test helper: makes an account; answers a token when it is paid and verified, else "". */
    fun createAccount(
        email: String, password: String, tenantName: String = DEFAULT_TENANT, paid: Boolean = false, verified: Boolean = true,
    ): String = synchronized(this) {
        val e = normEmail(email)
        require(e.isNotEmpty() && e !in accounts) { "blank or existing email: $email" }
        val account = newAccount(e, password, tenantName, verified, paid)
        if (!verified) mailCode(e)
        if (paid && verified) issueToken(account) else ""
    }

    /** Test helper: a new session token for an existing account, whatever its state. */
    fun tokenFor(email: String): String = synchronized(this) { issueToken(find(email)) }

    /** Test helper: the bytes of an uploaded file by the name the server answered, or null. */
    fun uploadedFile(filename: String): ByteArray? = synchronized(this) {
        accounts.values.firstNotNullOfOrNull { it.tenant.uploads[filename] }
    }

    // ------------------------------------------------------------ plumbing

    private fun say(line: String) {
        synchronized(this) { lines += line }
        println("[stub] $line")
    }

    private fun now(): Instant = Instant.now(clock).truncatedTo(ChronoUnit.SECONDS)
    private fun newId() = ++lastId
    private fun find(email: String) = accounts[normEmail(email)] ?: throw IllegalArgumentException("no account for $email")

    private fun on(method: String, pattern: String, handler: (Req, List<String>) -> Any?) {
        routes += Route(method, pattern, handler)
    }

    private fun serve(ex: HttpExchange) {
        val (status, answer) = try {
            val raw = ex.requestBody.use { it.readBytes() }
            val path = ex.requestURI.rawPath.trim('/').split('/')
                .map { URLDecoder.decode(it.replace("+", "%2B"), UTF_8) }
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), UTF_8)
            }
            val req = Req(ex.requestMethod.uppercase(), path, query, ex.requestHeaders, raw)
            synchronized(this) { 200 to dispatch(req) }
        } catch (e: ApiError) {
            e.status to obj("detail" to e.detail)
        } catch (e: Exception) {
            500 to obj("detail" to "Błąd serwera: ${e.message}")
        }
        say("${ex.requestMethod} ${ex.requestURI.rawPath} -> $status")
        val bytes = answer.toString().toByteArray(UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(r: Req): JsonElement {
        for (route in routes) {
            if (route.method != r.method) continue
            val captured = route.match(r.path) ?: continue
            return json(route.handler(r, captured))
        }
        fail(404, "Nie znaleziono")
    }

    private fun Req.account(): Account {
        val header = headers.getFirst("Authorization").orEmpty()
        val token = Regex("""^Bearer\s+(\S+)\s*$""", RegexOption.IGNORE_CASE).find(header)?.groupValues?.get(1)
        return tokens[token] ?: fail(401, "Sesja wygasła. Zaloguj się ponownie.")
    }

    private fun Req.tenant(): Tenant = account().tenant

    // ------------------------------------------------------------ accounts

    private fun newAccount(email: String, password: String?, tenantName: String?, verified: Boolean, paid: Boolean): Account {
        val tenant = Tenant(newId(), tenantName?.trim().orEmpty().ifEmpty { DEFAULT_TENANT })
        return Account(newId(), email, password, tenant, verified, paid).also { accounts[email] = it }
    }

    private fun mailCode(email: String) {
        val code = "%06d".format(random.nextInt(1_000_000))
        mailbox[email] = code
        say("mail to $email: code $code")
    }

    private fun issueToken(account: Account): String {
        val bytes = ByteArray(24).also(random::nextBytes)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes).also { tokens[it] = account }
    }

    private fun billing() = obj(
        "ok" to true, "billing_required" to true, "can_access" to false, "status" to "pending",
        "trial_days" to 30, "price_label" to "9,99 zł / miesiąc",
    )

    /** What login, verification and Google sign-in answer for an account whose credentials checked out. */
    private fun sessionAnswer(a: Account): JsonObject = when {
        !a.verified -> fail(403, "Najpierw potwierdź adres email kodem z wiadomości")
        !a.paid -> obj("ok" to true, "email" to a.email, "subscription_required" to true, "billing" to billing())
        else -> obj("ok" to true, "token" to issueToken(a), "email" to a.email)
    }

    /** The stand-in for Google's check: the "email" claim of a JWT-shaped token's payload, unsigned. */
    private fun googleEmail(b: JsonObject): String {
        // Google's own ID-token verification checks the signature and also the issuer, audience
        // and expiry claims; none of these is checked here, and only the payload's email claim
        // picks the account.
        val email = runCatching {
            val parts = b.str("id_token")!!.trim().split('.')
            require(parts.size == 3)
            val payload = parts[1].replace('+', '-').replace('/', '_').trimEnd('=')
            Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(payload), UTF_8)).jsonObject["email"]!!.jsonPrimitive.content
        }.getOrNull()
        return normEmail(email).ifEmpty { fail(400, "Nieprawidłowy token Google") }
    }

    private fun checkNewPassword(password: String?): String =
        password?.takeIf { it.length >= 6 } ?: fail(400, "Hasło musi mieć co najmniej 6 znaków")

    private fun authRoutes() {
        on("POST", "/api/auth/register") { r, _ ->
            val b = r.body
            val email = normEmail(b.str("email"))
            if (email.isEmpty()) fail(400, "Podaj adres email")
            val password = checkNewPassword(b.str("password"))
            if (email in accounts) fail(409, "Konto z tym adresem email już istnieje")
            newAccount(email, password, b.str("tenant_name"), verified = false, paid = false)
            mailCode(email)
            obj("ok" to true, "email" to email, "pending_verification" to true)
        }
        on("POST", "/api/auth/verify-email") { r, _ ->
            val email = normEmail(r.body.str("email"))
            val code = r.body.str("code")?.trim()
            val account = accounts[email]
            if (account == null || code.isNullOrEmpty() || mailbox[email] != code) fail(400, "Nieprawidłowy kod weryfikacyjny")
            account.verified = true
            sessionAnswer(account)
        }
        on("POST", "/api/auth/resend-verification") { r, _ ->
            val email = normEmail(r.body.str("email"))
            if (email !in accounts) fail(404, "Nie znaleziono konta z tym adresem email")
            mailCode(email)
            ok()
        }
        on("POST", "/api/auth/login") { r, _ ->
            val account = accounts[normEmail(r.body.str("email"))]
            if (account?.password == null || account.password != r.body.str("password")) fail(401, "Nieprawidłowy email lub hasło")
            sessionAnswer(account)
        }
        on("GET", "/api/auth/me") { r, _ ->
            val a = r.account()
            obj("id" to a.id, "tenant_id" to a.tenant.id, "email" to a.email, "role" to "owner", "tenant_name" to a.tenant.name)
        }
        on("GET", "/api/auth/google/config") { _, _ ->
            obj("ok" to true, "enabled" to true, "web_client_id" to "stub-web-client-id.apps.example")
        }
        on("POST", "/api/auth/google") { r, _ ->
            val account = accounts[googleEmail(r.body)] ?: fail(404, "Brak konta dla tego konta Google. Najpierw się zarejestruj.")
            sessionAnswer(account)
        }
        on("POST", "/api/auth/google/register") { r, _ ->
            val email = googleEmail(r.body)
            val account = accounts[email] ?: newAccount(email, null, r.body.str("tenant_name"), verified = true, paid = false)
            sessionAnswer(account)
        }
        on("POST", "/api/auth/change-password") { r, _ ->
            val a = r.account()
            val b = r.body
            if (a.password == null || a.password != b.str("current_password")) fail(400, "Obecne hasło jest nieprawidłowe")
            a.password = checkNewPassword(b.str("new_password"))
            ok()
        }
        on("POST", "/api/auth/delete-account") { r, _ ->
            val a = r.account()
            if (a.password == null || a.password != r.body.str("current_password")) fail(400, "Nieprawidłowe hasło")
            accounts.values.removeAll { it.tenant === a.tenant }
            tokens.values.removeAll { it.tenant === a.tenant }
            say("deleted account ${a.email} and family ${a.tenant.id}")
            ok()
        }
    }

    // ------------------------------------------------------------ diary: entries, events, timers

    private fun Tenant.entry(id: String) = entries.find { it.id == id.toLongOrNull() } ?: fail(404, "Nie znaleziono wpisu")
    private fun Tenant.event(id: String) = events.find { it.id == id.toLongOrNull() } ?: fail(404, "Nie znaleziono zdarzenia")

    private fun summary(entries: List<Entry>) = listOf(
        "bottle_ml_sum" to entries.sumOf { it.bottleMl ?: 0 },
        "pee_count" to entries.count { it.pee },
        "poop_count" to entries.count { it.poop },
        "vitd" to entries.any { it.vitd },
    )

    private fun Timer.status(): JsonObject {
        val start = startedAt
        val elapsed = if (start == null) 0L else Duration.between(start, endedAt ?: now()).seconds.coerceAtLeast(0)
        return obj("active" to active, "started_at" to startedAt, "ended_at" to endedAt, "elapsed_seconds" to elapsed)
    }

    private fun Timer.begin(alreadyRunning: String): JsonObject {
        if (active) fail(409, alreadyRunning)
        startedAt = now()
        endedAt = null
        return status()
    }

    /** Ends the running session and answers its start and end; [notRunning] is the 409 detail. */
    private fun Timer.finish(notRunning: String): Pair<Instant, Instant> {
        if (!active) fail(409, notRunning)
        val end = now()
        endedAt = end
        return startedAt!! to end
    }

    private fun eventFields(b: JsonObject) = Triple(b.str("category") ?: bad(), b.str("title") ?: bad(), b.str("note"))

    private fun diaryRoutes() {
        on("POST", "/api/entry") { r, _ ->
            val t = r.tenant()
            val entry = Entry(newId(), now()).apply { fill(r.body) }
            t.entries += entry
            obj("ok" to true, "id" to entry.id)
        }
        on("PUT", "/api/entry/*") { r, (id) -> r.tenant().entry(id).fill(r.body); ok() }
        on("DELETE", "/api/entry/*") { r, (id) -> r.tenant().run { entries.remove(entry(id)) }; ok() }

        on("POST", "/api/event") { r, _ ->
            val t = r.tenant()
            val (category, title, note) = eventFields(r.body)
            val event = Event(newId(), now(), category, title, note)
            t.events += event
            obj("ok" to true, "id" to event.id)
        }
        on("PUT", "/api/event/*") { r, (id) ->
            val event = r.tenant().event(id)
            val (category, title, note) = eventFields(r.body)
            event.category = category; event.title = title; event.note = note
            ok()
        }
        on("DELETE", "/api/event/*") { r, (id) -> r.tenant().run { events.remove(event(id)) }; ok() }
        on("PUT", "/api/event/*/helmet-therapy") { r, (id) ->
            val event = r.tenant().event(id)
            if (event.category != "helmet") fail(400, "To nie jest sesja terapii kaskiem")
            val b = r.body
            val start = b.str("start_at").orEmpty()
            val end = b.str("end_at").orEmpty()
            if (!HMS.matches(start) || !HMS.matches(end)) fail(400, "Godziny w formacie HH:MM:SS")
            val session = HelmetSession(start, end, b.str("symptoms")?.trim()?.ifEmpty { null })
            event.helmet = session
            event.note = session.note()
            ok()
        }

        on("GET", "/api/day/*") { r, (day) ->
            val t = r.tenant()
            runCatching { LocalDate.parse(day) }.getOrElse { fail(400, "Nieprawidłowa data") }
            val entries = t.entries.filter { dayOf(it.ts) == day }.chrono()
            val events = t.events.filter { dayOf(it.ts) == day }.chrono()
            val lastWeight = entries.lastOrNull { it.weightG != null }?.weightG
            obj(
                "day" to day,
                "entries" to entries.map { it.toJson() },
                "events" to events.map { it.toJson() },
                "summary" to obj(*summary(entries).toTypedArray(), "last_weight_g" to lastWeight),
            )
        }
        on("GET", "/api/days") { r, _ ->
            val t = r.tenant()
            obj("days" to (t.entries.map { dayOf(it.ts) } + t.events.map { dayOf(it.ts) }).distinct().sorted())
        }
        on("GET", "/api/dashboard") { r, _ ->
            val t = r.tenant()
            val poop = t.entries.filter { it.poop }.chrono().lastOrNull()
            val bath = t.events.filter { it.category == "bath" }.chrono().lastOrNull()
            val weight = t.entries.filter { it.weightG != null }.chrono().lastOrNull()
            obj(
                "latest_poop_ts" to poop?.ts, "latest_bath_ts" to bath?.ts,
                "latest_weight_ts" to weight?.ts, "latest_weight_g" to weight?.weightG,
            )
        }
        on("GET", "/api/weights") { r, _ ->
            val weighed = r.tenant().entries.filter { it.weightG != null }.chrono()
            obj("weights" to weighed.map { obj("id" to it.id, "ts" to it.ts, "weight_g" to it.weightG) })
        }
        on("GET", "/api/stats/recent") { r, _ ->
            val byDay = r.tenant().entries.groupBy { dayOf(it.ts) }
            byDay.keys.sortedDescending().take(7).map { day -> obj("day" to day, *summary(byDay.getValue(day)).toTypedArray()) }
        }

        on("GET", "/api/sleep/status") { r, _ -> r.tenant().sleep.status() }
        on("POST", "/api/sleep/start") { r, _ -> r.tenant().sleep.begin("Sen już trwa") }
        on("POST", "/api/sleep/end") { r, _ ->
            val t = r.tenant()
            val (start, end) = t.sleep.finish("Brak trwającego snu")
            val s = Duration.between(start, end).seconds
            t.events += Event(newId(), end, "sleep", "Sen", "Czas snu: %d:%02d:%02d".format(s / 3600, s % 3600 / 60, s % 60))
            t.sleep.status()
        }

        on("GET", "/api/helmet-therapy/status") { r, _ -> r.tenant().helmet.status() }
        on("POST", "/api/helmet-therapy/start") { r, _ -> r.tenant().helmet.begin("Terapia już trwa") }
        on("POST", "/api/helmet-therapy/end") { r, _ ->
            val t = r.tenant()
            val symptoms = r.body.str("symptoms")?.trim()?.ifEmpty { null }
            val (start, end) = t.helmet.finish("Brak trwającej terapii")
            val session = HelmetSession(TIME_HMS.format(start), TIME_HMS.format(end), symptoms)
            t.events += Event(newId(), end, "helmet", "Terapia kaskiem", session.note()).also { it.helmet = session }
            t.helmet.status()
        }
    }

    // ------------------------------------------------------------ settings, reminders, config, plans, uploads

    private fun Tenant.configItem(id: String) =
        config.find { it.id == id.toLongOrNull() } ?: fail(404, "Nie znaleziono pozycji")

    private fun planFrom(id: Long, b: JsonObject): PlanItem {
        val title = b.str("title")?.trim().orEmpty()
        if (title.isEmpty()) fail(400, "Podaj tytuł")
        val day = b.str("day") ?: fail(400, "Podaj dzień i godzinę")
        val time = b.str("time") ?: fail(400, "Podaj dzień i godzinę")
        return PlanItem(id, day, time, b.str("icon")?.ifBlank { null } ?: "🥣", title, b.str("subtitle"))
    }

    /** The plan sorted by day, time (then id); sort_order is an item's place in that order. */
    private fun planJson(plan: List<PlanItem>, withIcon: Boolean): List<JsonObject> =
        plan.sortedWith(compareBy({ it.day }, { it.time }, { it.id })).mapIndexed { i, p ->
            val fields = listOfNotNull(
                "id" to p.id, "day" to p.day, "time" to p.time, if (withIcon) "icon" to p.icon else null,
                "title" to p.title, "subtitle" to p.subtitle, "sort_order" to i,
            )
            obj(*fields.toTypedArray())
        }

    private fun planItemJson(plan: List<PlanItem>, id: Long, withIcon: Boolean) =
        planJson(plan, withIcon).first { it["id"]!!.jsonPrimitive.content == id.toString() }

    private fun MutableList<PlanItem>.replace(id: String, b: JsonObject): Long {
        val index = indexOfFirst { it.id == id.toLongOrNull() }
        if (index < 0) fail(404, "Nie znaleziono pozycji planu")
        this[index] = planFrom(this[index].id, b)
        return this[index].id
    }

    private fun vaxDoneJson(key: String, at: Instant) = obj("vax_key" to key, "done_at" to at)

    private fun planRoutes() {
        on("GET", "/api/reminders") { r, _ ->
            obj("rules" to r.tenant().reminders.map { (kind, rule) ->
                obj("kind" to kind, "interval_minutes" to rule.interval, "enabled" to rule.enabled)
            })
        }
        on("PUT", "/api/reminders/*") { r, (kind) ->
            val rule = r.tenant().reminders[kind] ?: fail(404, "Nieznany rodzaj przypomnienia")
            val interval = r.body.int("interval_minutes") ?: rule.interval
            if (interval < 0) fail(400, "Nieprawidłowy odstęp przypomnienia")
            rule.enabled = (r.body.bool("enabled") ?: rule.enabled) && interval > 0
            rule.interval = interval
            ok()
        }

        on("GET", "/api/settings") { r, _ -> r.tenant().settings }
        on("PUT", "/api/settings") { r, _ ->
            val t = r.tenant()
            val b = r.body
            t.settings = obj(
                "child_name" to b.str("child_name"), "child_dob" to b.str("child_dob"),
                "birth_weight_g" to b.int("birth_weight_g"), "birth_height_cm" to b.int("birth_height_cm"),
            )
            t.settings
        }

        on("GET", "/api/config") { r, _ ->
            val kind = r.query["kind"]
            if (kind != null && kind !in CONFIG_KINDS) fail(400, "Nieznany rodzaj pozycji")
            r.tenant().config.filter { !it.archived && (kind == null || it.kind == kind) }
                .sortedWith(compareBy({ it.sort }, { it.id })).map { it.toJson() }
        }
        on("POST", "/api/config") { r, _ ->
            val t = r.tenant()
            val b = r.body
            val kind = b.str("kind")
            if (kind !in CONFIG_KINDS) fail(400, "Nieznany rodzaj pozycji")
            val name = b.str("name")?.trim().orEmpty().ifEmpty { fail(400, "Podaj nazwę") }
            val item = ConfigItem(newId(), kind!!, name, b.int("sort") ?: 0, b.bool("enabled") ?: true)
            t.config += item
            item.toJson()
        }
        on("PUT", "/api/config/*") { r, (id) ->
            val item = r.tenant().configItem(id)
            val b = r.body
            val name = b.str("name")?.trim()?.ifEmpty { fail(400, "Podaj nazwę") }
            val (sort, enabled, archived) = Triple(b.int("sort"), b.bool("enabled"), b.bool("archived"))
            name?.let { item.name = it }
            sort?.let { item.sort = it }
            enabled?.let { item.enabled = it }
            archived?.let { item.archived = it }
            item.toJson()
        }

        on("GET", "/api/diet-plan") { r, _ -> obj("items" to planJson(r.tenant().diet, withIcon = true)) }
        on("POST", "/api/diet-plan") { r, _ ->
            val t = r.tenant()
            val item = planFrom(newId(), r.body).also { t.diet += it }
            planItemJson(t.diet, item.id, withIcon = true)
        }
        on("PUT", "/api/diet-plan/*") { r, (id) ->
            val t = r.tenant()
            planItemJson(t.diet, t.diet.replace(id, r.body), withIcon = true)
        }
        on("DELETE", "/api/diet-plan/*") { r, (id) ->
            if (!r.tenant().diet.removeIf { it.id == id.toLongOrNull() }) fail(404, "Nie znaleziono pozycji planu")
            ok()
        }

        on("GET", "/api/vax-plan") { r, _ -> obj("items" to planJson(r.tenant().vax, withIcon = false)) }
        on("POST", "/api/vax-plan") { r, _ ->
            val t = r.tenant()
            val item = planFrom(newId(), r.body).also { t.vax += it }
            obj("ok" to true, "id" to item.id)
        }
        on("PUT", "/api/vax-plan/*") { r, (id) ->
            val t = r.tenant()
            planItemJson(t.vax, t.vax.replace(id, r.body), withIcon = false)
        }

        on("GET", "/api/vax-done") { r, _ ->
            val done = r.tenant().vaxDone.entries.sortedWith(compareBy({ it.value }, { it.key }))
            obj("items" to done.map { vaxDoneJson(it.key, it.value) })
        }
        on("POST", "/api/vax-done") { r, _ ->
            val t = r.tenant()
            val key = r.body.str("vax_key")?.takeIf { it.isNotBlank() } ?: bad()
            val at = now().also { t.vaxDone[key] = it }
            obj("ok" to true, "vax_key" to key, "done_at" to at)
        }
        on("PUT", "/api/vax-done/**") { r, (oldKey) ->
            val t = r.tenant()
            val newKey = r.body.str("vax_key")?.takeIf { it.isNotBlank() } ?: bad()
            val at = t.vaxDone.remove(oldKey) ?: fail(404, "Nie znaleziono oznaczenia")
            t.vaxDone[newKey] = at
            obj("ok" to true, "vax_key" to newKey, "done_at" to at)
        }

        on("POST", "/api/upload") { r, _ ->
            val t = r.tenant()
            val (name, bytes) = filePart(r) ?: fail(400, "Brak pliku")
            val stored = "${newId()}-$name"
            t.uploads[stored] = bytes
            say("stored upload $stored (${bytes.size} bytes)")
            obj("ok" to true, "filename" to stored)
        }
    }

    /** The part named "file" (with a filename) of a multipart/form-data body: its file name and bytes. */
    private fun filePart(r: Req): Pair<String, ByteArray>? {
        val type = r.headers.getFirst("Content-Type") ?: return null
        if (!type.startsWith("multipart/form-data", ignoreCase = true)) return null
        val boundary = Regex("""boundary=(?:"([^"]+)"|([^;\s]+))""").find(type)?.groupValues
            ?.let { it[1].ifEmpty { it[2] } } ?: return null
        val text = String(r.raw, ISO_8859_1) // byte-preserving
        for (chunk in text.split("--$boundary").drop(1)) {
            if (chunk.startsWith("--")) break // the closing delimiter
            val headEnd = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: continue
            val disposition = chunk.substring(0, headEnd).lines()
                .firstOrNull { it.startsWith("content-disposition", ignoreCase = true) } ?: continue
            if (!Regex("""[;\s]name="file"""").containsMatchIn(disposition)) continue
            val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                ?.substringAfterLast('/')?.substringAfterLast('\\')
            if (filename.isNullOrBlank()) continue
            val content = chunk.substring(headEnd + 4).removeSuffix("\r\n")
            return String(filename.toByteArray(ISO_8859_1), UTF_8) to content.toByteArray(ISO_8859_1)
        }
        return null
    }
}
