/*
 * Serializable settings record whose fields are all nullable and default to null, so keys missing
 * from the input decode as null.
 */
package pl.evtavio.nativeapp

import kotlinx.serialization.Serializable

@Serializable
data class SettingsModel(
    val child_name: String? = null,
    val child_dob: String? = null,
    val birth_weight_g: Int? = null,
    val birth_height_cm: Int? = null
)
