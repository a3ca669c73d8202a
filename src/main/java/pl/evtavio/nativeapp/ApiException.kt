/*
 * Carries the server's error detail, or "HTTP" plus status code, when a call fails.
 */
package pl.evtavio.nativeapp

class ApiException(message: String) : Exception(message)
