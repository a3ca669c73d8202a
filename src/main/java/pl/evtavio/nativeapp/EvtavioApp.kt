package pl.evtavio.nativeapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

/**
 * The whole app: the stored session, the API client and the app-wide states. Every new token (the
 * stored one at start, or one from signing in) loads its user; a blank one shows the sign-in screen.
 */
@Composable
fun EvtaVioApp() {
    val context = LocalContext.current
    val store = remember { SessionStore(context.applicationContext) }
    val api = remember { EvtavioApi(store) }
    val authMode = remember { mutableStateOf(AuthMode.Login) }
    val pendingVerifyEmail = remember { mutableStateOf("") }
    val token = remember { mutableStateOf(store.token) }
    val loadingSession = remember { mutableStateOf(token.value.isNotBlank()) }
    val me = remember { mutableStateOf<MeResponse?>(null) }
    val scope = rememberCoroutineScope()
    val snackbars = remember { SnackbarHostState() }
    LaunchedEffect(token.value) { restoreSession(store, token, me, loadingSession, api) }
    EvtavioTheme {
        EvtavioAppContent(store, api, authMode, pendingVerifyEmail, token, scope, snackbars, loadingSession, me)
    }
}
