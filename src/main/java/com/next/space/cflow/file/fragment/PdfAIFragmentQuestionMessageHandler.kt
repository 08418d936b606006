package com.next.space.cflow.file.fragment

import com.next.space.block.model.ai.AIChatDTO
import com.next.space.block.model.ai.AIChatMessageData
import com.next.space.block.model.ai.AIChatMessageDataType

import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

/**
 * 处理提问时返回的每条消息数据。
 */
internal class PdfAIFragmentQuestionMessageHandler(
    private val uuid: AtomicReference<String?>,
    private val links: MutableList<AIChatMessageData>,
    private val fragment: PdfAIFragment,
    private val chat: AIChatDTO,
    private val answer: StringBuilder
) : Consumer<AIChatMessageData> {
    /**
     * Keeps only the latest uuid, gathers every quote in arrival order, and updates the answer
     * text for each answer chunk.
     */
    override fun accept(data: AIChatMessageData) {
        // 执行解析结果后的数据存留
        when (data.type) {
            // A later uuid message overwrites an earlier one.
            AIChatMessageDataType.uuid -> uuid.set(data.content)

            AIChatMessageDataType.quote -> links.add(data)

            AIChatMessageDataType.answer -> {
                // 更新 AI 回答内容
                fragment.updateAiAnswer(chat, answer, data.content ?: "")
            }

            else -> {}
        }
    }

}
