/*
 * Holds a list of day strings; a missing days key decodes as an empty list.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class AvailableDaysResponse(
  val days: List<String> = emptyList(),
)
