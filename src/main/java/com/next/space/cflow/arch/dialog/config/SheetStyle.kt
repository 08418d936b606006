package com.next.space.cflow.arch.dialog.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 弹窗的展示样式
 */
sealed class SheetStyle : Parcelable {
    /**
     * 底部sheet样式, 该样式固定在页面底部展示
     */
    @Parcelize
    object BOTTOM_SHEET : SheetStyle()

    /**
     * 键盘编辑栏样式
     */
    @Parcelize
    object BOTTOM_SHEET_KEYBOARD_EDIT_BAR : SheetStyle()

    /**
     * 内容sheet
     */
    @Parcelize
    object CONTENT_SHEET : SheetStyle()

    /**
     * 表单场景的底部输入sheet
     */
    @Parcelize
    object FORM_BOTTOM_INPUT_DIALOG : SheetStyle()

    /**
     * 表单弹窗
     * @param widthOnPhone 手机端的宽度比例
     */
    @Parcelize
    open class FORM_DIALOG(
        val widthOnPhone: Float = 0.8f,
    ) : SheetStyle()

    /**
     * 居中展示的表单弹窗
     */
    @Parcelize
    data object FORM_DIALOG_CENTER : FORM_DIALOG()

    /**
     * 表单sheet
     * @param wrapOnPad pad下是否使用wrap_content
     * @param wrapOnPhone 手机端是否使用wrap_content
     * @param fullHeight 是否全高显示
     * @param isPage 是否作为页面展示
     */
    @Parcelize
    open class FORM_SHEET(
        val wrapOnPad: Boolean = true,
        val wrapOnPhone: Boolean = false,
        val fullHeight: Boolean = false,
        val isPage: Boolean = false,
    ) : SheetStyle()

    /**
     * 全屏页卡
     */
    @Parcelize
    object FULL_PAGE : SheetStyle()

    /**
     * 以sheet形式展示的页面
     * @param wrapHeightOnPad pad下高度是否使用wrap_content
     * @param fitSystem 是否适配系统窗口区域
     */
    @Parcelize
    class PAGE_FROM_SHEET(
        val wrapHeightOnPad: Boolean = true,
        val fitSystem: Boolean = true
    ) : FORM_SHEET(wrapHeightOnPad, true, true, true)

    /**
     * 模板相关组件使用的弹窗样式
     */
    @Parcelize
    object TEMPLATES_SHEET : SheetStyle()

    /**
     * 高度自适应内容的弹窗样式
     */
    @Parcelize
    object WRAP_CONTENT : SheetStyle()
}
