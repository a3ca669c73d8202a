/*
 * Builds the sign-in screen in Jetpack Compose. AuthScreen owns every form state and passes it,
 * together with scroll requesters, one coroutine scope and callbacks, to AuthScreenColumnContent,
 * which draws the fields and buttons of the current AuthMode into AuthScreen's Column. Each button
 * launches a suspend action in that shared scope, and all of them read and receive the same busy
 * state, which disables the buttons and changes their labels while it is true. Google sign-in
 * returns through an activity-result launcher whose handler reads googleRegisterMode, which a
 * SideEffect sets from the mode after every composition.
 */
package pl.evtavio.nativeapp

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A composable function object: AuthScreen builds a new instance in each composition and calls it
 * at once with its Column scope. It holds no state of its own, because every MutableState it gets
 * is remembered in AuthScreen, so a write here (typing, busy) recomposes AuthScreen and builds the
 * next instance with fresh values.
 */
private class AuthScreenColumnContent(
    private val mode: AuthMode,
    private val emailBringIntoView: BringIntoViewRequester,
    private val scope: CoroutineScope,
    private val email: MutableState<String>,
    private val passwordBringIntoView: BringIntoViewRequester,
    private val focusManager: FocusManager,
    private val password: MutableState<String>,
    private val api: EvtavioApi,
    private val onLoggedIn: (String) -> Unit,
    private val onError: (String) -> Unit,
    private val activity: Activity,
    private val googleRegisterMode: MutableState<Boolean>,
    private val legacyGoogleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val tenant: MutableState<String>,
    private val tenantBringIntoView: BringIntoViewRequester,
    private val registerEmailBringIntoView: BringIntoViewRequester,
    private val registerPasswordBringIntoView: BringIntoViewRequester,
    private val onPendingVerifyEmailChange: (String) -> Unit,
    private val onModeChange: (AuthMode) -> Unit,
    private val pendingVerifyEmail: String,
    private val verifyCodeBringIntoView: BringIntoViewRequester,
    private val verifyCode: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val googleConfig: MutableState<GoogleAuthConfigResponse?>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Emits its children straight into the caller's Column, so the Column's 12.dp spacing and
     * scrolling apply to them as to the title above.
     */
    @Composable
    override fun invoke(invoke: ColumnScope) {
        // Login and Register bind the same email and password states, so text typed in one mode is
        // still in the fields after switching to the other.
        when (mode) {
                AuthMode.Login -> {
                    // When the field gains focus, bringIntoView runs in a coroutine and scrolls
                    // the Column until the field is visible. Because the Column applies imePadding
                    // before verticalScroll, the visible area ends above the keyboard, so the
                    // field is not hidden behind it.
                    OutlinedTextField(
                        value = email.value,
                        onValueChange = { email.value = it },
                        label = { Text("Email") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                        modifier = Modifier
                            .fillMaxWidth()
                            .bringIntoViewRequester(emailBringIntoView)
                            .onFocusEvent { if (it.isFocused) scope.launch { emailBringIntoView.bringIntoView() } },
                    )
                    // ImeAction.Done with clearFocus takes focus off the last field, so nothing
                    // stays focused once the user has finished typing.
                    OutlinedTextField(
                        value = password.value,
                        onValueChange = { password.value = it },
                        label = { Text("Hasło") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                        modifier = Modifier
                            .fillMaxWidth()
                            .bringIntoViewRequester(passwordBringIntoView)
                            .onFocusEvent { if (it.isFocused) scope.launch { passwordBringIntoView.bringIntoView() } },
                    )
                    // Static hint shown only in Login mode.
                    Text(
                        "Jeśli kupisz subskrypcję na stronie kidnotes.example, to samo konto zadziała też tutaj bez drugiej płatności.",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF4F596D),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                    )
                    // While busy is true the label changes and enabled is false, so no second
                    // login can be started from this button until the running action sets busy
                    // back.
                    GradientButton(
                        text = if (busy.value) "Loguję…" else "Zaloguj",
                        enabled = !busy.value,
                        onClick = {
                            scope.launch {
                                // Only the email is trimmed. The password is sent exactly as
                                // typed, because spaces may be part of it. A missing error message
                                // becomes a generic one, so onError always receives a String.
                                performLogin(
                                    api = api,
                                    email = email,
                                    password = password,
                                    busy = busy,
                                    onLoggedIn = onLoggedIn,
                                    onError = onError,
                                )
                            }
                        },
                    )
                    // No button while googleConfig is null (for example before loadGoogleConfig
                    // has stored a value) or while its enabled is false; only a loaded config with
                    // enabled true shows it.
                    googleConfig.value?.takeIf { it.enabled }?.let {
                        OutlinedButton(
                            onClick = {
                                scope.launch {
                                    // In Login mode the SideEffect in AuthScreen has set
                                    // googleRegisterMode to false, so the launcher's result
                                    // handler receives the log-in mode.
                                    startGoogleSignIn(
                                        busy = busy,
                                        onError = onError,
                                        activity = activity,
                                        legacyGoogleLauncher = legacyGoogleLauncher,
                                        googleConfig = googleConfig,
                                        registerMode = googleRegisterMode,
                                    )
                                }
                            },
                            enabled = !busy.value,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            // Centers the 18.dp logo and the label as one group inside the
                            // full-width button.
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center,
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.google_logo),
                                    contentDescription = "Google",
                                    modifier = Modifier.size(18.dp),
                                )
                                // Fixed gap between the logo and the text.
                                Spacer(Modifier.width(10.dp))
                                Text("Zaloguj się z Google")
                            }
                        }
                    }
                }

                // Register mode asks for the tenant first, then the parents' email and a password.
                AuthMode.Register -> {
                    // This field sets no KeyboardOptions, so it uses the default keyboard and IME
                    // action, unlike the email field after it.
                    OutlinedTextField(
                        value = tenant.value,
                        onValueChange = { tenant.value = it },
                        label = { Text("Adres Kidnotes") },
                        singleLine = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .bringIntoViewRequester(tenantBringIntoView)
                            .onFocusEvent { if (it.isFocused) scope.launch { tenantBringIntoView.bringIntoView() } },
                    )
                    // Same email state as in Login, but a separate requester, since only one of
                    // the two fields is composed at a time and each keeps its own.
                    OutlinedTextField(
                        value = email.value,
                        onValueChange = { email.value = it },
                        label = { Text("Email rodziców") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                        modifier = Modifier
                            .fillMaxWidth()
                            .bringIntoViewRequester(registerEmailBringIntoView)
                            .onFocusEvent { if (it.isFocused) scope.launch { registerEmailBringIntoView.bringIntoView() } },
                    )
                    // Same password state as in Login; Done clears focus just as it does there.
                    OutlinedTextField(
                        value = password.value,
                        onValueChange = { password.value = it },
                        label = { Text("Hasło") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                        modifier = Modifier
                            .fillMaxWidth()
                            .bringIntoViewRequester(registerPasswordBringIntoView)
                            .onFocusEvent { if (it.isFocused) scope.launch { registerPasswordBringIntoView.bringIntoView() } },
                    )
                    // Static hint about the six-digit code, shown before registration.
                    Text(
                        "Po rejestracji wyślemy 6-cyfrowy kod na email. Jeśli wiadomość nie przyjdzie od razu, sprawdź folder SPAM/Odebrane oferty.",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF4F596D),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                    )
                    // Static note about the subscription terms.
                    Text(
                        "Rejestracja jest już otwarta dla wszystkich. Nowe konto działa w modelu subskrypcyjnym: 30 dni gratis, potem płatny plan. Subskrypcja ze strony www odblokuje też aplikację Android.",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF4F596D),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                    )
                    // Shares busy with every other action, so a running registration also disables
                    // the Google button below.
                    GradientButton(
                        text = if (busy.value) "Tworzę konto…" else "Utwórz konto",
                        enabled = !busy.value,
                        onClick = {
                            scope.launch {
                                // Gets the tenant, email and password states and the two callbacks
                                // that change pendingVerifyEmail and the mode; both callbacks go
                                // to AuthScreen's caller, which holds those values.
                                registerSubmit(
                                    busy = busy,
                                    api = api,
                                    tenant = tenant,
                                    email = email,
                                    password = password,
                                    onPendingVerifyEmailChange = onPendingVerifyEmailChange,
                                    onModeChange = onModeChange,
                                    onError = onError,
                                )
                            }
                        },
                    )
                    // Shown under the same condition as in Login: a loaded config with enabled
                    // true.
                    googleConfig.value?.takeIf { it.enabled }?.let {
                        OutlinedButton(
                            onClick = {
                                scope.launch {
                                    // Here googleRegisterMode is true, because the SideEffect sets
                                    // it whenever authMode is Register.
                                    startGoogleSignIn(
                                        busy = busy,
                                        onError = onError,
                                        activity = activity,
                                        legacyGoogleLauncher = legacyGoogleLauncher,
                                        googleConfig = googleConfig,
                                        registerMode = googleRegisterMode,
                                    )
                                }
                            },
                            enabled = !busy.value,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center,
                            ) {
                                // Same logo as the Login button; only the label below differs.
                                Image(
                                    painter = painterResource(R.drawable.google_logo),
                                    contentDescription = "Google",
                                    modifier = Modifier.size(18.dp),
                                )
                                Spacer(Modifier.width(10.dp))
                                // Label for the register path of Google sign-in.
                                Text("Zarejestruj konto przez Google")
                            }
                        }
                    }
                }

                // Verify mode shows which address the code belongs to, a field for the code and
                // two actions that use that address.
                AuthMode.Verify -> {
                    val verifyEmail = pendingVerifyEmail.ifBlank { email.value.trim() }
                    // Read-only: disabled with an empty onValueChange, and singleLine false so a
                    // long address wraps instead of being cut off.
                    OutlinedTextField(
                        value = verifyEmail,
                        onValueChange = {},
                        label = { Text("Email") },
                        enabled = false,
                        singleLine = false,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // The code has its own state, separate from password, so switching modes does
                    // not mix the two inputs.
                    OutlinedTextField(
                        value = verifyCode.value,
                        onValueChange = { verifyCode.value = it },
                        label = { Text("Kod z emaila") },
                        singleLine = true,
                        keyboardOptions = numericKeyboardOptions(),
                        keyboardActions = numericKeyboardActions(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .bringIntoViewRequester(verifyCodeBringIntoView)
                            .onFocusEvent { if (it.isFocused) scope.launch { verifyCodeBringIntoView.bringIntoView() } },
                    )
                    // Static hint about where the code email may land.
                    Text(
                        "Kod weryfikacyjny może trafić do folderu SPAM lub Oferty w Gmailu.",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF4F596D),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                    )
                    // Puts the confirm and resend buttons side by side with an 8.dp gap, aligned
                    // at the top.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // weight(1f) gives this button all the width the resend button does not
                        // take, since that one is sized to its text.
                        GradientButton(
                            text = if (busy.value) "Weryfikuję…" else "Potwierdź email",
                            modifier = Modifier.weight(1f),
                            enabled = !busy.value,
                            onClick = {
                                scope.launch {
                                    // Receives the resolved address as a plain String, not the
                                    // email state, and onLoggedIn, which is AuthScreen's onToken.
                                    verifyEmailAction(
                                        onLoggedIn = onLoggedIn,
                                        busy = busy,
                                        email = verifyEmail,
                                        verifyCode = verifyCode,
                                        api = api,
                                        onError = onError,
                                    )
                                }
                            },
                        )
                        // Disabled during any busy action, so a resend cannot overlap a
                        // verification that is running.
                        OutlinedButton(
                            onClick = {
                                scope.launch {
                                    // Sends the same resolved address as the confirm button.
                                    resendVerificationAction(
                                        busy = busy,
                                        api = api,
                                        email = verifyEmail,
                                        onError = onError,
                                    )
                                }
                            },
                            enabled = !busy.value,
                        ) { Text("Wyślij kod ponownie") }
                    }
                }
            }
    }
}

