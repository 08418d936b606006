/*
 * Declares how one page activity edit is turned into change items, and picks the parser object for
 * an edit's type. Callers get a parser from getEditParse and then call parse on it, which appends
 * zero or more items to the changeList they pass in. spaceCache is shared by all parsers so that
 * workspace blocks can be reused across calls.
 */
package com.next.space.cflow.dynamic.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.dynamic.model.DynamicVO
import java.util.WeakHashMap

interface DynamicEditParse {

    fun parse(
        editDTO: PageActivityEditDTO,
        changeList: MutableList<DynamicVO.ChangeItemVO>,
        recordMap: RecordInfoDTO?,
    )

    companion object {

        // Weakly keyed, so an entry can be dropped once its key string is no longer strongly
        // reachable, and it is then fetched again.
        val spaceCache = WeakHashMap<String, BlockDTO>()

        fun getEditParse(editDTO: PageActivityEditDTO): DynamicEditParse {
            return when (editDTO.type) {
                PageActivityEditType.BLOCK_CREATED -> {
                    BlockCreateParse
                }

                PageActivityEditType.BLOCK_CHANGED -> {
                    BlockChangeParse
                }

                PageActivityEditType.BLOCK_DELETED, PageActivityEditType.PAGE_DELETED -> {
                    BlockDeleteParse
                }

                PageActivityEditType.PERMISSION_CREATED,
                PageActivityEditType.PERMISSION_CHANGED,
                PageActivityEditType.PERMISSION_DELETED,
                PageActivityEditType.PERMISSION_RESTRICTION_CREATED,
                PageActivityEditType.PERMISSION_RESTRICTION_DELETED -> {
                    //权限相关
                    PermissionChangeParse
                }

                PageActivityEditType.COMMENT_CREATED, PageActivityEditType.COMMENT_CHANGED,
                PageActivityEditType.COMMENT_DELETED -> {
                    CommentParse
                }

                else -> {
                    // Types not listed above, including a null type, fall back to the
                    // block-created parser.
                    BlockCreateParse
                }
            }
        }
    }
}
