package com.next.space.kmmui.widget

/**
 * Visual variants for app buttons: filled, outlined and plain.
 */
enum class AppButtonStyle {
    Normal,//填充样式
    Outline,//描边样式
    Plain,//朴素的样式
}
