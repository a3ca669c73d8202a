/*
 * Logs in by posting the trimmed email and untrimmed password as JSON, then passes the token to
 * onLoggedIn or an error message to onError. busy is set true before the request and false after
 * either callback returns.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState

internal suspend fun performLogin(
    api: EvtavioApi,
    email: MutableState<String>,
    password: MutableState<String>,
    busy: MutableState<Boolean>,
    onLoggedIn: (String) -> Unit,
    onError: (String) -> Unit
) {
    busy.value = true
    runCatching {
        val body = api.json.encodeToString(
            LoginRequest.serializer(),
            LoginRequest(email.value.trim(), password.value)
        )
        val r = api.post<TokenResponse>("/api/auth/login", body, "POST")
        // An account that still needs a subscription counts as a failure. Missing billing fields
        // fall back to 30 days and a fixed price label.
        if (r.subscription_required == true) {
            val days = r.billing?.trial_days ?: 30
            val price = r.billing?.price_label ?: "9,99 zł / miesiąc"
            throw IllegalStateException(
                "To konto czeka na aktywację subskrypcji. Aktywuj $days dni gratis na stronie aplikacja.example. " +
                    "Po zakupie na stronie aplikacja odblokuje się bez drugiej płatności. Plan: $price."
            )
        }
        r.token ?: throw IllegalStateException("Brak tokena")
    }.onSuccess(onLoggedIn).onFailure { error ->
        onError(error.message ?: "Błąd logowania")
    }
    busy.value = false
}
