package ru.renvatra.reload.networking

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.renvatra.reload.models.Popularity

class SerializersTest {

    @Serializable
    data class Flags(@Serializable(with = BooleanSerializer::class) val alt: Boolean)

    @Serializable
    data class Rated(val popularity: Popularity)

    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun booleansTravelAsZeroAndOne() {
        assertEquals("""{"alt":1}""", json.encodeToString(Flags.serializer(), Flags(true)))
        assertEquals(Flags(false), json.decodeFromString(Flags.serializer(), """{"alt":0}"""))
        assertEquals(Flags(true), json.decodeFromString(Flags.serializer(), """{"alt":1}"""))
        // Any other integer is read as false instead of failing the whole answer.
        assertEquals(Flags(false), json.decodeFromString(Flags.serializer(), """{"alt":7}"""))
    }

    @Test
    fun popularityReadsItsValueAndFallsBackToUnknown() {
        assertEquals(Rated(Popularity.HIGH), json.decodeFromString(Rated.serializer(), """{"popularity":"high"}"""))
        assertEquals(Rated(Popularity.UNKNOWN), json.decodeFromString(Rated.serializer(), """{"popularity":"High"}"""))
        assertEquals("""{"popularity":"middle"}""", json.encodeToString(Rated.serializer(), Rated(Popularity.MIDDLE)))
    }
}
