/*
 * Holds the page icon picker's selected color as an int property bound through bindInt, with
 * DEFAULT_COLOR as its default.
 */
package com.next.space.cflow.editor.ui.fragment

import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindInt

/**
 * 页面图标选择配置：持久化选择的颜色
 */
object PageIconConfig : SpServiceDelegate() {

    var selectColor by bindInt(null, DEFAULT_COLOR)

    private const val DEFAULT_COLOR: Int = -13595937
}
