package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.toTitle
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.toOpListResult
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.json.JsonUtils
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

/**
 * 应用模板行的函数
 */
internal class TableRepositoryTemplateRowFiller(
    private val rowBlock: BlockDTO,
    private val opList: MutableList<OperationDTO>,
) : Function<Pair<BlockDTO, BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(pair: Pair<BlockDTO, BlockDTO>): ObservableSource<out BlockDTO> {
        val (collectionBlock, templateBlock) = pair
        //深拷贝一个被编辑的Row
        val gson = GsonFactory.createGson(true, false)
        // A JSON round-trip copies the row so clearing values below never touches rowBlock.
        val newFillRow = gson.fromJson<BlockDTO>(gson.toJson(rowBlock), object : TypeToken<BlockDTO>() {}.type)
        //内容为空的属性值需要清空
        for ((key, value) in collectionBlock.data?.schema.orEmpty()) {
            val properties = newFillRow.getPropertyValues(collectionBlock, key, value)
            if (CollectionViewHelper.contentIsEmpty(newFillRow, value, properties)) {
                if (properties is MutableList<*>) {
                    properties.clear()
                }
            }
        }
        // Merges the cleared row with templateBlock as JSON, then rebuilds the bean.
        val jsonObject = TableRepository.fillTemplateJson(JsonUtils.toJsonElement(newFillRow, true), JsonUtils.toJsonElement(templateBlock, true))
        val newRow = JsonUtils.toBean(jsonObject, BlockDTO::class.java)!!
        newRow.isTemplate = false
        newRow.permissions = arrayListOf()
        // A row that already has a title keeps its own segments over the template's.
        val isContainTitle = rowBlock.data?.segments.toTitle().isNotEmpty()
        if (isContainTitle) {
            newRow.data?.apply {
                segments = rowBlock.data?.segments ?: ListOrEmpty()
            }
        }

        // Children are dropped here; copyPageServer below copies the template's subtree instead.
        newRow.subNodes = arrayListOf()
        newRow.data?.apply {
            format?.locked = false
        }
        val op = OperationDTO(id = newRow.uuid.orEmpty(), table = ServerTable.BLOCK, command = Command.UPDATE, args = newRow)
        opList.add(op)
        //添加一个空的子节点
        if (templateBlock.subNodes.isNullOrEmpty()) {
            opList.addAll(OpUtils.addEmptySubNode(newRow))
        }

        val trans = opList.toObservable<List<OperationDTO>>().toOpListResult()
        // Submits the ops in the row's space first, then copies templateBlock's page content onto
        // newRow; emits the first copied block.
        return with(BlockRepository) { trans.submitAsTrans(rowBlock.spaceId.orEmpty()) }
            .flatMap {
                BlockRepository.copyPageServer(listOf(templateBlock to newRow))
            }.mapOptionalX {
                OptionalX.of(it.firstOrNull())
            }
    }
}
