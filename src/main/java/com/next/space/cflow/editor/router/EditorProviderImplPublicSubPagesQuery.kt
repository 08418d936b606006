/*
 * Loads from ObjectBox the page blocks among a block's direct subNodes that are public and in
 * normal status, each paired with an empty child list.
 */
package com.next.space.cflow.editor.router

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.utils.isPageType
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

internal object  EditorProviderImplPublicSubPagesQuery:Function<Pair<BlockDTO, Box<BlockDTO>>, List<Pair<BlockDTO, List<BlockDTO>>>>{
    override fun apply(t: Pair<BlockDTO, Box<BlockDTO>>): List<Pair<BlockDTO, List<BlockDTO>>> {
        val homepageBlock = t.first
        val blockQueryBox = t.second
        // With no subNodes there is nothing to look up, so an empty list returns without touching
        // the box.
        val family = homepageBlock. subNodes
            ?: return emptyList()
        // Subnode ids become ObjectBox ids matched by an in-condition on _id; ids with no stored
        // block just add no result.
        return blockQueryBox.query().`in`(
            BlockDTO_._id,
            family.map { uid -> uid.toObjectBoxId() }.toLongArray()
        )
            .filter { block:BlockDTO ->
                return@filter   block.permissions?.any { it.type == PermissionDTO.PermissionType.PUBLIC } ==true
                        && block.status == BlockStatus.NORMAL // 非普通状态的不显示
                        &&block.type.isPageType()
            }
            .build().find().map { it to emptyList() }
    }
}
