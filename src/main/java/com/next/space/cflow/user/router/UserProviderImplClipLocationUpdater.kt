package com.next.space.cflow.user.router

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.user.repo.UserRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 将Clipper的最后位置更新为页面，如果是文件夹的话则直接返回
 */
internal class UserProviderImplClipLocationUpdater(private val pageId: String?) :
    Function<BlockDTO?, ObservableSource<out Any?>> {
    /**
     * For a Folder this emits Unit without any write. For any other type it stores pageId, which
     * may be null, as the clip location. The page's own id is never used.
     */
    override fun apply(page: BlockDTO?): ObservableSource<out Any?> {
        // 文件夹直接返回，其他则将该页面id设置为最后位置
        return if (page?.type == BlockType.Folder) Observable.just(Unit) else UserRepository
            .updateClipLocation(pageId)
    }
}
