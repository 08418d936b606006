package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.toAiContentText
import io.reactivex.rxjava3.functions.Function

/** 将多个返回 block 的富文本转为 AI 文本并以换行拼接。 */
internal object AIWritingDialogAiTextJoiner : Function<List<BlockResponse>, String> {
    /**
     * A block without data or segments contributes an empty line, so line count always equals
     * response count.
     */
    override fun apply(responses: List<BlockResponse>): String = responses.joinToString("\n") { it.block.data?.segments?.toAiContentText() ?: "" }
}
