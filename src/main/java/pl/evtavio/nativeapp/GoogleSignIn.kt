/*
 * Starts Google sign-in by calling runGoogleAuth with its last argument false, setting busy only
 * for the length of that call. Anything it throws is turned into a message by
 * googleSignInErrorMessage and passed to onError.
 */
package pl.evtavio.nativeapp

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

private fun googleSignIn(
    activity: Activity,
    googleRegisterMode: MutableState<Boolean>,
    googleConfig: MutableState<GoogleAuthConfigResponse?>,
    legacyGoogleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    busy: MutableState<Boolean>,
    onError: (String) -> Unit
) {
    busy.value = true
    runCatching {
        runGoogleAuth(
            onError,
            activity,
            legacyGoogleLauncher,
            googleConfig,
            googleRegisterMode,
            false
        )
    }.onFailure { error ->
        onError(googleSignInErrorMessage(error))
    }
    busy.value = false
}
