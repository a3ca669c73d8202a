package pl.evtavio.nativeapp

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * File-private, so code in other files cannot read this default.
 */
private const val DEFAULT_BASE_URL = "https://api.example"

/**
 * The app's client of its HTTP API. The system property `evtavio.baseUrl` points it at another
 * server (the stub server on loopback in runs and tests); without it DEFAULT_BASE_URL is used.
 */
class EvtavioApi(private val store: SessionStore) {
    val client: OkHttpClient = OkHttpClient()
    val json: Json = Json { ignoreUnknownKeys = true }

    fun baseUrl(path: String): String =
        System.getProperty("evtavio.baseUrl").orEmpty().ifBlank { DEFAULT_BASE_URL }.trimEnd('/') + path

    /** Sends the stored session token, when there is one. */
    fun authHeader(builder: Request.Builder) {
        store.token.takeIf { it.isNotBlank() }?.let { builder.header("Authorization", "Bearer $it") }
    }

    @JvmName("authHeaderOn")
    fun Request.Builder.authHeader() = authHeader(this)

    /** The server's error text (the `detail` of an error body), or blank when there is none. */
    fun parseError(text: String): String =
        runCatching { json.decodeFromString(ApiMessage.serializer(), text).detail }.getOrNull().orEmpty()

    suspend fun deleteVoid(path: String) {
        request<Unit>(path, null, "DELETE")
    }

    internal suspend inline fun <reified B, reified T> post(path: String, payload: B): T =
        request(path, json.encodeToString(payload), "POST")

    internal suspend inline fun <reified B, reified T> put(path: String, payload: B): T =
        request(path, json.encodeToString(payload), "PUT")

    /** Uploads a visit's PDF and answers the name the server stored it under. */
    suspend fun uploadPdf(file: File): String {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.asRequestBody("application/pdf".toMediaType()))
            .build()
        val builder = Request.Builder().url(baseUrl("/api/upload")).post(form).also(::authHeader)
        val text = withContext(Dispatchers.IO) {
            client.newCall(builder.build()).execute().use { response ->
                response.body?.string().orEmpty().also {
                    if (!response.isSuccessful) throw ApiException(parseError(it).ifBlank { "HTTP ${response.code}" })
                }
            }
        }
        return json.parseToJsonElement(text).jsonObject.getValue("filename").jsonPrimitive.content
    }
}
