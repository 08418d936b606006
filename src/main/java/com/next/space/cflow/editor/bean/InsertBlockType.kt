package com.next.space.cflow.editor.bean

import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.OperateType
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability

fun BlockItem.isEnable(): Boolean {
    return when (type) {

        // Plain and reference collection types share one ability flag.
        BlockType.COLLECTION_VIEW,BlockType.COLLECTION_VIEW_PAGE,BlockType.REFERENCE_COLLECTION,BlockType.REFERENCE_COLLECTION_PAGE -> AppEnvironment.ability.collectionEnable
        BlockType.EMBED -> AppEnvironment.ability.embedBlockEnable
        BlockType.TEMPLATE -> AppEnvironment.ability.templateButtonBlockEnable
        BlockType.SYNC_CONTAINER,BlockType.SYNC_REFERENCE -> AppEnvironment.ability.syncBlockEnable
        // TEXT is gated by userEnable only when inserting a user; other text operations are always
        // enabled.
        BlockType.TEXT -> operateType != OperateType.INSERT_USER || AppEnvironment.ability.userEnable
        else -> true
    }
}
