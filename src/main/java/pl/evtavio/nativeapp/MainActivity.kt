/*
 * Entry activity that turns on edge-to-edge drawing, runs the notification-channel and
 * reminder-worker setup helpers, then sets the Compose UI as its content.
 */
package pl.evtavio.nativeapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        ensureNotificationChannel(this)
        ensureReminderWorker(this)
        setContent { EvtaVioApp() }
    }
}
