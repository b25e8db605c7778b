/*
 * Declares lazily built DrawableResource accessors as extension properties on Res.drawable. Each
 * one pairs a string id of the form "drawable:name" with a set of ResourceItems that point at
 * files under this package's composeResources directory. The Compose resources library picks an
 * item from that set when the resource is loaded, so callers hand over the accessor rather than a
 * path. A value is created on its first read and reused after that. The internal init_ functions
 * at the end read these properties and return the same instances, which also forces their
 * creation.
 */
package tornetor.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * by lazy uses Kotlin's default synchronized mode, so the DrawableResource is built only once even
 * if several threads read it first at the same moment, and every later read returns that same
 * instance.
 */
public val Res.drawable.android: DrawableResource by lazy {
      // The id joins the resource type and the property name. The ResourceItem has an empty
      // qualifier set, so it is not tied to any locale, theme or density, and the two -1 arguments
      // give no byte offset or length within the file.
      DrawableResource("drawable:android", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/android.xml", -1, -1),
      ))
    }

public val Res.drawable.avatar: DrawableResource by lazy {
      // avatar has two items, a .jpg and a .png, and both carry the same empty qualifier set, so
      // no qualifier tells them apart when one is chosen.
      DrawableResource("drawable:avatar", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/avatar.jpg", -1, -1),
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/avatar.png", -1, -1),
      ))
    }

public val Res.drawable.background: DrawableResource by lazy {
      DrawableResource("drawable:background", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/background.jpg", -1, -1),
      ))
    }

/**
 * The property and id use underscores where the file on disk uses a hyphen, so renaming must keep
 * the path pointing at compose-multiplatform.xml while the accessor stays a valid Kotlin
 * identifier.
 */
public val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/compose-multiplatform.xml", -1, -1),
      ))
    }

public val Res.drawable.copy: DrawableResource by lazy {
      DrawableResource("drawable:copy", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/copy.png", -1, -1),
      ))
    }

public val Res.drawable.download: DrawableResource by lazy {
      DrawableResource("drawable:download", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/download.png", -1, -1),
      ))
    }

public val Res.drawable.flags: DrawableResource by lazy {
      DrawableResource("drawable:flags", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/flags", -1, -1),
      ))
    }

public val Res.drawable.gift: DrawableResource by lazy {
      DrawableResource("drawable:gift", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/gift.xml", -1, -1),
      ))
    }

public val Res.drawable.headset: DrawableResource by lazy {
      DrawableResource("drawable:headset", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/headset.xml", -1, -1),
      ))
    }

/**
 * icon, icon_dark, icon_light and icon_foreground are four separate resources, not qualifier
 * variants of one, since each has a single item with no qualifiers; choosing dark or light is left
 * to the code that reads them.
 */
public val Res.drawable.icon: DrawableResource by lazy {
      DrawableResource("drawable:icon", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/icon.png", -1, -1),
      ))
    }

public val Res.drawable.icon_dark: DrawableResource by lazy {
      DrawableResource("drawable:icon_dark", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/icon-dark.png", -1, -1),
      ))
    }

public val Res.drawable.icon_foreground: DrawableResource by lazy {
      DrawableResource("drawable:icon_foreground", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/icon-foreground.png", -1, -1),
      ))
    }

public val Res.drawable.icon_light: DrawableResource by lazy {
      DrawableResource("drawable:icon_light", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/icon-light.png", -1, -1),
      ))
    }

public val Res.drawable.instagram: DrawableResource by lazy {
      DrawableResource("drawable:instagram", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/instagram.png", -1, -1),
      ))
    }

public val Res.drawable.languages: DrawableResource by lazy {
      DrawableResource("drawable:languages", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/languages.xml", -1, -1),
      ))
    }

public val Res.drawable.packages_history: DrawableResource by lazy {
      DrawableResource("drawable:packages_history", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/packages_history.xml", -1, -1),
      ))
    }

public val Res.drawable.payments: DrawableResource by lazy {
      DrawableResource("drawable:payments", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/payments.xml", -1, -1),
      ))
    }

public val Res.drawable.satellite: DrawableResource by lazy {
      DrawableResource("drawable:satellite", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/satellite.xml", -1, -1),
      ))
    }

public val Res.drawable.telegram: DrawableResource by lazy {
      DrawableResource("drawable:telegram", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/telegram.png", -1, -1),
      ))
    }

public val Res.drawable.upload: DrawableResource by lazy {
      DrawableResource("drawable:upload", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/upload.png", -1, -1),
      ))
    }

public val Res.drawable.windows: DrawableResource by lazy {
      DrawableResource("drawable:windows", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/drawable/windows.xml", -1, -1),
      ))
    }

/**
 * Initialisers read by CommonMainDrawable0; each hands back the accessor of the same name.
 */
internal fun init_android(): DrawableResource = Res.drawable.android
/**
 * Reading a property here runs its lazy block if it has not run yet, so calling any init_ function
 * is enough to build that resource.
 */
internal fun init_avatar(): DrawableResource = Res.drawable.avatar
internal fun init_background(): DrawableResource = Res.drawable.background
internal fun init_compose_multiplatform(): DrawableResource = Res.drawable.compose_multiplatform
internal fun init_copy(): DrawableResource = Res.drawable.copy
internal fun init_download(): DrawableResource = Res.drawable.download
internal fun init_flags(): DrawableResource = Res.drawable.flags
internal fun init_gift(): DrawableResource = Res.drawable.gift
internal fun init_headset(): DrawableResource = Res.drawable.headset
internal fun init_icon(): DrawableResource = Res.drawable.icon
internal fun init_icon_dark(): DrawableResource = Res.drawable.icon_dark
internal fun init_icon_foreground(): DrawableResource = Res.drawable.icon_foreground
internal fun init_icon_light(): DrawableResource = Res.drawable.icon_light
internal fun init_instagram(): DrawableResource = Res.drawable.instagram
internal fun init_languages(): DrawableResource = Res.drawable.languages
internal fun init_packages_history(): DrawableResource = Res.drawable.packages_history
internal fun init_payments(): DrawableResource = Res.drawable.payments
internal fun init_telegram(): DrawableResource = Res.drawable.telegram
internal fun init_upload(): DrawableResource = Res.drawable.upload
/**
 * init_windows holds no state of its own; it returns the cached instance kept by the lazy
 * delegate.
 */
internal fun init_windows(): DrawableResource = Res.drawable.windows
