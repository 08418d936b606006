package com.next.space.cflow.editor.ui.dialog

import androidx.annotation.LayoutRes
import com.next.space.cflow.arch.dialog.BaseDialogFragment

/**
 * Base of the guide-task completion dialogs (first, basic, all completed, upgrade discount): a form
 * dialog of the given layout whose component result is an Int; each subclass places its window and
 * reports its own result.
 */
abstract class AbsGuideDialog(@LayoutRes contentLayoutId: Int) : BaseDialogFragment<Int>(contentLayoutId)
