/*
 * Fragment helpers that configure a TitleBar's left button. The two deprecated functions work as a
 * pair: one stores a LeftButtonStyle via putExtra under KEY_TITLE_BAR_LEFT_BUTTON_STYLE, and the
 * other later reads that key back from arguments to hide the button, show a back icon or show
 * cancel text. bindTitleBarLeftBtn instead chooses from the navigation count of the fragment's nav
 * controller and always leaves the button visible.
 */
@file:JvmName("TitleBarKt")

package com.next.space.cflow.arch.widget

import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController

const val KEY_TITLE_BAR_LEFT_BUTTON_STYLE = "title_bar_left_button_style"

/**
 * TODO 不用这个了
 */
@Deprecated("请用 bindTitleBarLeftBtn")
fun Fragment.setTitleBarLeftButton(style: LeftButtonStyle) {
    putExtra(KEY_TITLE_BAR_LEFT_BUTTON_STYLE, style)
}

/**
 * TODO 不用这个了
 */
@Deprecated("请用 bindTitleBarLeftBtn")
fun Fragment.bindTitleBarLeftButton(titleBar: TitleBar, defaultStyle: LeftButtonStyle? = null) {
    // If arguments are missing or hold no style, defaultStyle is used. When both are null, the
    // empty else branch leaves the button as it was.
    val currentStyle =
        (arguments?.getParcelable(KEY_TITLE_BAR_LEFT_BUTTON_STYLE) as LeftButtonStyle?)
            ?: defaultStyle
    when (currentStyle) {
        LeftButtonStyle.NONE -> {
            titleBar.leftButton.visibility = View.GONE
            return
        }

        LeftButtonStyle.BACK -> {
            titleBar.leftButton.setDrawable(R.drawable.ic_line_page_list_back)
            titleBar.leftButton.visibility = View.VISIBLE
            // The back style clears the text so only the icon shows, and sets a content
            // description so the icon-only button still has an accessible label.
            titleBar.leftButton.text = ""
            titleBar.leftButton.contentDescription = getString(R.string.activity_display_btn_back)
        }

        LeftButtonStyle.CANCEL -> {
            titleBar.leftButton.text = getString(com.next.space.cflow.resources.R.string.cancel)
            // The description is cleared because the visible cancel text already labels the
            // button.
            titleBar.leftButton.contentDescription = null
            titleBar.leftButton.visibility = View.VISIBLE
            titleBar.leftButton.setDrawable(0)
        }

        else -> {}
    }

}

/**
 * 绑定标题栏左侧按钮显示逻辑
 * 规则：
 * 1. 返回栈大于1：显示返回箭头（提供 leftIcon 时使用指定 Icon）
 * 2. 否则：
 * - 提供 leftIcon：使用指定 Icon
 * - 未提供 leftIcon：显示 leftTitle，为空时显示“取消”文字
 */
fun Fragment.bindTitleBarLeftBtn(titleBar: TitleBar, @DrawableRes leftIcon: Int? = null,leftTitle:String? = null) {
    // A null controller counts as 0, so with no controller, or with a count of 0 or 1, the cancel
    // or icon branch below runs. A count of 2 or more shows the back arrow.
    val navController = findSafeNavController()
    //存在返回栈，显示返回图标
    if ((navController?.navigationCount
            ?: 0) > 1
    ) {
        titleBar.leftButton.setDrawable(leftIcon ?: R.drawable.ic_line_page_list_back)
        titleBar.leftButton.text = null
        titleBar.leftButton.visibility = View.VISIBLE
        return
    }

    //不存在则显示取消
    if (leftIcon == null || leftIcon == 0) {
        // A leftIcon of 0 is treated the same as null, so passing 0 still produces text.
        titleBar.leftButton.setDrawable(0)
        // A null, empty or blank leftTitle such as " " falls back to the cancel string.
        titleBar.leftButton.text = leftTitle.takeIf { !it.isNullOrBlank() } ?: getString(R.string.cancel)
    } else {
        titleBar.leftButton.setDrawable(leftIcon)
        titleBar.leftButton.text = null
    }
    // Both the text branch and the icon branch end with the button visible.
    titleBar.leftButton.visibility = View.VISIBLE
}
