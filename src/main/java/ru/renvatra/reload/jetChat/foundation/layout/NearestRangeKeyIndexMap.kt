/*
 * Builds a key-to-index lookup for only the items inside a given index window of lazy layout
 * content, so its size is bounded by the window. The constructor walks each interval that overlaps
 * the window and resolves each item's key, from the interval's key function or the default key. It
 * fills a map from key to index and an array from index to key. getIndex and getKey only read
 * those two structures.
 */
package ru.renvatra.reload.jetChat.foundation.layout

import androidx.compose.foundation.lazy.layout.LazyLayoutIntervalContent
import androidx.compose.foundation.lazy.layout.LazyLayoutKeyIndexMap
import androidx.compose.foundation.lazy.layout.getDefaultLazyLayoutKey
import kotlin.ranges.IntRange

internal class NearestRangeKeyIndexMap(
    nearestRange: IntRange,
    intervalContent: LazyLayoutIntervalContent<*>,
) : LazyLayoutKeyIndexMap {
    private val map: Map<Any, Int>
    private val keys: Array<Any?>
    private val keysStartIndex: Int

    init {
        val intervals = intervalContent.intervals
        check(nearestRange.first >= 0) { "negative nearestRange.first" }
        // Clamps the window to the last existing item. For example, window 10..20 over 15 items
        // gives end 14, while over 5 items it gives end 4, which is below 10 and leads to the
        // empty case.
        val end = minOf(nearestRange.last, intervals.size - 1)
        if (end < nearestRange.first) {
            map = emptyMap()
            keys = emptyArray()
            keysStartIndex = 0
        } else {
            keys = arrayOfNulls<Any>(end - nearestRange.first + 1)
            keysStartIndex = nearestRange.first
            val map = mutableMapOf<Any, Int>()
            intervals.forEach(nearestRange.first, end) {
                val key = it.value.key
                // Intersects this interval's index span with the clamped window, so only indices
                // inside the window get keyed.
                for (index in maxOf(nearestRange.first, it.startIndex)..minOf(
                    end,
                    it.startIndex + it.size - 1
                )) {
                    val realKey = key?.invoke(index - it.startIndex)
                        ?: getDefaultLazyLayoutKey(index)
                    // If two items share a key, the map keeps the later index, while the array
                    // still holds both.
                    map[realKey] = index
                    keys[index - keysStartIndex] = realKey
                }
            }
            this.map = map
        }
    }

    /**
     * Keys outside the window, or never seen, give -1.
     */
    override fun getIndex(key: Any): Int = map.getOrElse(key) { -1 }

    /**
     * Indices before keysStartIndex or past the window give a negative or too-large offset, and
     * getOrNull turns that into null.
     */
    override fun getKey(index: Int): Any? = keys.getOrNull(index - keysStartIndex)
}
