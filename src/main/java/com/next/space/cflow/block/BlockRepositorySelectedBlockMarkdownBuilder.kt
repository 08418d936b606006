package com.next.space.cflow.block

import android.project.com.editor_provider.model.getBlockTypeMarkDownStr

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.getAIContainBlockTypeList
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds markdown text for the selected blocks, in the order getSafe returns them. Blocks whose
 * type is not in the AI-containing list are skipped.
 */
internal class BlockRepositorySelectedBlockMarkdownBuilder(private val blockIds: ArrayList<String>) : Function<Box<BlockDTO>, ObservableSource<out String>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out String> {
        val aiList = getAIContainBlockTypeList()
        return box.getSafe(blockIds.map { it.toMurmurHash() }).let { safe ->
            StringBuilder().run {
                safe.forEach { b ->
                    if (aiList.contains(b.type)){
                        var order = 0
                        // Because order is reset for every block, a numbered item always renders
                        // with order 1. Numbering does not carry across items.
                        order = if (BlockType.NumList == b.type) {
                            order.plus(1)
                        }else{
                            0
                        }
                        if (BlockType.TABLE == b.type){
                            // Table rows are loaded from the table's subNodes. Only rows of type
                            // TABLE_ROW with status NORMAL are written.
                            b.subNodes?.map { it.toMurmurHash() }?.let { box.getSafe(it) }?.forEachIndexed { index, tableRow ->
                                if(BlockType.TABLE_ROW == tableRow.type){
                                    if(tableRow.status == BlockStatus.NORMAL){
                                        val blockTypeMarkDownStr = tableRow.getBlockTypeMarkDownStr(order)
                                        if(isNotEmpty()){
                                            append('\n')
                                        }
                                        append(blockTypeMarkDownStr.first)
                                        // The index counts every subnode, including skipped ones.
                                        // So the separator only follows the first child, and only
                                        // if that child is itself written.
                                        if (index == 0){
                                            val propertyCount = tableRow.data?.collectionProperties?.size ?: 0
                                            append("\n|")
                                            repeat(propertyCount){
                                                append(" -------- |")
                                            }
                                        }
                                    }
                                }
                            }
                        }else{
                            val blockTypeMarkDownStr = b.getBlockTypeMarkDownStr(order)
                            if(isNotEmpty()){
                                append('\n')
                            }
                            append(blockTypeMarkDownStr.first)
                        }
                    }
                }
                Observable.just(toString())
            }

        }
    }
}
