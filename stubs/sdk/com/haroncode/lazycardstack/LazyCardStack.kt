// Stand-in for com.haroncode.lazycardstack (LazyCardStack, not served here). Only the members that
// sympathies/SympathiesScreen.kt calls, written from that caller: a stack of cards built from
// items/item, the top card drawn over the next one; dragging the top card sideways past a third
// of the width throws it out and shows the next card.
package com.haroncode.lazycardstack

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign

/** Position of the stack: the index of the card on top and the drag offset of that card. */
class LazyCardStackState {
    var visibleItemIndex by mutableIntStateOf(0)
        internal set
    internal val offsetX = Animatable(0f)
}

@Composable
fun rememberLazyCardStackState(): LazyCardStackState = remember { LazyCardStackState() }

/** Receiver of a card's content. */
interface LazyCardStackItemScope

class LazyCardStackScope internal constructor() {
    private class Interval(
        val count: Int,
        val key: (Int) -> Any,
        val content: @Composable LazyCardStackItemScope.(Int) -> Unit,
    )

    private val intervals = mutableListOf<Interval>()

    internal val itemCount: Int get() = intervals.sumOf { it.count }

    fun items(
        count: Int,
        key: (Int) -> Any = { it },
        itemContent: @Composable LazyCardStackItemScope.(Int) -> Unit,
    ) {
        intervals += Interval(count, key, itemContent)
    }

    fun item(
        key: (Int) -> Any = { it },
        content: @Composable LazyCardStackItemScope.(Int) -> Unit,
    ) = items(1, key, content)

    /** The key and the content of the card at [index], with the index inside its interval. */
    internal fun card(index: Int): Triple<Any, @Composable LazyCardStackItemScope.(Int) -> Unit, Int> {
        var local = index
        for (interval in intervals) {
            if (local < interval.count) return Triple(interval.key(local), interval.content, local)
            local -= interval.count
        }
        throw IndexOutOfBoundsException("$index")
    }
}

private object ItemScope : LazyCardStackItemScope

@Composable
fun LazyCardStack(
    modifier: Modifier = Modifier,
    state: LazyCardStackState = rememberLazyCardStackState(),
    content: LazyCardStackScope.() -> Unit,
) {
    val stack = LazyCardStackScope().apply(content)
    val coroutineScope = rememberCoroutineScope()
    BoxWithConstraints(modifier) {
        val width = constraints.maxWidth.toFloat()
        val top = state.visibleItemIndex
        // The next card is drawn first, so the top card covers it until it is dragged away.
        for (index in (top + 1) downTo top) {
            if (index >= stack.itemCount) continue
            val (cardKey, cardContent, local) = stack.card(index)
            key(cardKey) {
                val cardModifier = if (index != top) Modifier else Modifier
                    .offset { IntOffset(state.offsetX.value.roundToInt(), 0) }
                    .graphicsLayer { rotationZ = state.offsetX.value / width * 15f }
                    .pointerInput(top) {
                        detectHorizontalDragGestures(
                            onDragEnd = {
                                coroutineScope.launch {
                                    val offset = state.offsetX.value
                                    if (abs(offset) > width / 3) {
                                        state.offsetX.animateTo(sign(offset) * width)
                                        state.visibleItemIndex = top + 1
                                    }
                                    state.offsetX.snapTo(0f)
                                }
                            },
                            onDragCancel = { coroutineScope.launch { state.offsetX.animateTo(0f) } },
                        ) { change, dragAmount ->
                            change.consume()
                            coroutineScope.launch { state.offsetX.snapTo(state.offsetX.value + dragAmount) }
                        }
                    }
                Box(cardModifier.fillMaxSize()) { ItemScope.cardContent(local) }
            }
        }
    }
}
