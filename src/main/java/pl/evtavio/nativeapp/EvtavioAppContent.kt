/*
 * Picks a loading message, the sign-in flow or the main app from mutable state owned by the
 * caller. While the session loads, only a message shows. Without a non-blank token and a loaded
 * user, the auth screen shows, and its token callback writes both the state and the store.
 * Otherwise the main scaffold shows, and logout clears the store and both states, so the next
 * composition falls back to the auth screen.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun EvtavioAppContent(
    store: SessionStore,
    api: EvtavioApi,
    authModeDelegate: MutableState<AuthMode>,
    pendingVerifyEmailDelegate: MutableState<String>,
    tokenDelegate: MutableState<String>,
    scope: CoroutineScope,
    snackbars: SnackbarHostState,
    loadingSessionDelegate: MutableState<Boolean>,
    meDelegate: MutableState<MeResponse?>,
) {
    if (loadingSessionDelegate.value) {
        CenterMessage("Ładowanie sesji…")
        return
    }

    // A token alone is not enough: a null user also routes to sign-in.
    if (tokenDelegate.value.isBlank() || meDelegate.value == null) {
        AuthScreen(
            store = store,
            api = api,
            authMode = authModeDelegate.value,
            pendingVerifyEmail = pendingVerifyEmailDelegate.value,
            onAuthModeChange = { authModeDelegate.value = it },
            onPendingVerifyEmailChange = { pendingVerifyEmailDelegate.value = it },
            onToken = { newToken ->
                tokenDelegate.value = newToken
                store.token = newToken
            },
            onMessage = { scope.launch { snackbars.showSnackbar(it) } },
            snackbars = snackbars,
        )
        return
    }

    // The check above ensures the user is non-null here.
    val user = meDelegate.value!!
    MainAppScaffold(
        user = user,
        store = store,
        api = api,
        snackbars = snackbars,
        onLogout = {
            store.clearToken()
            tokenDelegate.value = ""
            meDelegate.value = null
        },
    )
}
