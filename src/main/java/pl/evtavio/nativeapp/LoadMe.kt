/*
 * Fetches the signed-in user's profile from the me endpoint with a GET request.
 */
package pl.evtavio.nativeapp

suspend fun loadMe(api: EvtavioApi, token: String?): MeResponse? {
    return loadMeRequest(api, "/api/auth/me", null, "GET")
}
