/*
 * Completes Google sign-in from an activity result by reading the account's ID token and passing
 * it, together with the current register-mode flag, to completeGoogleAuth. authBusy stays true
 * while this runs.
 */
package pl.evtavio.nativeapp

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.google.android.gms.auth.api.signin.GoogleSignIn

internal suspend fun handleGoogleSignInResult(
    authBusy: MutableState<Boolean>,
    result: ActivityResult,
    authGoogleRegisterMode: MutableState<Boolean>,
    api: EvtavioApi,
    onLoggedIn: (String) -> Unit,
    authTenantSlug: MutableState<String>,
    onMessage: (String) -> Unit,
) {
    authBusy.value = true
    runCatching {
        val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            .getResult(com.google.android.gms.common.api.ApiException::class.java)
        // A missing token throws here, and runCatching catches it like any other failure.
        val idToken = account.idToken ?: error("Brak tokena Google")
        val registerMode = authGoogleRegisterMode.value
        val response = completeGoogleAuth(api, onLoggedIn, authTenantSlug, idToken, registerMode)
        response
    }.onFailure { onMessage(googleSignInErrorMessage(it)) }
    // This runs after both success and a caught failure, because runCatching does not rethrow.
    authBusy.value = false
}
