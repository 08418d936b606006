package com.next.space.cflow.editor.ui.operation

import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindBoolean
import com.zenrorel.arch.service.bindInt

/**
 * 保存的操作偏好设置
 */
object MenuConfig : SpServiceDelegate() {

    /**
     * 是否固定顶部栏
     */
    var topIsFixed by bindBoolean(defaultValue = false)

    /**
     *  缩进线隐藏
     */
    var indentLineHide by bindBoolean(defaultValue = false)

    /**
     * LaTeX引擎
     */
    var latexEngine by bindInt(defaultValue = 0)
}
