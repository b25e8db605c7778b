/*
 * Exposes the single common font resource, created by its init function on first access.
 */
package tornetor.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource

@OptIn(ExperimentalResourceApi::class)
internal object CommonMainFont0 {
  public val Bnazanin_Regular: FontResource by 
      lazy { init_Bnazanin_Regular() }
}
