/*
 * Draws images on Android with Compose. ImageIcon fetches an app icon Drawable from
 * KmmDependenciesProvider inside a one-shot flow, turns the collected state into a painter and
 * sizes it by AppIconSize. PlatformImage paints a string model through painterGlide, using the
 * caller's modifier and content scale.
 */
package com.next.space.kmmui.widget

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.next.space.kmm.common.AppIconType
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.theme.AppIconSize
import kotlinx.coroutines.flow.flow

@Composable
fun ImageIcon(
    id: String,
    iconType: AppIconType,
    iconSize: AppIconSize,
    modifier: Modifier = Modifier
) {
    // The state starts at null, and id and iconType are passed as the keys for this collection, so
    // the lookup is tied to that pair.
    val currentDrawable = collectAsStateLazy<Drawable?, Drawable?>(null, listOf(id, iconType)) {
        flow {
            // The flow emits exactly one value: the provider's drawable for this id and type,
            // which can be null.
            emit(KmmDependenciesProvider.instance.getAppIconDrawable(id, iconType))
        }
    }.value
    // While the drawable is still null, the painter draws nothing, so the icon occupies its size
    // but stays blank.
    val painter = rememberDrawablePainter(currentDrawable)
    Image(
        painter,
        null,
        modifier.then(iconSize.sizeModifier()),
        contentScale = ContentScale.Fit,
        colorFilter = null
    )
}


/**
 * 绘制平台特定的图片
 *
 * @param model 图片
 *
 * @param modifier 修饰符
 *
 * @param scale 缩放类型
 */
@Composable
fun PlatformImage(
    model: String,
    modifier: Modifier = Modifier,
    size: Dp = 0.dp,
    scale: ContentScale = ContentScale.Crop,
    circle: Boolean = false,
) {
    // With the default Crop scale, the image fills the modifier's bounds and any overflow is
    // clipped.
    Image(
        painter = painterGlide(model),
        contentDescription = null,
        modifier = modifier,
        contentScale = scale
    )
}
