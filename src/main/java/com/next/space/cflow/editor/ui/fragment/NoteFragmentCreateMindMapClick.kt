package com.next.space.cflow.editor.ui.fragment

import android.view.View
import com.next.space.block.model.BlockType
import com.next.space.cflow.user.provider.tracker.trackEvent
import io.reactivex.rxjava3.functions.Consumer

// Tracks the selection and creates a mind-map block.
internal class NoteFragmentCreateMindMapClick(private val fragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        // The event is sent before the block is created, so it is counted even if creation fails.
        "pagetype_select".trackEvent("type_select" to BlockType.MIND_MAP_PAGE.value.toString()
        )
        // Creation runs on the fragment; this closure holds no state of its own.
        fragment.createMindMapBlock()
    }
}
