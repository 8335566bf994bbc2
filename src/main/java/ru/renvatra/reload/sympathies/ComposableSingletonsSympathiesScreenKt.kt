/*
 * Builds a chain of composable lambdas once and reuses them: a white heart-broken icon goes inside
 * an icon button, which becomes the last argument of a settings-style app bar titled Sympathies,
 * while a separate lambda renders a loading placeholder for card-stack items. Each is wrapped by
 * composableLambdaInstance with a fixed integer key and tracking set to false.
 */
package ru.renvatra.reload.sympathies

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HeartBroken
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.haroncode.lazycardstack.LazyCardStackItemScope
import ru.renvatra.reload.settings.SettingsAppBar

// Shared composable lambdas used by the sympathies screen, keyed for recomposition.
object `ComposableSingletons$SympathiesScreenKt` {
    /**
     * The tint is fixed to white, so the icon ignores the theme's content color.
     */
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        -1901000415,
        false,
        @Composable {
            Icon(imageVector = Icons.Outlined.HeartBroken, contentDescription = "Matches", tint = Color.White)
        }) as @Composable () -> Unit
    /**
     * The RowScope receiver goes unused; the button only hosts lambda_1 as its content.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1846754654,
        false,
        @Composable { _: RowScope ->
            IconButton(onClick = {}, content = lambda_1)
        }) as @Composable RowScope.() -> Unit
    internal val lambda_3: @Composable () -> Unit = composableLambdaInstance(
        -402194064,
        false,
        @Composable {
            SettingsAppBar("Sympathies", null, false, null, lambda_2)
        }) as @Composable () -> Unit
    /**
     * Both the item scope and the index are ignored, so every card shows the same padded Loading
     * text filling its space.
     */
    internal val lambda_4: @Composable LazyCardStackItemScope.(Int) -> Unit = composableLambdaInstance(
        1636106470,
        false,
        @Composable { _: LazyCardStackItemScope, _: Int ->
            Text("Loading...", Modifier.padding(16.dp).fillMaxSize())
        }) as @Composable LazyCardStackItemScope.(Int) -> Unit
}
