package ru.renvatra.reload.database

import androidx.room.TypeConverter
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class Converters {

    @TypeConverter
    fun fromTimestampToLocalDate(value: Long?): LocalDateTime? {
        return value?.let {
            // Value is in epoch seconds and is read in the device's current time zone.
            Instant.fromEpochSeconds(it).toLocalDateTime(TimeZone.currentSystemDefault())
        }
    }

    @TypeConverter
    fun localDateToTimestamp(date: LocalDateTime?): Long? {
        // Round-trips only while the system time zone stays the same.
        return date?.let { date.toInstant(TimeZone.currentSystemDefault())?.epochSeconds }
    }

}
