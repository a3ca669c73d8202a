/*
 * Restores a saved session. A blank token just clears the profile and loading flag, while a
 * non-blank one is written to the store and used to load the profile.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.MutableState

internal suspend fun restoreSession(
    store: SessionStore,
    tokenState: MutableState<String>,
    meState: MutableState<MeResponse?>,
    loadingState: MutableState<Boolean>,
    api: EvtavioApi,
) {
    if (tokenState.value.isBlank()) {
        meState.value = null
        loadingState.value = false
        return
    }
    store.token = tokenState.value
    loadingState.value = true
    runCatching {
        meState.value = loadMe(api, tokenState.value)
    }.onFailure {
        // Any load failure removes the token from both the store and the state.
        store.clearToken()
        tokenState.value = ""
        meState.value = null
    }
    loadingState.value = false
}
