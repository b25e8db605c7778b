package screens

import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import cafe.adriel.voyager.navigator.Navigator

class AffiliatePackagesContentAppBar(
    private val userId: MutableState<String>,
    private val navigator: Navigator
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Both slots get lambdas that call class instances reading the same `userId` state, so
        // the title follows its changes.
        TopAppBar(
            title = { AffiliatePackagesContentUserLabel(userId)() },
            navigationIcon = { AffiliatePackagesContentBackButton(navigator)() }
        )
    }
}
