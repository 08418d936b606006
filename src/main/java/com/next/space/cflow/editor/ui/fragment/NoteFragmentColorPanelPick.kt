package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import kotlin.Pair
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Applies a picked color to the focused text, as foreground or background depending on the entry
 * type.
 */
internal class NoteFragmentColorPanelPick : Consumer<Pair<Fragment?, BlockBottomColorOptionEntry>> {
    private lateinit var fragment: NoteFragment

    constructor(fragment: NoteFragment) {
        this.fragment = fragment
    }

    /**
     * 颜色点击
     * @param it Pair<Fragment,BlockBottomColorOptionEntry>
     */
    override fun accept(it: Pair<Fragment?, BlockBottomColorOptionEntry>) {
        val param = it.second
        // 颜色点击，设置颜色。
        if (param.type == BlockBottomColor.TEXTCOLOR) {
            fragment.binding.editBar.onClickFontColor(
                fragment.binding.editBar.mHasFocusEditText,
                param.color
            )
        } else if (param.type == BlockBottomColor.BACKGROUND) {
            fragment.binding.editBar.onClickFontBackgroundColor(
                fragment.binding.editBar.mHasFocusEditText,
                param.color
            )
        }
        // The boolean tells the icon whether the color was a text color; every other type counts
        // as background.
        fragment.binding.editBar.updateColorEventIcon(
            param.color, param.type == BlockBottomColor.TEXTCOLOR
        )
    }

}
