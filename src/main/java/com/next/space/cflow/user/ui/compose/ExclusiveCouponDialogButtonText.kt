package com.next.space.cflow.user.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import com.next.space.kmmui.widget.AppButtonStyle
import com.next.space.kmmui.widget.AppTextButtonStyle

// 按钮文本：描边样式使用背景色作为文字颜色
class ExclusiveCouponDialogButtonText(
    private val style: AppButtonStyle,
    private val textButtonStyle: AppTextButtonStyle,
    private val text: AnnotatedString,
    private val textStyle: TextStyle,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Outline buttons use bgColor for the text so it matches the outline. Every other style
        // uses foregroundColor.
        val btnTextColor = when (style) {
            AppButtonStyle.Outline -> textButtonStyle.bgColor
            else -> textButtonStyle.foregroundColor
        }
        // The RowScope receiver is not used. The text is placed as-is with the given textStyle.
        Text(
            text = text,
            color = btnTextColor,
            style = textStyle
        )
    }

}
