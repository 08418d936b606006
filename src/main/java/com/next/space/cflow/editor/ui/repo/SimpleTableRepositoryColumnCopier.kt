package com.next.space.cflow.editor.ui.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList

/**
 * chain: <List<BlockDTO>> 复制的列数据
 * return:
 *
 * 1. 创建列配置信息
 * 2. 复制旧列的数据到新列
 */
internal class SimpleTableRepositoryColumnCopier(private val tableBlock: BlockDTO, private val columnId: String) :
    Function<List<BlockDTO>, ObservableSource<out OpListResult<String>>> {
    /**
     * Inserts a copy directly after columnId, then copies each row's cell value into the new
     * column.
     */
    override fun apply(childBlockList: List<BlockDTO>): ObservableSource<out OpListResult<String>> {
        // 初始化列
        return Observable.fromCallable(
            DuplicateColumnCallable(
                tableBlock,
                true,
                columnId,
                tableBlock,
                columnId
            )
        ).subscribeOn(Schedulers.io()).concatOpResult {
            // The id created by the first step; the cell ops must use it, so they run only after
            // it is known.
            val newColumnId = it.t
            val list: MutableList<OperationDTO> = ArrayList<OperationDTO>()

            for (blockDTO in childBlockList) {
                list.add(
                    OperationDTO(
                        blockDTO.uuid ?: "",
                        blockDTO.serverTable,
                        mutableListOf("data", "collectionProperties", newColumnId),
                        Command.SET,
                        blockDTO.data?.collectionProperties?.get(columnId)
                    )
                )
            }


            return@concatOpResult list.toOpListResult(newColumnId).toObservable()
        }
    }
}
