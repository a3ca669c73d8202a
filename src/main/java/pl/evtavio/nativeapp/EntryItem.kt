/*
 * Holds one serializable log entry: three flags default to false, and the two measurements and the
 * note default to null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, decoded input may omit the fields that have defaults.
 */
@Serializable
data class EntryItem(
  val id: Long,
  val ts: String,
  val time: String,
  val pee: Boolean = false,
  val poop: Boolean = false,
  val vitd: Boolean = false,
  val bottle_ml: Int? = null,
  val weight_g: Int? = null,
  val note: String? = null
)
