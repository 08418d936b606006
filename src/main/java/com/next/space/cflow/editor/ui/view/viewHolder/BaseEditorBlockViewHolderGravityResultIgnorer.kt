package com.next.space.cflow.editor.ui.view.viewHolder

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockGravity
import io.reactivex.rxjava3.functions.Consumer

@Suppress("PrivatePropertyName")
internal object BaseEditorBlockViewHolderGravityResultIgnorer : Consumer<Pair<BottomSheetDialogFragment?, BlockGravity?>> {
    /**
     * Does nothing on purpose; the subscriber needs a consumer but the chosen gravity needs no
     * handling here.
     */
    override fun accept(it: Pair<BottomSheetDialogFragment?, BlockGravity?>) {

    }

}
