/*
 * Serializable shortcut entry; note and bottleMl default to null, so decoded input may omit them.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class ShortcutItem(
    val id: String,
    val section: String,
    val label: String,
    val actionType: String,
    val category: String,
    val title: String,
    val note: String? = null,
    val bottleMl: Int? = null,
)
