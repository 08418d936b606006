package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockItem
import kotlin.Pair
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.dialog.BlockConversionFragment
import com.next.space.cflow.editor.utils.BlockFocusUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles a pick in the conversion panel: converts the focused block, or checks size first for a
 * mind map.
 */
internal class NoteFragmentConversionPanelPick : Consumer<Pair<Fragment, Any?>> {
    private lateinit var conversionFragment: BlockConversionFragment
    private lateinit var fragment: NoteFragment
    private var focus: String? = null

    constructor(
        conversionFragment: BlockConversionFragment,
        fragment: NoteFragment,
        focus: String?
    ) {
        this.conversionFragment = conversionFragment
        this.fragment = fragment
        this.focus = focus
    }

    override fun accept(it: Pair<Fragment, Any?>) {
        // Anything that is not a BlockItem, and header titles, are ignored.
        if (it.second is BlockItem) {
            if ((it.second as BlockItem).type != BlockType.HeaderTitle) {
                val currentFocus: View? = conversionFragment.activity?.currentFocus
                if (currentFocus is EditText) {
                    // Saves the caret position before moving to a temporary focus, so it can be
                    // restored after the conversion.
                    BlockFocusUtils.lastSelectIndex = currentFocus.selectionStart
                    fragment.requestTempFocus()
                }

                if ((it.second as BlockItem).type == BlockType.MIND_MAP) {
                    // A mind map needs a focused block id; with none, the pick does nothing.
                    if (!focus.isNullOrEmpty()){
                        fragment.checkBlockSize(focus ?: "", it.second as BlockItem)
                    }
                } else {
                    // Other types convert in place; focus may be null here and is passed on as is.
                    BlockCreate.getInstance(
                        fragment.adapter as BaseBlockAdapter,
                        (it.second as BlockItem)
                    ).transition(focus)
                }
            }
        }
    }

}
