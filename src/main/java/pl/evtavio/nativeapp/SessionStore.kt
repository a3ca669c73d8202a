/*
 * Keeps a session token and a raw shortcuts string in private shared preferences, exposed as
 * properties, while the base URL stays constant whatever is assigned.
 */
package pl.evtavio.nativeapp

import android.content.Context
import android.content.SharedPreferences

class SessionStore(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("evtavio_native", Context.MODE_PRIVATE)

    // The base URL is fixed; assigned values are ignored.
    var baseUrl: String
        get() = "https://api.example"
        set(value) {}

    /**
     * Reads return an empty string when no token is stored; writes go through apply, which does
     * not wait for the disk write.
     */
    var token: String
        get() = prefs.getString("token", "") ?: ""
        set(value) = prefs.edit().putString("token", value).apply()

    fun clearToken() {
        prefs.edit().remove("token").apply()
    }

    /**
     * Kept as an unparsed string, returned empty when absent.
     */
    var shortcutsRaw: String
        get() = prefs.getString("shortcuts_json", "") ?: ""
        set(value) = prefs.edit().putString("shortcuts_json", value).apply()
}
