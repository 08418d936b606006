package com.next.space.cflow.arch.drawable

import android.graphics.drawable.Drawable

/**
 * Icon的分解信息，赋值到控件时，需要区分类型
 */
internal class IconDTODestructed (
    val emojiText: CharSequence? = null,
    val imgUrl: CharSequence? = null,
    val drawable: Drawable? = null,
)
