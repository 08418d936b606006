/*
 * Draws a bordered, rounded text field with themed colors and a cursor in the selection handle
 * color. It keeps the field's latest focus state and, when enabled, clears focus once the
 * on-screen keyboard hides, so the field does not stay focused after the keyboard is dismissed.
 */
package com.next.space.cflow.arch.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.shapeRoundCorner6

/**
 *  统一封装输入框，做通用处理
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AppTextInput(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    style: TextStyle = AppTextStyle.c1_16px_regular.noPadding.copy(colorResource(R.color.text_color_1)),
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions = KeyboardActions.Default,
    clearFocusWhenImeHidden: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions and null until the first focus callback; written by
    // onFocusChanged and read by the keyboard effect.
    val focusState = remember { mutableStateOf<FocusState?>(null) }
    // 键盘隐藏的时候，如果输入框有焦点，要清理输入框的焦点
    if (clearFocusWhenImeHidden) {
        // Reading this during composition makes the function recompose when keyboard visibility
        // changes, which restarts the keyed effect below.
        val isImeVisible = WindowInsets.isImeVisible
        val focusManager = LocalFocusManager.current
        // Runs on every visibility change. For example, visible to hidden clears focus if the
        // field holds it, while hidden to visible does nothing.
        LaunchedEffect(isImeVisible) {
            // 当键盘隐藏的时候，判断下有没有焦点
            if (!isImeVisible) {
                if (focusState.value?.hasFocus == true) {
                    focusManager.clearFocus()
                }
            }
        }
    }
    // Modifier order matters: the caller's modifier wraps everything, the 48dp minimum height
    // includes the 16dp padding on each side, and the background is drawn inside the border.
    BasicTextField(
        value,
        onValueChange,
        modifier
            .border(1.dp, colorResource(R.color.divider_color_1), shapeRoundCorner6)
            .defaultMinSize(minHeight = 48.dp)
            .onFocusChanged {
                focusState.value = it
            }
            .background(colorResource(R.color.bg_color_1), shapeRoundCorner6)
            .padding(16.dp),
        textStyle = style,
        keyboardOptions = options,
        keyboardActions = actions,
        cursorBrush = SolidColor(LocalTextSelectionColors.current.handleColor),
    )
}
