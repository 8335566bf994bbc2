/*
 * Checks the custom JSON serializers and the Room Converters by round trips and decodes of small
 * literal bodies. Booleans travel as numbers, Popularity as lowercase names with UNKNOWN as the
 * fallback, and HTML text gets its entities decoded while its tags are kept. The Converters map
 * timestamps, statuses and features to and from their stored form, passing null through.
 */
package ru.renvatra.reload.networking

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.renvatra.reload.database.Converters
import ru.renvatra.reload.jetChat.LegacyMessage
import ru.renvatra.reload.jetChat.UserStatus
import ru.renvatra.reload.models.Popularity

class SerializersTest {

    /**
     * Only alt goes through BooleanSerializer, so the test sees exactly that serializer's format.
     */
    @Serializable
    data class Flags(@Serializable(with = BooleanSerializer::class) val alt: Boolean)

    @Serializable
    data class Rated(val popularity: Popularity)

    /**
     * ignoreUnknownKeys lets a body hold fields the target class does not declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun booleansTravelAsZeroAndOne() {
        // true is written as the number 1, not as a JSON boolean.
        assertEquals("""{"alt":1}""", json.encodeToString(Flags.serializer(), Flags(true)))
        assertEquals(Flags(false), json.decodeFromString(Flags.serializer(), """{"alt":0}"""))
        assertEquals(Flags(true), json.decodeFromString(Flags.serializer(), """{"alt":1}"""))
        // Any other integer is read as false instead of failing the whole answer.
        assertEquals(Flags(false), json.decodeFromString(Flags.serializer(), """{"alt":7}"""))
    }

    @Test
    fun popularityReadsItsValueAndFallsBackToUnknown() {
        // The match is case sensitive: "high" gives HIGH, while "High" falls back to UNKNOWN
        // instead of failing.
        assertEquals(Rated(Popularity.HIGH), json.decodeFromString(Rated.serializer(), """{"popularity":"high"}"""))
        assertEquals(Rated(Popularity.UNKNOWN), json.decodeFromString(Rated.serializer(), """{"popularity":"High"}"""))
        assertEquals("""{"popularity":"middle"}""", json.encodeToString(Rated.serializer(), Rated(Popularity.MIDDLE)))
    }

    @Test
    fun htmlTextDecodesEntitiesAndKeepsTags() {
        // Escaped entities are decoded into characters, while the raw img tag passes through as
        // written.
        val message = json.decodeFromString(LegacyMessage.serializer(),
            """{"date":1,"from":0,"message":"&lt;b&gt; &amp; &quot;x&quot; &#39;y&#39; <img src=\"a.png\" />"}""")
        assertEquals("""<b> & "x" 'y' <img src="a.png" />""", message.message)
    }

    @Test
    fun convertersRoundTripDatesStatusesAndNulls() {
        val converters = Converters()
        // 1_700_000_000 read as seconds lands in 2023, whereas read as milliseconds it would fall
        // in 1970, so the converter treats timestamps as seconds; the round trip gives back the
        // same number.
        val date = converters.fromTimestampToLocalDate(1_700_000_000L)!!
        assertEquals(2023, date.year)
        assertEquals(1_700_000_000L, converters.localDateToTimestamp(date))
        assertNull(converters.fromTimestampToLocalDate(null))
        assertNull(converters.localDateToTimestamp(null))
        val status = UserStatus("online", "онлайн")
        assertEquals(status, converters.toUserStatus(converters.fromUserStatus(status)))
        // null is written and read back as null.
        assertNull(converters.toUserStatus(converters.fromUserStatus(null)))
        assertEquals(true, converters.toFeatures(converters.fromFeatures(ru.renvatra.reload.models.Features(true)))?.newChat)
    }
}
