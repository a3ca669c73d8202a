package pl.evtavio.nativeapp

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

internal const val REMINDER_CHANNEL_ID = "reminders"

/** Name of the unique periodic work that runs ReminderWorker. */
internal const val REMINDER_WORK_NAME = "reminder-worker"

/** Creates the reminder channel; creating a channel that exists again changes nothing. */
internal fun ensureNotificationChannel(context: Context) {
    NotificationManagerCompat.from(context).createNotificationChannel(
        NotificationChannelCompat.Builder(REMINDER_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
            .setName("Przypomnienia")
            .build()
    )
}

/**
 * Enqueues the periodic ReminderWorker once; work already enqueued under the same name is kept.
 * There is no manifest merger, so androidx.startup never initialises WorkManager: it is done here.
 */
@JvmName("ensureReminderWorkerFor")
internal fun Context.ensureReminderWorker() {
    if (!WorkManager.isInitialized()) WorkManager.initialize(applicationContext, Configuration.Builder().build())
    // 15 minutes is the shortest interval WorkManager allows for periodic work.
    val request = PeriodicWorkRequestBuilder<ReminderWorker>(15, TimeUnit.MINUTES).build()
    WorkManager.getInstance(applicationContext)
        .enqueueUniquePeriodicWork(REMINDER_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
}

internal fun ensureReminderWorker(context: Context) = context.ensureReminderWorker()

/** Whether the app may post notifications; from Android 13 this also needs the runtime permission. */
internal fun notificationsAllowed(context: Context): Boolean =
    NotificationManagerCompat.from(context).areNotificationsEnabled() &&
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED)

/**
 * Reads the reminder rules and posts a notification for each enabled rule whose interval has passed
 * since its last reminder. The last reminder time of each kind is kept in SharedPreferences.
 */
internal class ReminderWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val store = SessionStore(applicationContext)
        // Without a session or without permission there is nothing to do, and that is no failure.
        if (store.token.isBlank() || !notificationsAllowed(applicationContext)) return Result.success()
        val rules = runCatching { EvtavioApi(store).request<ReminderResponse>("/api/reminders", null, "GET").rules }
            .getOrElse { return Result.retry() }
        ensureNotificationChannel(applicationContext)
        val prefs = applicationContext.getSharedPreferences("evtavio_reminders", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        for (rule in rules) {
            if (!rule.enabled || rule.interval_minutes <= 0) continue
            // A kind never reminded of reads as 0, so it is due at once.
            val key = "last_${rule.kind}"
            if (now - prefs.getLong(key, 0L) < rule.interval_minutes * 60_000L) continue
            val notification = NotificationCompat.Builder(applicationContext, REMINDER_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_evtavio)
                .setContentTitle("Evtavio")
                .setContentText("Przypomnienie: " + reminderKindLabel(rule.kind).lowercase())
                .setAutoCancel(true)
                .build()
            // The permission was checked above; the id is stable per kind, so a new reminder replaces the old one.
            @Suppress("MissingPermission")
            NotificationManagerCompat.from(applicationContext).notify(rule.kind.hashCode(), notification)
            prefs.edit().putLong(key, now).apply()
        }
        return Result.success()
    }
}

/** The name of a reminder rule's kind, as the settings and the notifications show it. */
internal fun reminderKindLabel(kind: String): String = when (kind) {
    "feeding" -> "Karmienie"
    "diaper" -> "Przewijanie"
    "vitd" -> "Witamina D"
    else -> kind
}
