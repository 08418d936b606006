package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.functions.Function

/**
 * Drops the fragment and passes only the chosen colour entry downstream.
 */
internal object BaseEditorBlockViewHolderColorEntryExtractor : Function<Pair<Fragment, BlockBottomColorOptionEntry>, BlockBottomColorOptionEntry> {
    override fun apply(pair: Pair<Fragment, BlockBottomColorOptionEntry>): BlockBottomColorOptionEntry {
        return pair.second
    }
}
