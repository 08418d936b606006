package com.next.space.cflow.block

import android.project.com.editor_provider.model.serverTable

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.utils.isSyncBlock
import com.next.space.cflow.arch.utils.pathInParent
import com.next.space.cflow.block.model.Node
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.exception.NoSpaceLeftException
import com.zenrorel.application.applicationContext

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class OpUtilsCopyBlocksLocalCopier(
    private val after: String?,
    private val parentIdOrNull: String?,
    private val fromListMemory: List<BlockDTO>,
    private val addTitleCopyTag: Boolean
) : Function<Triple<Box<BlockDTO>, BlockDTO, WorkspaceCapacity>, ObservableSource<out OpUtils.LocalCopyResult>> {
    override fun apply(
        triple: Triple<Box<BlockDTO>, BlockDTO, WorkspaceCapacity>
    ): ObservableSource<out OpUtils.LocalCopyResult> {
        val (
            box,
            workspace,
            capacity
        ) = triple
        val afterBlock = box.findById(after)
        // An explicit parent wins. Otherwise the block named by after decides the parent, and with
        // neither the copy fails.
        val parentId = parentIdOrNull ?: afterBlock?.parentId ?: return Observable.error(
            RuntimeException(applicationContext.getString(R.string.oputils_kt_str_2))
        )
        val parent = box.findById(parentId) ?: return Observable.error(
            RuntimeException(applicationContext.getString(R.string.oputils_kt_str_3))
        )
        val ws = workspace.uuid ?: ""
        val children =
            fromListMemory.mapNotNull {
                if (it.uuid.isNullOrEmpty()) null else box.findById(it.uuid)
            }

        // whether the target parent lies inside a sync block (stops at the enclosing page)
        val parentSync = run {
            var id: String? = parent.uuid
            var v: Boolean
            while (true) {
                val b = box.findById(id)
                if (b == null || b.type == BlockType.Page) {
                    v = false
                    break
                }
                if (b.type?.isSyncBlock == true) {
                    v = true
                    break
                }
                id = b.parentId ?: ""
            }
            v
        }

        val trees =
            children.map { r ->
                val root = Node(r)
                OpUtils.findBlocks(box = box, spaceId = ws, node = root, parentSync)
                OpUtils.copyNode(
                    box = box,
                    currentNode = root,
                    spaceId = ws,
                    newParentId = parentId,
                    addTitleCopyTag = addTitleCopyTag
                )
                root
            }

        // The copy is refused only when it contains a file block and no space is left. Copies with
        // no files go ahead at zero capacity.
        if (with(OpUtils) { trees.containsFileBlock() } && capacity.remainingCapacity <= 0L) {
            throw NoSpaceLeftException(
                currentSize = capacity.currentCapacity.orZero(),
                maxSize = capacity.maxCapacity.orZero()
            )
        }

        val stack = mutableListOf<OperationDTO>()
        val pageList = mutableListOf<Node<BlockDTO>>()
        // Each copied root is created after the previous copy, starting at after, so the copies
        // keep their source order.
        trees.fold(initial = after) { ln, n ->
            OpUtils.createCopyBlockOp(
                after = ln,
                node = n,
                operationList = stack,
                pageList = pageList,
                parentSync
            )
            n.copyOfCurrent?.uuid ?: ""
        }
        // Second pass that links each copy into the parent's list, chained after the previous
        // inserted copy.
        trees.fold(initial = after) { ln, n ->
            val insert =
                if (parentSync && n.current.type?.isSyncBlock == true) null
                else
                    OperationDTO(
                        id = parentId,
                        table = parent.serverTable,
                        command = Command.LISTAFTER,
                        path = n.copyOfCurrent.pathInParent.toMutableList(),
                        args = SubNodes(uuid = n.copyOfCurrent?.uuid ?: "", after = ln)
                    )
            // A sync block copied inside a sync parent gets no list insert. The chain keeps the
            // last inserted id, so the next copy follows that one.
            if (insert == null) ln
            else n.copyOfCurrent?.uuid.orEmpty().also {
                stack.add(insert)
            }
        }
        return Observable.just(
            OpUtils.LocalCopyResult(
                operationList = stack,
                newNodes = trees,
                pageList = pageList,
                workspace = workspace
            )
        )
    }
}
