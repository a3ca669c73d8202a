package pl.evtavio.nativeapp

/**
 * Private to this file, so only code in this file can use these modes.
 */
private enum class AuthMode {
  Login,
  Register,
  Verify,
}