/**
 * The sign-in screen: the form of the current mode, the switches between the modes, and Google
 * sign-in. The form states live here, so text typed in one mode is still there after switching.
 */
@Composable
internal fun AuthScreen(
    store: SessionStore,
    api: EvtavioApi,
    authMode: AuthMode,
    pendingVerifyEmail: String,
    onAuthModeChange: (AuthMode) -> Unit,
    onPendingVerifyEmailChange: (String) -> Unit,
    onToken: (String) -> Unit,
    onMessage: (String) -> Unit,
    snackbars: SnackbarHostState,
) {
    // Coroutines started from this scope are cancelled when AuthScreen leaves the composition,
    // which also ends any action still running.
    val scope = rememberCoroutineScope()
    // Form states are kept only with remember, so they survive recomposition but start empty again
    // when the activity is recreated.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val tenant = remember { mutableStateOf("") }
    val verifyCode = remember { mutableStateOf("") }
    // One flag for all actions, so only one of them runs at a time from this screen.
    val busy = remember { mutableStateOf(false) }
    // Null until loadGoogleConfig stores a value; while null, no Google button is shown.
    val googleConfig = remember { mutableStateOf<GoogleAuthConfigResponse?>(null) }
    // Starts false; the SideEffect below sets it after the first composition.
    val googleRegisterMode = remember { mutableStateOf(false) }
    // Google sign-in registers a new family from the Register mode and logs in from the others.
    SideEffect { googleRegisterMode.value = authMode == AuthMode.Register }
    // The result callback builds a new GoogleSignInResultHandler for each result and passes it the
    // current states, including googleRegisterMode, so the mode at the time the result arrives
    // decides between register and log in.
    val legacyGoogleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        GoogleSignInResultHandler(scope, busy, googleRegisterMode, api, onToken, tenant, onMessage).invoke(result)
    }
    // Keyed on api, so the config is loaded once per api instance, again if a different api is
    // passed, and the load is cancelled if the screen leaves the composition.
    LaunchedEffect(api) { loadGoogleConfig(api, googleConfig) }
    // SnackbarHostContent(snackbars) builds an object that is called at once to draw the host for
    // the shared SnackbarHostState.
    Scaffold(snackbarHost = { SnackbarHostContent(snackbars)() }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(appGradient)
                .padding(padding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // App title, the same in every mode.
            Text("Evtavio", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Black)
            // Subtitle chosen by the mode; the when covers all three modes, so a new AuthMode
            // value will not compile until it gets a text here.
            Text(
                when (authMode) {
                    AuthMode.Login -> "Zaloguj się do dziennika malucha"
                    AuthMode.Register -> "Załóż konto rodziny"
                    AuthMode.Verify -> "Potwierdź adres email"
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Arguments are positional and must follow the constructor order. The six remember
            // calls create six distinct requesters, kept across recompositions by their position
            // here; onToken becomes onLoggedIn and onMessage becomes onError.
            // LocalActivity.current must not be null, or the !! throws.
            AuthScreenColumnContent(
                authMode, remember { BringIntoViewRequester() }, scope, email, remember { BringIntoViewRequester() },
                LocalFocusManager.current, password, api, onToken, onMessage, LocalActivity.current!!, googleRegisterMode,
                legacyGoogleLauncher, tenant, remember { BringIntoViewRequester() }, remember { BringIntoViewRequester() },
                remember { BringIntoViewRequester() }, onPendingVerifyEmailChange, onAuthModeChange, pendingVerifyEmail,
                remember { BringIntoViewRequester() }, verifyCode, busy, googleConfig,
            )(this)
            // Every mode can be reached from the others.
            if (authMode != AuthMode.Register) {
                // Shown in Login and Verify modes.
                TextButton(onClick = { onAuthModeChange(AuthMode.Register) }) { Text("Nie masz konta? Zarejestruj się") }
            }
            // Shown in Register and Verify modes; in Login mode this link is hidden because it
            // would lead to the current mode.
            if (authMode != AuthMode.Login) {
                TextButton(onClick = { onAuthModeChange(AuthMode.Login) }) { Text("Masz konto? Zaloguj się") }
            }
            // Shown in Login and Register modes, so a user who already has a code can go straight
            // to Verify.
            if (authMode != AuthMode.Verify) {
                TextButton(onClick = { onAuthModeChange(AuthMode.Verify) }) { Text("Mam kod z emaila") }
            }
        }
    }
}
