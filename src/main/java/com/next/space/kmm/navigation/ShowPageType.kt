package com.next.space.kmm.navigation

/**
 * Only the display style is chosen here; each platform decides how to render it.
 */
enum class ShowPageType {
    FORM_SHEET,      // 全屏表单
    FORM_SHEET_PAGE, // 页面表单
    BOTTOM_SHEET,    // 底部抽屉
    FORM_DIALOG      // 对话框表单
}
