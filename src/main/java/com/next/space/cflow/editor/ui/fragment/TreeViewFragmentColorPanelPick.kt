package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.ForegroundSpan
import kotlin.Pair

import androidx.fragment.app.Fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Applies the colour picked in the bottom panel to the edited text as a span.
 */
internal class TreeViewFragmentColorPanelPick(val fragment: TreeViewFragment) :
    Consumer<Pair<Fragment, BlockBottomColorOptionEntry>> {
    @Throws(Throwable::class)
    override fun accept(stringIntegerPair: Pair<Fragment, BlockBottomColorOptionEntry>) {
        val blockBottomColorOptionEntry = stringIntegerPair.second
        // Any type other than TEXTCOLOR or BACKGROUND leaves the spans unchanged, but the icon and
        // keyboard updates below still run.
        when (blockBottomColorOptionEntry.type) {
            // The first argument is false when the colour is 0, which works as the "no text
            // colour" choice. The lambda prefers a colour that setEditTextSpan passes in and falls
            // back to the picked one.
            BlockBottomColor.TEXTCOLOR -> fragment.setEditTextSpan(
                blockBottomColorOptionEntry.color != 0,
                ForegroundSpan::class.java
            ) { integer ->
                ForegroundSpan(integer ?: blockBottomColorOptionEntry.color)
            }

            // This special background value marks the "no background" choice, so the flag is false
            // for it.
            BlockBottomColor.BACKGROUND -> fragment.setEditTextSpan(
                blockBottomColorOptionEntry.color != -11579569,
                BackgroundSpan::class.java
            ) { integer ->
                BackgroundSpan(integer ?: blockBottomColorOptionEntry.color)
            }

            else -> {}
        }

        // The icon shows a text-colour tint only for TEXTCOLOR. Every other type is shown as a
        // background.
        fragment.binding.mindMapEditBar.updateColorEventIcon(
            blockBottomColorOptionEntry.color,
            blockBottomColorOptionEntry.type == BlockBottomColor.TEXTCOLOR
        )
        fragment.mTreeViewAdapter.showKeyboard = true
    }
}
