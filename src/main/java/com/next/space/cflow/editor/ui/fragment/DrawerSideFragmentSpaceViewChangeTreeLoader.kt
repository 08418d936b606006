package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.SpaceViewDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.common.BlockFindPageTreeListDbFunction

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Any change to the space views triggers a full reload of the page tree from the local store; the
 * list passed in is ignored.
 */
internal object DrawerSideFragmentSpaceViewChangeTreeLoader : Function<List<SpaceViewDTO>, ObservableSource<out NoteGroupVo>> {
            @Throws(Throwable::class)
            override fun apply(it: List<SpaceViewDTO>): ObservableSource<out NoteGroupVo> {
                // 从本地数据库重新查询页面树
                return BlockRepository.getBox().flatMap(BlockFindPageTreeListDbFunction())
            }
        }
