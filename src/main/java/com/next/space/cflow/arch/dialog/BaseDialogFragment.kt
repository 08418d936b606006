/*
 * Makes dialog fragments open centered with the form-dialog sheet style. Both settings are applied
 * in onViewCreated after the superclass has set up the view, so every subclass gets them unless it
 * changes them later.
 */
package com.next.space.cflow.arch.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.zenrorel.arch.fragment.XXFDialogFragment

open class BaseDialogFragment<B>: XXFDialogFragment<B> {

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId) {
    }

    constructor()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWindowGravity(Gravity.CENTER)
        setSheetStyle(SheetStyle.FORM_DIALOG(),0.84f)
    }

}
