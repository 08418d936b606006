package com.next.space.kmmui.widget

import androidx.compose.runtime.Composable
import com.next.space.kmmui.common.localAppColors

enum class AppTextButtonStyle{
    Blue,
    Red,
    Grey,
    Black;

    /**
     * Color values are Longs resolved from the composition-local palette, so these getters can
     * only be read during composition.
     */
    val bgColor :Long
            @Composable get() {
            return when(this){
                Blue -> localAppColors.current.main_color_B1_0d7_KjU
                Red -> localAppColors.current.main_color_R1_0d7_KjU
                Grey -> localAppColors.current.btn_color_2_0d7_KjU
                Black -> localAppColors.current.btn_color_1_0d7_KjU
            }
        }

    val foregroundColor:Long
        @Composable get() {
            return when(this){
                // Blue and Red both use the same foreground, as does Black; only Grey takes a
                // different text color.
                Blue ,Red -> localAppColors.current.text_color_6_0d7_KjU
                Grey -> localAppColors.current.text_color_1_0d7_KjU
                Black -> localAppColors.current.text_color_6_0d7_KjU
            }
        }
}
