package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas of the login screen.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsLoginKt {
    /**
     * Each integer key identifies its lambda to the Compose runtime and differs from the others
     * here; false means untracked, as the content reads nothing changing. The cast exposes the
     * composer and flags parameters.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1894319204,
        false,
        LoginLambda1.content
    ) as Function2<Composer, Int, Unit>

    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1525087395,
        false,
        LoginLambda2.content
    ) as Function2<Composer, Int, Unit>

    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -842019714,
        false,
        LoginLambda3.content
    ) as Function2<Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        180855399,
        false,
        LoginLambda4.content
    ) as Function2<Composer, Int, Unit>

    /**
     * Three-argument form because this content takes a RowScope receiver.
     */
    internal val lambda_5: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -202516796,
        false,
        LoginLambda5.content
    ) as Function3<RowScope, Composer, Int, Unit>
}
