/*
 * Checks that MainActivity creates the reminder notification channel. It also checks that
 * ReminderWorker posts notifications only for due, enabled rules, and only with a session and with
 * POST_NOTIFICATIONS granted. The worker is built directly and doWork runs synchronously; its
 * notifications are read back from Robolectric's NotificationManager shadow. The tests move
 * "last_feeding" in the reminder preferences to either side of the 180-minute interval.
 */
package pl.evtavio.nativeapp

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Issue 10: the reminder channel and ReminderWorker's notifications, against the stub server. */
class ReminderWorkerTest : AppTestBase() {
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!
    private val prefs get() = app.getSharedPreferences("evtavio_reminders", Context.MODE_PRIVATE)

    /** Runs the worker once and answers the texts of the notifications it posted. */
    private fun runWorker(): List<String?> {
        // Clears earlier notifications so that only this run's are returned.
        manager.cancelAll()
        val result = runBlocking { work.buildWorker<ReminderWorker>().doWork() }
        // The run must succeed even when it posts nothing.
        assertEquals(ListenableWorker.Result.success(), result)
        return shadowOf(manager).allNotifications.map { it.extras.getString(NotificationCompat.EXTRA_TEXT) }
    }

    @Test
    fun mainActivityCreatesTheChannel() {
        launch()
        waitFor("Zaloguj")
        assertNotNull(manager.getNotificationChannel(REMINDER_CHANNEL_ID))
    }

    @Test
    fun remindsOfDueEnabledRulesOnly() {
        signedIn()
        shadowOf(app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The stub's rules: feeding every 180 min on; diaper and vitamin D off.
        assertEquals(listOf("Przypomnienie: karmienie"), runWorker())
        val now = System.currentTimeMillis()
        // 179 minutes ago is inside the 180-minute interval, so nothing is due.
        prefs.edit().putLong("last_feeding", now - 179 * 60_000L).commit()
        assertEquals(emptyList<String>(), runWorker())
        // 181 minutes ago is past the interval, so the reminder is due again.
        prefs.edit().putLong("last_feeding", now - 181 * 60_000L).commit()
        assertEquals(listOf("Przypomnienie: karmienie"), runWorker())
    }

    @Test
    fun postsNothingWithoutSessionOrPermission() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // No session has been set up yet, so nothing is posted even though permission is granted.
        assertEquals(emptyList<String>(), runWorker())
        signedIn()
        shadowOf(app as Application).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(emptyList<String>(), runWorker())
    }
}
