package com.next.space.cflow.editor.ui.dialog

/**
 * @param isShow 显示 true, 隐藏 false
 */
data class HideBar(
    val isShow: Boolean,
)
