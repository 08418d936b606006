package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import androidx.fragment.app.Fragment
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Consumer

internal object BaseEditorBlockViewHolderColorDialogCloser : Consumer<Pair<Fragment, BlockBottomColorOptionEntry>> {
    override fun accept(pair: Pair<Fragment, BlockBottomColorOptionEntry>) {
        // Closes the colour dialog by navigating up, and does nothing when the fragment has no nav
        // controller.
        pair.first.findSafeNavController()?.navigationUp()
    }
}
