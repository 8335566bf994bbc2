/*
 * Room type converters that store LocalDateTime as epoch seconds and store UserStatus and Features
 * as JSON text through kotlinx.serialization. Both time conversions use the device's current
 * default zone, so a value written and read in the same zone round-trips. Every converter maps
 * null to null.
 */
package ru.renvatra.reload.database

import androidx.room.TypeConverter
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json
import ru.renvatra.reload.jetChat.UserStatus
import ru.renvatra.reload.models.Features

class Converters {

    @TypeConverter
    fun fromTimestampToLocalDate(value: Long?): LocalDateTime? {
        return value?.let {
            // Example: 0 becomes 1970-01-01T00:00 when the default zone is UTC.
            Instant.fromEpochSeconds(it).toLocalDateTime(TimeZone.currentSystemDefault())
        }
    }

    @TypeConverter
    fun localDateToTimestamp(date: LocalDateTime?): Long? {
        // epochSeconds drops any fraction of a second, so 12:00:00.9 is stored as the whole second
        // 12:00:00.
        return date?.let { date.toInstant(TimeZone.currentSystemDefault())?.epochSeconds }
    }

    /**
     * The status and the features are stored as their JSON.
     */
    @TypeConverter
    fun fromUserStatus(status: UserStatus?): String? =
        status?.let { Json.encodeToString(UserStatus.serializer(), it) }

    /**
     * Throws a serialization exception when the stored text is not valid UserStatus JSON; the same
     * holds for toFeatures.
     */
    @TypeConverter
    fun toUserStatus(value: String?): UserStatus? =
        value?.let { Json.decodeFromString(UserStatus.serializer(), it) }

    @TypeConverter
    fun fromFeatures(features: Features?): String? =
        features?.let { Json.encodeToString(Features.serializer(), it) }

    @TypeConverter
    fun toFeatures(value: String?): Features? =
        value?.let { Json.decodeFromString(Features.serializer(), it) }

}
