/*
 * Shows the basic-completed guide dialog on the guide dialog base with its own layout, and
 * requests top gravity for its window once the view exists.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogGuideBasicCompletedBinding

class GuideDialogBasicCompleted :AbsGuideDialog(R.layout.dialog_guide_basic_completed){
    val binding: DialogGuideBasicCompletedBinding by viewBinding()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWindowGravity(Gravity.TOP)
    }
}
