/*
 * Checks three flow operators by collecting each small flow with toList under runBlocking and
 * comparing the whole list of emitted values.
 */
package ru.renvatra.reload.utils.extensions

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.renvatra.reload.networking.ErrorModel

/** The operators the Compose chat's send button, typing and favourite rest on. */
class FlowExtensionsTest {

    @Test
    fun throttlePassesAValueAndDropsTheOnesWithinItsPeriod() = runBlocking {
        val taps = flow { emit(1); emit(2); delay(400); emit(3); emit(4) }
        // Traced: 1 passes, 2 follows at once within 200 ms and is dropped, 3 arrives after 400 ms
        // and passes, and 4 is dropped.
        assertEquals(listOf(1, 3), taps.throttle(200).toList())
    }

    @Test
    fun observableFlowEmitsTheFailureOfItsBlock() = runBlocking {
        val values = observableFlow<Int> { emit(1); throw ErrorModel.Http.BadRequest }.toList()
        // The thrown error reaches toList as a last Error item, not as an exception.
        assertEquals(listOf(UseCaseResult.Success(1), UseCaseResult.Error(ErrorModel.Http.BadRequest)), values)
    }

    @Test
    fun withLatestFromPairsEachValueWithTheLatestOtherAndDropsThoseBeforeIt() = runBlocking {
        val favourite = MutableSharedFlow<Boolean>(replay = 1)
        val clicks = flow {
            emit(1)
            // The yield hands the runBlocking thread to other coroutines before the next click.
            // Click 1 comes before any favourite value, so it is dropped.
            favourite.emit(false); yield()
            emit(2)
            favourite.emit(true); yield()
            emit(3)
        }
        assertEquals(listOf("2 false", "3 true"), clicks.withLatestFrom(favourite) { n, f -> "$n $f" }.toList())
    }
}
