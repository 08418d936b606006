@file:JvmName("ChooseCollectionDialogKt")

package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan

/**
 * 选择页面配置
 */
val choosePageSpanConfig =
    LinkPageInlineSpan.Config(false, false, false, true)
