package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.next.space.cflow.editor.ui.spanParse.SpanParserLinkPage
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import java.util.regex.Pattern
import skin.support.widget.SkinCompatTextView

internal class BlockSubmitSetLinkOpsBuilder(val blockUuid: String, val pageId: String) :
    Function<Box<BlockDTO>, List<OperationDTO>> {
    override fun apply(box: Box<BlockDTO>): List<OperationDTO> {
        // Blocks are looked up by the murmur hash of the uuid, not the uuid string.
        val data = box.getSafe(blockUuid.toMurmurHash())
            ?: throw RuntimeException(applicationContext.getString(R.string.block_not_found))
        //查找到需要挂载的页面信息
        val linkPageBlock = box.getSafe(pageId.toMurmurHash())
            ?: throw RuntimeException(applicationContext.getString(R.string.blocksubmit_kt_str_4))

        //查找到链接页面的名称
        val key = linkPageBlock.title ?: throw RuntimeException(applicationContext.getString(R.string.blocksubmit_kt_str_5))

        // The throwaway text view only supplies styling context for span parsing.
        val tempTextView = SkinCompatTextView(XXF.getApplication())

        var parseSpanData = SpanDataParser.parseFromService(data.uuid, data.data?.segments, tempTextView)

        //需要将匹配到的文字进行转换，页面名称按原文匹配
        val quotedKey = Pattern.quote(key)
        Regex(quotedKey).toPattern()
        // Flags 0 with a quoted key matches the title literally and case-sensitively.
        val pattern: Pattern = quotedKey.toPattern(0)

        val matcher = pattern.matcher(parseSpanData)
        var offset = 0
        while (matcher.find()) {

            // Each match of the title becomes a one-character page-link marker.
            val action = SegmentDTO(text = "\u2023", type = TextType.PageUrl, uuid = linkPageBlock.uuid ?: "")
            val spannableStringBuilder = SpanParserLinkPage.parseData(data.uuid ?: "", action, tempTextView, null)
            val start = matcher.start()
            val end = matcher.end()
            // Match positions come from the original text. Subtracting offset maps them onto the
            // already shortened text.
            parseSpanData = parseSpanData.replace(start - offset, end - offset, spannableStringBuilder)

            // Each replacement is treated as one character long. For example, a 5-char title
            // shrinks the text by 4, so offset grows by 4.
            offset += end - start - 1
        }

        // The whole segment list is replaced in one UPDATE, even when nothing matched.
        val serviceData = SpanDataParser.parseToServiceData(parseSpanData)
        val op = OperationDTO(blockUuid, ServerTable.BLOCK, path = arrayListOf("data", "segments"), command = Command.UPDATE, args = serviceData)
        return mutableListOf(op)
    }

}
