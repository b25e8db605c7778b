/*
 * Exposes the common drawable resources as properties of one object. Each resource is created by
 * its matching init function the first time it is read, and later reads reuse that stored value.
 */
package tornetor.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi

/**
 * The opt-in to ExperimentalResourceApi covers the resource types and init calls used throughout
 * this object.
 */
@OptIn(ExperimentalResourceApi::class)
internal object CommonMainDrawable0 {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first reads still call init_android
   * only once.
   */
  public val android: DrawableResource by 
      lazy { init_android() }

  public val avatar: DrawableResource by 
      lazy { init_avatar() }

  public val background: DrawableResource by 
      lazy { init_background() }

  public val compose_multiplatform: DrawableResource by 
      lazy { init_compose_multiplatform() }

  public val copy: DrawableResource by 
      lazy { init_copy() }

  public val download: DrawableResource by 
      lazy { init_download() }

  public val flags: DrawableResource by 
      lazy { init_flags() }

  public val gift: DrawableResource by 
      lazy { init_gift() }

  public val headset: DrawableResource by 
      lazy { init_headset() }

  public val icon: DrawableResource by 
      lazy { init_icon() }

  public val icon_dark: DrawableResource by 
      lazy { init_icon_dark() }

  public val icon_foreground: DrawableResource by 
      lazy { init_icon_foreground() }

  public val icon_light: DrawableResource by 
      lazy { init_icon_light() }

  public val instagram: DrawableResource by 
      lazy { init_instagram() }

  public val languages: DrawableResource by 
      lazy { init_languages() }

  public val packages_history: DrawableResource by 
      lazy { init_packages_history() }

  public val payments: DrawableResource by 
      lazy { init_payments() }

  public val telegram: DrawableResource by 
      lazy { init_telegram() }

  public val upload: DrawableResource by 
      lazy { init_upload() }

  /**
   * Each property calls a matching init function, so a new drawable needs both a property here and
   * that function.
   */
  public val windows: DrawableResource by 
      lazy { init_windows() }
}
