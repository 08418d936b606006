/*
 * Builds block-tree edits that indent or outdent a block and that move it one place up or down
 * among its siblings. Each public method loads the block store from BlockRepository.getBox() and
 * looks up the focused block and its parent. toLeft and toRight gather operations from OpUtils and
 * wrap them with toOpListResult, while up and down hand the move to BlockSubmit.moveBlock. If a
 * lookup fails, the indent methods return Observable.never(), which never emits or completes, and
 * up and down return Observable.empty(), which completes at once.
 */
package com.next.space.cflow.editor.ui.operation

import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.kotlin.findNextElement
import com.next.space.cflow.arch.kotlin.findPreviousElement
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.arch.utils.isSyncBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.findById
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.ui.common.isToggleParentType
import io.reactivex.rxjava3.core.Observable
import kotlin.Unit
import kotlin.collections.reverse

object IndentOperation {

    /**
     * 向左缩进，脱离开当前父节点
     */
    fun toLeft(focusId: String): Observable<OpListResult<Unit>> = BlockRepository.getBox().flatMap { box ->
        val focus = box.findById(focusId) ?: return@flatMap Observable.never()
        val parent = box.findById(focus.parentId) ?: return@flatMap Observable.never()

        // Outdenting would move the block out of its page or sync block into the grandparent, so
        // no operations are emitted in that case.
        if(parent.type.isPageType() || parent.type?.isSyncBlock == true){
            // 上级为 Page 或同步块，则不可再左移
            return@flatMap Observable.never()
        }

        // 与兄弟节点切断，则需要将自身之后的兄弟节点变成当前节点之后的兄弟节点
        // 故需要把自身之后兄弟节点的 parentId 更改为父级
        val operations = OpUtils.changeParentByBlock(focus, parent.uuid, parent.parentId.orEmpty(),parent.uuid).toMutableList()
        // For parent subNodes [a, focus, b, c], getAfterIds yields [b, c], and those ids are
        // passed to changeParentByIds together with parent and focus.
        OpUtils.changeParentByIds(
            getAfterIds(focusId,parent.subNodes),
            parent,
            focus
        ).also { operations.addAll(it) }


        return@flatMap Observable.just(operations.toOpListResult())
    }

    /**
     * Returns the siblings after selfId, in their original order. If selfId is not in the list,
     * the loop never breaks, so every id is returned. A null or empty list gives an empty result.
     */
    private fun getAfterIds(selfId: String, subNodes: List<String>?): List<String> {
        val result = ArrayList<String>()
        if (subNodes == null || subNodes.isEmpty()) return result

        for (i in (subNodes.size - 1) downTo 0) {
            val subId = subNodes[i]
            if (subId == selfId) {
                break
            }
            result.add(subId)
        }

        // The backward scan collects ids last-first, for example [c, b], so the list is reversed
        // to [b, c].
        result.reverse()

        return result
    }


    /**
     * 向右缩进，成为其上级节点的子树
     */
    fun toRight(focusId: String): Observable<OpListResult<Unit>> =
        BlockRepository.getBox().flatMap { box ->
            val focus = box.findById(focusId) ?: return@flatMap Observable.never()
            val parent = box.findById(focus.parentId) ?: return@flatMap Observable.never()
            // The target is the sibling just before focus. If focus is first, index 0 minus 1
            // gives -1 and getOrNull returns null. A missing focus id or a null subNodes list also
            // ends at index -1 or -2. All of these give null, so the lookup below fails and the
            // call never emits.
            val parentSiblingsId =
                parent.subNodes?.getOrNull((parent.subNodes?.indexOf(focusId) ?: 0) - 1)
            val parentSibling =
                box.findById(parentSiblingsId) ?: return@flatMap Observable.never()

            // Focus is reparented from parent to that previous sibling, which makes it the
            // sibling's child.
            val operations = OpUtils.changeParentByBlock(focus, parent.uuid, parentSiblingsId).toMutableList()
            // If the new parent is a toggle-type block, an open-status change with true is added
            // for it.
            if (parentSibling.type.isToggleParentType()) {
                operations.also { ops ->
                    ops.addAll(OpUtils.changeOpenStatus(parentSibling.uuid!!, true, false))
                }
            }

            return@flatMap Observable.just(operations.toOpListResult())
        }

    /**
     * 将区块在同一级向上提升一位
     */
    fun up(focusId: String): Observable<List<OperationDTO>> {
        return BlockRepository.getBox().flatMap { box ->
            val block = box.findById(focusId) ?: return@flatMap Observable.empty()
            val parent = box.findById(block.parentId) ?: return@flatMap Observable.empty()

            // When the block is already first, the result is null and the else branch below runs.
            val previousBlockId = parent.subNodes
                ?.findPreviousElement(block.uuid)

            if (!previousBlockId.isNullOrEmpty()) {
                // 存在上一个兄弟区块时，移到其前面
                return@flatMap BlockSubmit.moveBlock(
                    uuid = focusId,
                    to = parent.uuid.orEmpty(),
                    isAfter = false,
                    locationId = previousBlockId
                )
            } else {
                // 父级为 Page 时不移动
                if (parent.type.isPageType()) {
                    // A first block under a page stays where it is, and this Observable never
                    // emits.
                    return@flatMap Observable.never()
                }
                // 已是第一个区块，移到父级之前
                return@flatMap BlockSubmit.moveBlock(
                    uuid = focusId,
                    to = parent.parentId.orEmpty(),
                    isAfter = false,
                    locationId = parent.uuid
                )
            }
        }
    }

    /**
     * 将区块在同一级向下降低一位
     */
    fun down(focusId: String): Observable<List<OperationDTO>> {
        return BlockRepository.getBox().flatMap { box ->
            val block = box.findById(focusId) ?: return@flatMap Observable.empty()
            val parent = box.findById(block.parentId) ?: return@flatMap Observable.empty()
            val subNodes = parent.subNodes

            // When the block is already last, the result is null and the else branch below runs.
            val nextBlockId = subNodes?.findNextElement(block.uuid)

            if (!nextBlockId.isNullOrEmpty()) {
                // 存在下一个兄弟区块时，移到其后面
                return@flatMap BlockSubmit.moveBlock(
                    uuid = focusId,
                    to = parent.uuid.orEmpty(),
                    isAfter = true,
                    locationId = nextBlockId
                )
            } else {
                // 父级为 Page 时不移动
                if (parent.type.isPageType()) {
                    return@flatMap Observable.never()
                }
                // 已是最后一个区块，移到父级之后
                return@flatMap BlockSubmit.moveBlock(
                    uuid = focusId,
                    to = parent.parentId.orEmpty(),
                    isAfter = true,
                    locationId = parent.uuid
                )
            }
        }
    }

}
