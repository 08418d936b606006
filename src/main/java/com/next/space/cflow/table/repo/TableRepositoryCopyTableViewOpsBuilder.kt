package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

/**
 * Builds the ops that clone one collection view under a new uuid and append it to the parent's
 * view list. The ops are not submitted here.
 */
internal class TableRepositoryCopyTableViewOpsBuilder(
    private val viewUuid: String,
    private val newTitleWithCopied: Boolean,
    private val targetParentId: String?
) : Function<Box<BlockDTO>, OpListResult<CollectionViewDTO>> {
    override fun apply(box: Box<BlockDTO>): OpListResult<CollectionViewDTO> {

        // The source view must already be in the local store, otherwise the double-bang throws.
        val view = box.store.boxFor(CollectionViewDTO::class.java)
            .query()
            .equal(CollectionViewDTO_.uuid, viewUuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build().find().firstOrNull()!!


        // An empty title is filled from the view type first, so the copied-title format always
        // gets text.
        if (view.title.isNullOrEmpty()) {
            view.title = view.type.getDisplayName()
        }
        view.uuid = UUID.randomUUID().toString()
        view.title = if (newTitleWithCopied) {
            getDefaultSkinContext().getString(R.string.oputils_kt_str_4, view.title)
        } else {
            view.title
        }
        view.createdAt = System.currentTimeMillis()
        view.updatedAt = view.createdAt
        // A null targetParentId keeps the copy under the original view's parent.
        val parentId = targetParentId ?: view.parentId
        view.parentId = parentId

        val opList = mutableListOf<OperationDTO>()
        opList.add(
            OperationDTO(
                id = view.uuid.orEmpty(),
                table = view.getServerTable(),
                args = view,
            )
        )
        // LISTAFTER appends the new uuid to the parent block's "views" list, so the copy is added
        // to the existing views and does not replace them.
        opList.add(
            OperationDTO(
                path = arrayListOf("views"),
                args = SubNodes(view.uuid!!),
                table = ServerTable.BLOCK,
                command = Command.LISTAFTER,
                id = parentId
            )
        )
        return opList.toOpListResult(
            t = view
        )
    }
}
