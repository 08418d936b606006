package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import android.project.com.editor_provider.model.toSegment
import android.text.Spannable
import android.text.Spanned
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import io.reactivex.rxjava3.functions.Function

//字符及span改变
class BlockSubmitCellContentOpsBuilder(private val content: CharSequence?, private val columnId: String) :
    Function<BlockDTO, List<OperationDTO>> {
    override fun apply(it: BlockDTO): List<OperationDTO> {
        // Spannable content keeps its spans as segments; plain text becomes segments without
        // styling.
        val new: List<SegmentDTO> = if (content is Spannable) {
            SpanDataParser.parseToServiceData(content as Spanned)

        } else {
            (content ?: "").toString().toSegment()
        }
        val old = it.data?.collectionProperties?.get(columnId)
        // Compares hash codes only, so an unchanged cell yields no operations; a missing old value
        // compares against zero.
        if (new.hashCode() == (old?.hashCode() ?: 0)) {
            return arrayListOf()
        }
        // Replaces just this column's value under data.collectionProperties.
        return mutableListOf(
            OperationDTO(
                it.uuid ?: "",
                it.serverTable,
                mutableListOf("data", "collectionProperties", columnId),
                Command.SET,
                new
            )
        )

    }

}
