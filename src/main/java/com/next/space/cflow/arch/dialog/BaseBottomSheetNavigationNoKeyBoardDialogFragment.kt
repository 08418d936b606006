/*
 * Extends the navigation bottom-sheet dialog fragment so that, once its view exists and it is
 * shown as a dialog, its window gets FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from
 * attaching to the sheet.
 */
package com.next.space.cflow.arch.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import java.util.concurrent.Callable

/**
没有键盘
 */
open class BaseBottomSheetNavigationNoKeyBoardDialogFragment : BaseBottomSheetNavigationDialogFragment {

    constructor()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    constructor(sheetStyle: SheetStyle, defaultNavHost: Callable<Fragment>) : super(sheetStyle, defaultNavHost)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a fragment shown as a dialog has its own window to flag; when embedded as a plain
        // fragment, this step is skipped.
        if (showsDialog) {
            getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
    }


}
