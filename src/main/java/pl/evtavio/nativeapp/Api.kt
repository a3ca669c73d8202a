package pl.evtavio.nativeapp

/**
 * File-private, so code in other files cannot read this default.
 */
private const val DEFAULT_BASE_URL = "https://api.example"
