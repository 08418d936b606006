/*
 * Three ways to build a BlockDTO through CommonlyBlockBuilder: deferred in an Observable,
 * immediately, or via createBlock, which also stamps workspace, creator and times.
 */
package com.next.space.cflow.block.sdk

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.Observable

fun createBlockCallable(init: CommonlyBlockBuilder.() -> Unit): Observable<BlockDTO> {
    // The block is built only on subscription, emitting one block or the thrown error.
    return Observable.fromCallable { // 注册观察者行为
        CommonlyBlockBuilder().apply(init).build()
    }
}
fun createCommonlyBlock(init: CommonlyBlockBuilder.() -> Unit): BlockDTO {
    return CommonlyBlockBuilder().apply(init).build()
}

fun createBlock(type: BlockType,
                parentId:String?=null,
                spaceId: String?=null,
                init:CommonlyBlockBuilder.()->Unit={}
) = createCommonlyBlock{
    this.type = type
    this.parentId = parentId
    // Falls back to the selected workspace, which may itself be null.
    this.spaceId = spaceId ?: UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid
    // init runs after these defaults, so it can override them.
    init(this)
}.apply {
    createdAt = System.currentTimeMillis()
    // Both timestamps share one clock reading.
    updatedAt = createdAt
    createdBy = UserProvider.getInstance().loginUserIdBlock
    updatedBy = createdBy
}
