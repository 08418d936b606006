package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.utils.toMutableListOrCast
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * 修改数据库表指定字段的属性数据 [collectionPageProperties] properties数据
 */
internal class TableRepositorySubPagePropertyOpBuilder(
    private val parentTableUuid: String,
    private val propertyDTO: TablePropertyDTO,
) : Function<Box<BlockDTO>, OpListResult<TablePropertyDTO>>{

    override fun apply(box: Box<BlockDTO>): OpListResult<TablePropertyDTO> {
        //获取父表数据
        val parentBlocks = TableRepository.getTableBlocksInDb(box, parentTableUuid)!!

        val data = parentBlocks.tableBlock.data
        val parentPropertyList = data?.collectionPageProperties.toMutableListOrCast()

        // Properties are matched by their property key, so a key already in the list is replaced
        // where it stands and never appears twice.
        val idx = parentPropertyList.indexOfFirst {
            it.property == propertyDTO.property
        }
        if (idx!=-1){
            parentPropertyList[idx] = propertyDTO
        }else{
            // A key not yet present is appended, so the first update of a new property keeps the
            // earlier order and lands last.
            parentPropertyList.add(propertyDTO)
        }
        // The whole collectionPageProperties list is sent with SET, so the server copy becomes
        // exactly this list, not a merge.
        val operation = OperationDTO(
            parentBlocks.tableBlock.uuid!!,
            parentBlocks.tableBlock.serverTable,
            arrayListOf("data", "collectionPageProperties"),
            Command.SET,
            parentPropertyList
        )

        return mutableListOf(operation).toOpListResult(propertyDTO)
    }

}
