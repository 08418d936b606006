package com.next.space.cflow.block

import android.project.com.editor_provider.model.getBlockTypeMarkDownStr

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Renders an ordered block list as markdown in two parts. The first part covers blocks up to and
 * including the last selected id. The second covers blocks from the first selected id onward.
 * blockIds must not be empty, because first() and last() throw on an empty list.
 */
internal class BlockRepositorySelectedAiTextSplitter(private val blockIds: ArrayList<String>) : Function<Collection<BlockDTO>, ObservableSource<out Pair<String,String>>> {
    override fun apply(blockList: Collection<BlockDTO>): ObservableSource<out Pair<String,String>> {
        // first: text up to the last selected block; second: text from the first selected block on
        val before = StringBuilder ()
        val after = StringBuilder ()
        val first = blockIds.first()
        val last = blockIds.last()
        var tableChildList: List<String> = mutableListOf()
        var beforeLast = true
        var order = 0
        var afterFirst = false
        for (b in blockList) {
            if (b.uuid==first) afterFirst = true
            // Numbered-list items count up while consecutive and reset to 0 on any other type. For
            // example, three list items in a row get 1, 2, 3.
            order = if (BlockType.NumList == b.type) {
                order.plus(1)
            }else{
                0
            }
            // A table block adds no text itself. It only records its row ids, so the first row can
            // be told apart and given the markdown header separator.
            if (BlockType.TABLE == b.type){
                tableChildList = b.subNodes?: mutableListOf()
                continue
            }
            val blockTypeMarkDownStr = b.getBlockTypeMarkDownStr(order)
            if (afterFirst){
                if (after.isNotEmpty()){
                    after.append('\n')
                }
                after.append(blockTypeMarkDownStr.first)
                // After the header row, one " -------- |" is written per column. For example, 3
                // properties give "\n| -------- | -------- | -------- |".
                if (BlockType.TABLE_ROW==b.type && tableChildList.indexOf(b.uuid)==0){
                    val propertyCount = b.data?.collectionProperties?.size ?: 0
                    after.append("\n|")
                    repeat(propertyCount){
                        after.append(" -------- |")
                    }
                }
            }
            if(beforeLast){
                if (before.isNotEmpty()){
                    before.append('\n')
                }
                before.append(blockTypeMarkDownStr.first)

                if (BlockType.TABLE_ROW==b.type && tableChildList.indexOf(b.uuid)==0){
                    val propertyCount = b.data?.collectionProperties?.size ?: 0
                    before.append("\n|")
                    repeat(propertyCount){
                        before.append(" -------- |")
                    }
                }

            }
            // This is cleared after appending, so the last selected block is still part of the
            // text before it.
            if (b.uuid==last) beforeLast = false
        }
        return Observable.just(Pair(before.toString(),after.toString()))
    }
}
