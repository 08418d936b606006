package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.SegmentDTO
import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableRepositorySimpleTableToCollectionSubmitter(
    private val originBlockUuid: String,
) : Function<Box<BlockDTO>, ObservableSource<out TransactionResult<Unit>>> {

    override fun apply(boxBlockDTO: Box<BlockDTO>): ObservableSource<out TransactionResult<Unit>> {
        //表格类型
        val tableBlock: BlockDTO = boxBlockDTO.getSafe(originBlockUuid.toObjectBoxId()) ?: return Observable.empty()

        /**
         * 读取Row列表 是否隐藏Row Block
         */
        val rowBlocks = (tableBlock.subNodes?.map { it.toObjectBoxId() } ?: emptyList())
            .run {
                boxBlockDTO.getSafe(this)
            }.toMutableList()

        // The first row is read before any header removal, so when it is used as a header it still
        // names the columns.
        val rowBlockEntity = rowBlocks.firstOrNull() ?: return Observable.empty()

        //列的Uuid顺序
        val columnOrder =
            tableBlock.data?.format?.tableBlockColumnOrder?.takeUnless { it.isEmpty() } ?: return Observable.empty()

        //取出列的第一个Uuid值
        val firstColumnUuid = columnOrder.first()

        //列宽数据
        val propertyMap =
            tableBlock.data?.format?.tableBlockColumnFormat ?: emptyMap<String, Any>()

        //转为集合视图
        tableBlock.type = BlockType.COLLECTION_VIEW

        //第一行是否作为表头
        val isHideRow = tableBlock.data?.format?.tableBlockRowHeader == true

        // With a header row, the first row is dropped from both subNodes and the local row list,
        // so it is neither converted to a page nor kept as a child.
        if (isHideRow) {
            tableBlock.subNodes = tableBlock.subNodes?.drop(1)
            rowBlocks.removeAt(0)
        }

        //第一列以什么命名 TABLE表格的列命名通常就是它的（行1）的内容
        val titleName = run {

            val schema = LinkedHashMap<String, CollectionSchemaDTO>()

            // The first column always becomes the "title" schema key; the other columns keep their
            // own uuids as keys.
            columnOrder.forEachIndexed { columnIndex, uuid ->
                val columnName = if (isHideRow) {
                    // A blank header cell falls back to the default property name.
                    rowBlockEntity.data?.collectionProperties?.get(uuid).toTitle()
                        .ifBlank { applicationContext.getString(R.string.dialog_header_board_properties_manage_text_0) }
                } else {
                    // Without a header row, the first column is named after the title string and
                    // all others get the default property name.
                    if (columnIndex == 0) {
                        applicationContext.getString(R.string.title)
                    } else {
                        applicationContext.getString(R.string.dialog_header_board_properties_manage_text_0)
                    }
                }

                if (columnIndex == 0)
                    schema["title"] = TableRepository.createProperty(columnName, CollectionSchemaType.TITLE)
                else
                    schema.put(uuid, TableRepository.createProperty(columnName, CollectionSchemaType.TEXT, schema))
            }

            // Non-null assertion: a table block reaching here is expected to carry data.
            tableBlock.data!!.schema = schema
        }

        val tableViewDTO = TableRepository.createCollectionViewDTO(
            tableBlock,
            ViewType.TABLE
        )

        // Any earlier views are replaced by this single table view.
        tableBlock.views = mutableListOf(tableViewDTO.uuid!!)

        val operationList = mutableListOf<OperationDTO>().apply {
            //更新ListBlock
            this += OpUtils.updateBlock(tableBlock)

            //更新ListBlock.subNodes
            this += OperationDTO(tableBlock.uuid ?: "",
                tableBlock.serverTable,
                mutableListOf("subNodes"),
                Command.SET,
                tableBlock.subNodes)

            //更新ListBlock.Views
            this += OperationDTO(tableViewDTO.uuid ?: "", tableViewDTO.getServerTable(), args = tableViewDTO)


            // The header row is marked deleted rather than removed from storage.
            if (isHideRow) {
                //删除Row
                this += OperationDTO(rowBlockEntity.uuid ?: "", rowBlockEntity.serverTable,
                    mutableListOf("status"),
                    Command.SET,
                    BlockStatus.DELETED
                )
            }

            //隐藏标题列(设置为Page)
            //更新ListBlock的DataValue
            rowBlocks.forEach {
                // Each remaining row becomes a page.
                this += OperationDTO(
                    it.uuid ?: "",
                    it.serverTable,
                    mutableListOf("type"),
                    Command.SET,
                    BlockType.Page,
                )

                // When the first column's key is not already "title", its cell content is copied
                // into the row's segments so it shows as the page title.
                if (firstColumnUuid != "title") {
                    this += OperationDTO(
                        it.uuid ?: "",
                        it.serverTable,
                        mutableListOf("data", "segments"),
                        Command.SET,
                        it.data?.collectionProperties?.get(firstColumnUuid) ?: emptyList<SegmentDTO>(),
                    )
                }
            }
        }.toObservable<List<OperationDTO>>().toOpListResult()

        // All operations go out as one transaction scoped to the table's space; a missing space id
        // is sent as an empty string.
        return with(BlockRepository) {
            operationList.submitAsTrans(
                tableBlock.spaceId ?: ""
            )
        }
    }
}
