/*
 * Maps each button style to its background and text colors from the current theme color set, so
 * these getters can only be read inside composable code.
 */
package com.next.space.kmmui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.next.space.kmmui.common.localAppColors

enum class AppTextButtonStyle{
    Blue,
    Red,
    Grey,
    Black;

    val bgColor :Color
            @Composable get() {
            return when(this){
                Blue -> localAppColors.current.main_color_B1
                Red -> localAppColors.current.main_color_R1
                Grey -> localAppColors.current.btn_color_2
                Black -> localAppColors.current.btn_color_1
            }
        }

    /**
     * Blue, Red and Black share one text color; only Grey uses a different one.
     */
    val foregroundColor:Color
        @Composable get() {
            return when(this){
                Blue ,Red -> localAppColors.current.text_color_6
                Grey -> localAppColors.current.text_color_1
                Black -> localAppColors.current.text_color_6
            }
        }
}
