/*
 * Builds each login-screen composable lambda once, when this object is first used, so every
 * recomposition reuses the same instance. Each field wraps one object's content lambda with
 * composableLambdaInstance under its own fixed key, untracked, and casts it to the function type
 * that takes a Composer and an Int.
 */
package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas of the login screen.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsLoginKt {
    internal val emptyText: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1894319204,
        false,
        LoginEmptyText.content
    ) as Function2<Composer, Int, Unit>

    internal val backIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1525087395,
        false,
        LoginBackIcon.content
    ) as Function2<Composer, Int, Unit>

    internal val usernameLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -842019714,
        false,
        LoginUsernameLabel.content
    ) as Function2<Composer, Int, Unit>

    internal val passwordLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
        180855399,
        false,
        LoginPasswordLabel.content
    ) as Function2<Composer, Int, Unit>

    /**
     * Keeps RowScope as the receiver, so this lambda can only fill a slot that runs inside a Row,
     * such as a button's content.
     */
    internal val buttonLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -202516796,
        false,
        LoginButtonLabel.content
    ) as Function3<RowScope, Composer, Int, Unit>
}
