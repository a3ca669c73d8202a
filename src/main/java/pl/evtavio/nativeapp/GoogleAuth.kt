package pl.evtavio.nativeapp

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches Google's sign-in intent for the server's web client id; the result comes back through
 * handleGoogleSignInResult. Without a client id an interactive start reports that Google sign-in is
 * unavailable, any other start does nothing.
 */
internal fun runGoogleAuth(
    onError: (String) -> Unit,
    activity: Activity?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    googleConfig: MutableState<GoogleAuthConfigResponse?>,
    registerMode: MutableState<Boolean>,
    interactive: Boolean,
) {
    val clientId = googleConfig.value?.takeIf { it.enabled }?.web_client_id
    if (clientId == null || activity == null) {
        if (interactive) onError("Logowanie Google jest teraz niedostępne")
        return
    }
    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(clientId)
        .requestEmail()
        .build()
    launcher.launch(GoogleSignIn.getClient(activity, options).signInIntent)
}

/**
 * Exchanges Google's ID token for the app's own session: login mode signs in an existing account,
 * register mode creates the family first. An account without an active subscription gets no session.
 */
internal suspend fun completeGoogleAuth(
    api: EvtavioApi,
    onLoggedIn: (String) -> Unit,
    authTenantSlug: MutableState<String>,
    idToken: String,
    registerMode: Boolean,
): TokenResponse {
    val request = GoogleAuthRequest(id_token = idToken, tenant_name = authTenantSlug.value.trim().takeIf { registerMode && it.isNotBlank() })
    val body = api.json.encodeToString(GoogleAuthRequest.serializer(), request)
    val response = api.post<TokenResponse>(if (registerMode) "/api/auth/google/register" else "/api/auth/google", body)
    if (response.subscription_required == true) {
        error(
            "To konto czeka na aktywację subskrypcji: ${response.billing?.trial_days ?: 30} dni gratis na stronie www. " +
                "Plan: ${response.billing?.price_label ?: "9,99 zł / miesiąc"}.",
        )
    }
    onLoggedIn(response.token ?: error("Brak tokena"))
    return response
}

/** A user message for a failed Google sign-in. */
internal fun googleSignInErrorMessage(error: Throwable): String = when (error) {
    is com.google.android.gms.common.api.ApiException ->
        if (error.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) "Logowanie Google anulowane"
        else "Logowanie Google nie powiodło się (kod ${error.statusCode})"
    else -> error.message ?: "Błąd logowania Google"
}

/** Target of GoogleSignInResultHandler: the sign-in launcher's result handler. */
@Suppress("UNCHECKED_CAST")
internal fun launchGoogleSignInResult(
    scope: CoroutineScope,
    busy: MutableState<*>,
    registerMode: MutableState<*>,
    api: EvtavioApi,
    onLoggedIn: Function1<*, *>,
    tenant: MutableState<*>,
    onMessage: Function1<*, *>,
    result: ActivityResult,
): Any? = scope.launch {
    handleGoogleSignInResult(
        busy as MutableState<Boolean>,
        result,
        registerMode as MutableState<Boolean>,
        api,
        onLoggedIn as (String) -> Unit,
        tenant as MutableState<String>,
        onMessage as (String) -> Unit,
    )
}

/**
 * Continues with a typed email: Google sign-in when the server offers it, else a hint to use the
 * password form.
 */
internal fun submitEmail(
    scope: CoroutineScope,
    onMessage: (String) -> Unit,
    busy: MutableState<Boolean>,
    api: EvtavioApi,
    email: String,
    googleConfig: MutableState<GoogleAuthConfigResponse?>,
    onGoogleStart: (String) -> Unit,
) {
    scope.launch {
        busy.value = true
        loadGoogleConfig(api, googleConfig)
        busy.value = false
        if (googleConfig.value?.enabled == true) onGoogleStart(email) else onMessage("Zaloguj się hasłem")
    }
}
