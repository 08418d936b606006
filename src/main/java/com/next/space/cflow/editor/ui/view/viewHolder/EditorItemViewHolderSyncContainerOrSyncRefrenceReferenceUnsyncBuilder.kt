package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockOriginDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.findById
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import android.project.com.editor_provider.model.getServerTable

/**
 *构建事务
 */
internal class EditorItemViewHolderSyncContainerOrSyncRefrenceReferenceUnsyncBuilder(val currentBlock: BlockDTO):Function<Box<BlockDTO>, TransactionDTO> {
    override fun apply(it: Box<BlockDTO>): TransactionDTO {
          // The block is reloaded from the box rather than using currentBlock, so its stored
          // parentId and children are used.
          val block = it.findById(currentBlock.uuid)!!
        //拿到父block
        val parent = it.findById(block.parentId)!!
        val clientId = block.spaceId?:""

        val op = ArrayList<OperationDTO>()


        if (block.subNodes == null) {
            block.subNodes = arrayListOf()
        }
        //1.修改childBlockParentId
        op.addAll(block.subNodes!!.map {
            OperationDTO(it, block.serverTable, arrayListOf(),
                Command.UPDATE, BlockOriginDTO().apply {
                    parentId = block.parentId
                }
            )
        })

        //2.修改parentId.subnode
        op.add(OperationDTO(
            block.parentId?:"",parent.serverTable, mutableListOf(), command = Command.UPDATE,
            args = BlockOriginDTO().apply {
                // A null child list on the parent is replaced with an empty one before the splice.
                if (parent.subNodes == null) {
                    parent.subNodes = arrayListOf()
                }
                val index = parent.subNodes!!.indexOfFirst { block.uuid == it }
                // Inserting at the block's index, for example 2, places its children where it
                // stood, ahead of it.
                parent.subNodes = parent.subNodes!!.toMutableList().apply { addAll(maxOf(0,index),block.subNodes!!) }
                subNodes = parent.subNodes
            }
        ))
        //3.当前block标记删除
        op.add(OperationDTO(block.uuid?:"",block.serverTable, mutableListOf(), command = Command.UPDATE,
            args = BlockOriginDTO().apply {
                subNodes = arrayListOf<String>()
                status = BlockStatus.DELETED
            }
        ))

        //4.如果顺序不只是这样可能需要修改parent的subNodes的移除流程
        //原本的父id移除subNodes中的对应的id
        op.add(OperationDTO(
            parent.uuid?:"", parent.serverTable,
            mutableListOf("subNodes") ,Command.LISTREMOVE,
            SubNodes(block.uuid?:"")
        ))

        return TransactionDTO(
                          operations = op,
                          clientId = clientId,)

    }
}
