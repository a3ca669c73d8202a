/*
 * Limits a date picker to a fixed set of days by turning each candidate's UTC millis into a
 * LocalDate and checking whether the set contains it.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.SelectableDates
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

class AvailableDaysSelectableDates(private val allowed: Set<LocalDate>) : SelectableDates {
    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        val day = Instant.ofEpochMilli(utcTimeMillis).atZone(ZoneOffset.UTC).toLocalDate()
        return day in allowed
    }
}
