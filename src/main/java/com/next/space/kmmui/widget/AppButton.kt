/*
 * Provides themed Compose controls: a rounded button container, two text-button variants that
 * delegate to it, and an animated toggle switch. AppButton builds one modifier chain for size,
 * shape, disabled alpha and click handling, then centres the caller's content in a Row. Both
 * AppTextButton overloads only choose colours and place a single Text inside AppButton. AppSwitch
 * drives its track colour and thumb position from one transition keyed on the checked flag, and
 * reports taps through clickableSimple. None of these controls store checked or enabled state;
 * callers pass it in on each recomposition.
 */
package com.next.space.kmmui.widget

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * 按钮内容的默认内边距
 */
val AppButtonContentPaddingDefault = PaddingValues(horizontal = 16.dp, vertical = 10.dp)

/**
 * 使用记住的交互源的可点击修饰，默认无点击效果
 */
@Composable
fun Modifier.clickableSimple(
    indication: Indication? = null,
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier {
    // Remembering keeps the same interaction source across recompositions, so press state survives
    // when the caller recomposes.
    val interactionSource = remember { MutableInteractionSource() }
    // With the default null indication a tap gives no visual feedback; enabled false stops onClick
    // from firing.
    return clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * 基础按钮，支持普通和线框两种样式
 * @param style 按钮样式，普通或线框
 * @param onClick 点击事件
 */
@Composable
fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current,
    enabled: Boolean = true,
    style: AppButtonStyle = AppButtonStyle.Normal,
    cornerRadius: Dp = 6.dp,
    height: Dp = 40.dp,
    contentPadding: PaddingValues = AppButtonContentPaddingDefault,
    content: @Composable RowScope.() -> Unit,
) {
    // A height of zero or less skips the minimum size, so the content decides the height; minWidth
    // 0 leaves width to the content. For example, with the 40.dp default and 20.dp-tall content
    // plus 10.dp padding on each side, the button is exactly 40.dp.
    val buttonModifier = (if (height > 0.dp) modifier.defaultMinSize(minWidth = 0.dp, minHeight = height) else modifier)
        .let { base ->
            val shape = RoundedCornerShape(cornerRadius)
            // Clipping after the background or border makes the later clickable indication draw
            // inside the rounded shape instead of a rectangle. Any other style value falls through
            // with no background, border or clip.
            when (style) {
                AppButtonStyle.Normal -> base
                    .background(color = color, shape = shape)
                    .clip(shape)

                // Outline draws only a 1.dp stroke in the colour, so the inside stays transparent.
                AppButtonStyle.Outline -> base
                    .border(1.dp, color, shape = shape)
                    .clip(shape)

                else -> base
            }
        }
        .alpha(if (enabled) 1f else 0.3f)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = LocalIndication.current,
            enabled = enabled,
            onClick = onClick
        )
        .padding(contentPadding)

    // Padding comes after clickable in the chain, so the whole button, padding included, responds
    // to taps. The disabled 0.3 alpha dims the background and the content together.
    Row(
        modifier = buttonModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * Marked inline with a crossinline onClick so the lambda can be wrapped into the non-inline
 * onClick that AppButton keeps. Text is white on filled buttons. On outline buttons it takes the
 * style's bgColor, so it stays visible without a background.
 */
@Composable
inline fun AppTextButton(
    text: String,
    style: AppTextButtonStyle = AppTextButtonStyle.Blue,
    textStyle: TextStyle = AppTextStyle.h5_16px_regular,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    buttonStyle: AppButtonStyle = AppButtonStyle.Normal,
    cornerRadius: Dp = 6.dp,
    height: Dp = 40.dp,
    contentPadding: PaddingValues = AppButtonContentPaddingDefault,
    crossinline onClick: () -> Unit
) {
    // Wrapping the string lets this overload render through the same Text(AnnotatedString) call as
    // the other overload.
    val annotatedText = AnnotatedString(text)
    // style.bgColor becomes AppButton's color, which is used as the fill or the border depending
    // on buttonStyle.
    AppButton(
        onClick = { onClick() },
        modifier = modifier,
        color = style.bgColor,
        enabled = enabled,
        style = buttonStyle,
        cornerRadius = cornerRadius,
        height = height,
        contentPadding = contentPadding,
        content = {
            Text(
                text = annotatedText,
                style = textStyle,
                color = if (buttonStyle == AppButtonStyle.Outline) style.bgColor else Color.White
            )
        }
    )
}

// AnnotatedString 重载
@Composable
inline fun AppTextButton(
    text: AnnotatedString,
    style: AppTextButtonStyle = AppTextButtonStyle.Blue,
    textStyle: TextStyle = AppTextStyle.h5_16px_regular,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    buttonStyle: AppButtonStyle = AppButtonStyle.Normal,
    cornerRadius: Dp = 6.dp,
    height: Dp = 40.dp,
    contentPadding: PaddingValues = AppButtonContentPaddingDefault,
    crossinline onClick: () -> Unit
) {
    // Uses the same delegation as the String overload but passes the styled text through
    // unchanged, so its span styles are kept.
    AppButton(
        onClick = { onClick() },
        modifier = modifier,
        color = style.bgColor,
        enabled = enabled,
        style = buttonStyle,
        cornerRadius = cornerRadius,
        height = height,
        contentPadding = contentPadding,
        content = {
            Text(
                text = text,
                style = textStyle,
                color = if (buttonStyle == AppButtonStyle.Outline) style.bgColor else Color.White
            )
        }
    )
}

/**
 * The switch never flips checked itself. It only calls onCheckedChange with the negated value, and
 * a null callback makes taps do nothing. The default colours come from LocalAppColors.
 */
@Composable
fun AppSwitch(
    checked: Boolean,
    onColor: Color = LocalAppColors.current.main_color_B1,
    offColor: Color = LocalAppColors.current.icon_color_3,
    modifier: Modifier = Modifier,
    onCheckedChange: ((Boolean) -> Unit)?
) {
    // 使用 updateTransition 创建统一的动画状态
    val transition = updateTransition(targetState = checked, label = "switchAnim")

    // 基于 transition 定义颜色和位置的动画
    val backgroundColor by transition.animateColor(
        transitionSpec = { spring() },
        label = "color"
    ) { isChecked ->
        if (isChecked) onColor else offColor
    }

    // offsetX 同样基于 transition 动画
    val offsetX by transition.animateDp(
        transitionSpec = { spring() },
        label = "offsetX"
    ) { isChecked ->
        if (isChecked) 15.dp else 0.dp
    }

    // The track is 35 by 20.dp, and the 2.dp padding leaves a 31 by 16.dp area. A 16.dp thumb
    // offset by 15.dp therefore ends exactly at the right edge (15 + 16 = 31). The background
    // comes before size and padding, so it fills the full track.
    Box(
        modifier = modifier
            .background(color = backgroundColor, shape = CircleShape)
            .size(width = 35.dp, height = 20.dp)
            .clickableSimple { onCheckedChange?.invoke(!checked) }
            .padding(2.dp)
    ) {
        // An 8.dp corner radius on a 16.dp box makes the thumb a circle. It starts at CenterStart,
        // and the animated offset slides it right while checked is true.
        Box(
            modifier = Modifier
                .offset(x = offsetX)
                .size(16.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .align(Alignment.CenterStart),
        )
    }
}
