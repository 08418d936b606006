package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.common.BlockFindPageTreeListDbFunction

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Any change to the block list triggers a full reload of the page tree from the local store; the
 * changed blocks themselves are not used.
 */
internal object DrawerSideFragmentBlockChangeTreeLoader : Function<List<BlockDTO>, ObservableSource<out NoteGroupVo>> {
            @Throws(Throwable::class)
            override fun apply(it: List<BlockDTO>): ObservableSource<out NoteGroupVo> {
                // 从本地数据库重新查询页面树
                return BlockRepository.getBox().flatMap(BlockFindPageTreeListDbFunction())
            }
        }
