package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import kotlin.Pair

import androidx.fragment.app.Fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 面板颜色选择观察者
 */
class TableFragmentColorPanelPick(private val tableFragment: TableFragment) :
    Consumer<Pair<Fragment, BlockBottomColorOptionEntry>> {
    /**
     * Only TEXTCOLOR and BACKGROUND change the focused text; any other type skips both branches
     * but still updates the icon below.
     */
    override fun accept(it: Pair<Fragment, BlockBottomColorOptionEntry>) {
        val model = it.second
        if (model.type == BlockBottomColor.TEXTCOLOR) {
            tableFragment.binding.editBar.apply {
                onClickFontColor(mHasFocusEditText, model.color)
            }
        } else if (model.type == BlockBottomColor.BACKGROUND) {
            tableFragment.binding.editBar.apply {
                onClickFontBackgroundColor(mHasFocusEditText, model.color)
            }
        }
        // Runs for every type; the icon shows text colour only when the type is TEXTCOLOR,
        // otherwise it is treated as background.
        tableFragment.binding.editBar.apply {
            updateColorEventIcon(model.color, model.type == BlockBottomColor.TEXTCOLOR)
        }
    }
}
