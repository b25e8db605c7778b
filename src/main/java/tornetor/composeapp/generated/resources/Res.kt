/*
 * Holds the Res root object, whose empty nested objects serve as receivers for the generated
 * accessor extensions, and offers raw byte and URI lookups relative to this package's
 * composeResources folder.
 */
package tornetor.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public object Res {
  @OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
  public object string {
  }

  @OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
  public object array {
  }

  @OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
  public object plurals {
  }

  @OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
  public object drawable {
  }

  @OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
  public object font {
  }

  /**
   * Prepends the package's resource prefix, so a path such as "drawable/icon.png" reads that
   * file's bytes; it suspends while loading.
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
      org.jetbrains.compose.resources.readResourceBytes("composeResources/tornetor.composeapp.generated.resources/$path")

  @ExperimentalResourceApi
  public fun getUri(path: String): String =
      org.jetbrains.compose.resources.getResourceUri("composeResources/tornetor.composeapp.generated.resources/$path")
}
