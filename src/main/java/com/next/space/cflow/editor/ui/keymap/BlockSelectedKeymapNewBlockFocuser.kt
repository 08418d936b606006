/*
 * Handles the id of a newly created block. It clears the adapter's selection, saves focus for that
 * id and calls locationIndex on the adapter. After a 300 ms timer delivered on the main thread, it
 * hands off to BlockSelectedKeymapDelayedPaster, built with the same keymap.
 */
package com.next.space.cflow.editor.ui.keymap

import com.next.space.cflow.editor.utils.BlockFocusUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

internal class BlockSelectedKeymapNewBlockFocuser(private val keymap: BlockSelectedKeymap): Consumer<String>{
    override fun accept(newId: String) {
        keymap.adapter.selection.clear()
        BlockFocusUtils.saveFocus(newId)
        keymap.adapter.locationIndex()
        // Short delay before the follow-up step runs on the main thread
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(BlockSelectedKeymapDelayedPaster(keymap))
    }
}
