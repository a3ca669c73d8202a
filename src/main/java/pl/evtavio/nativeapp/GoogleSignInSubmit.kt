/*
 * Runs the Google sign-in flow while holding the busy flag, and turns any thrown error into a
 * message for the caller's error callback.
 */
package pl.evtavio.nativeapp

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

internal suspend fun startGoogleSignIn(
    busy: MutableState<Boolean>,
    onError: (String) -> Unit,
    activity: Activity?,
    legacyGoogleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    googleConfig: MutableState<GoogleAuthConfigResponse?>,
    registerMode: MutableState<Boolean>
) {
    busy.value = true
    runCatching {
        runGoogleAuth(onError, activity, legacyGoogleLauncher, googleConfig, registerMode, true)
    }.onFailure { error ->
        onError(googleSignInErrorMessage(error))
    }
    // This line is reached on both success and failure because runCatching absorbs the exception,
    // so the flag never stays set after an error.
    busy.value = false
}
