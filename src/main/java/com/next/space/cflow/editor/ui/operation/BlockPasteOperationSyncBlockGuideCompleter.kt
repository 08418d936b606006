package com.next.space.cflow.editor.ui.operation

import com.next.space.cflow.editor.utils.GuideHelper

import io.reactivex.rxjava3.functions.Consumer

/**
 * 粘贴为同步块引导函数
 * 标记同步块引导已完成
 */
internal  object BlockPasteOperationSyncBlockGuideCompleter : Consumer<Unit> {
    
    override fun accept(it: Unit) {
        // Marks this guide step as done once a sync-block paste has finished.
        GuideHelper.complete("bb67a765-a7f0-442f-9263-377eea2c8082")
    }
}
