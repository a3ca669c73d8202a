package pl.evtavio.nativeapp

/**
 * The modes of the sign-in screen: log in, register, verify the email with its code.
 */
internal enum class AuthMode {
  Login,
  Register,
  Verify,
}
