/*
 * Top bar title that depends on whether `userId` is empty: an empty id shows one fixed string, and
 * any other id is inserted into a second string.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class AffiliatePackagesContentUserLabel(private val userId: MutableState<String>) : @Composable () -> Unit {


    @Composable
    override fun invoke() {


        // Reading `userId.value` during composition makes the label recompose when the state
        // changes, so going from an empty id to a non-empty one switches branches.
        if (userId.value.isEmpty()) {
            Text("\u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u0631\u0627\u06cc \u0633\u0627\u06cc\u0631 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646")
        } else {
            Text("\u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u0631\u0627\u06cc ${userId.value}")
        }

    }
}
