/*
 * Models a server reply body; parseError reads only detail, which is null when absent.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ApiMessage(
  val ok: Boolean = false,
  val detail: String? = null,
)
