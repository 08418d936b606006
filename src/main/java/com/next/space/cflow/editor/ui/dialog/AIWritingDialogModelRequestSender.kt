package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

/**
 * 收到模型选择后补齐参数，发起 AI 请求
 */
internal class AIWritingDialogModelRequestSender(
    private val paramJson: JSONObject,
    private val dialog: AIWritingDialog,
    private val isContinueWrite: Boolean
) : Consumer<String> {
    override fun accept(model: String) {
        // A blank model, including an empty string, becomes "auto".
        paramJson.put("model", if (model.isBlank()) "auto" else model)
        // The model must be written into paramJson before the request and tracking both read it.
        dialog.aiViewModel.sendAIWriting(paramJson, isContinueWrite)
        dialog.trackAIWriting(paramJson)
    }
}
