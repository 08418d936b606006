// Stands in for the output of the Compose Multiplatform resources Gradle step for the module
// space_base: the drawable accessors, one DrawableResource per file under drawable/.
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package space_base.generated.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

private object CommonMainDrawable0 {
    val ic_add_48px: DrawableResource by lazy { init_ic_add_48px() }

    val ic_search_48px: DrawableResource by lazy { init_ic_search_48px() }
}

internal val Res.drawable.ic_add_48px: DrawableResource
    get() = CommonMainDrawable0.ic_add_48px

private fun init_ic_add_48px(): DrawableResource = DrawableResource(
    "drawable:ic_add_48px",
    setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_add_48px.xml", -1, -1),
    )
)

internal val Res.drawable.ic_search_48px: DrawableResource
    get() = CommonMainDrawable0.ic_search_48px

private fun init_ic_search_48px(): DrawableResource = DrawableResource(
    "drawable:ic_search_48px",
    setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_search_48px.xml", -1, -1),
    )
)
