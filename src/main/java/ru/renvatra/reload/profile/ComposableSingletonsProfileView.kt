/*
 * Holds ten composable lambdas as singleton fields. They are created once when the object
 * initializes, so callers reuse the same instance rather than building a new lambda on each use.
 * Each field passes a singleton block to composableLambdaInstance with a fixed integer key and the
 * tracked flag set to false. It then casts the result to a plain function type whose receiver
 * matches where it is used: lazy-list items, receiver-less content, or row content. These casts to
 * generic function types are unchecked, which is why that warning is suppressed.
 */
package ru.renvatra.reload.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Static composable lambdas shared by the profile screen.
@Suppress("ClassName", "UNCHECKED_CAST")
object `ComposableSingletons$ProfileViewKt` {
    /**
     * The first three fields take a LazyItemScope receiver, so they can only be passed where a
     * lazy list expects item content.
     */
    internal val lambda_1: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1361885332, false,
        `ComposableSingletons$ProfileViewKt$1`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_2: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-499851549, false,
        `ComposableSingletons$ProfileViewKt$3`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_3: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1336646492, false,
        `ComposableSingletons$ProfileViewKt$4`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * These four take no receiver and fit any plain composable slot typed as a function of
     * Composer and Int.
     */
    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-1791402683, false,
        `ComposableSingletons$ProfileViewKt$5`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(-1725121340, false,
        `ComposableSingletons$ProfileViewKt$6`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(623513628, false,
        `ComposableSingletons$ProfileViewKt$7`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(-997665540, false,
        `ComposableSingletons$ProfileViewKt$8`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * The last three need a RowScope receiver, so they only fit slots invoked inside a row scope.
     */
    internal val lambda_8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1409896238, false,
        `ComposableSingletons$ProfileViewKt$9`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_9: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1485518119, false,
        `ComposableSingletons$ProfileViewKt$10`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-616525538, false,
        `ComposableSingletons$ProfileViewKt$2`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
}
