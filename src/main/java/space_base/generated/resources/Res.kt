// Stands in for the output of the Compose Multiplatform resources Gradle step
// (org.jetbrains.compose resources generator) for the module space_base: the Res accessor object,
// written as that step writes it, on the served org.jetbrains.compose.components:components-resources-android.
@file:OptIn(
    org.jetbrains.compose.resources.InternalResourceApi::class,
    org.jetbrains.compose.resources.ExperimentalResourceApi::class,
)

package space_base.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

/**
 * Accessors of the module's resources (composeResources/space_base.generated.resources/...).
 */
internal object Res {
    /**
     * Reads the content of the resource file at [path] (relative to the module's resources) as a
     * byte array.
     */
    @ExperimentalResourceApi
    suspend fun readBytes(path: String): ByteArray = readResourceBytes("$MD$path")

    /**
     * Returns the URI string of the resource file at [path].
     */
    @ExperimentalResourceApi
    fun getUri(path: String): String = getResourceUri("$MD$path")

    object drawable
}

internal const val MD: String = "composeResources/space_base.generated.resources/"
