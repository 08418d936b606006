/*
 * Fixed icon sizes in dp, seven of them. Each can give a square size Modifier, so icons keep to
 * these set values.
 */
package com.next.space.kmmui.theme

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class AppIconSize(
    val size: Dp,
) {
    Icon16(16.dp),
    Icon20(20.dp),
    Icon24(24.dp),
    Icon32(32.dp),
    Icon36(36.dp),
    Icon44(44.dp),
    Icon48(48.dp),
    ;

    fun sizeModifier(): Modifier = Modifier.size(size)
}
