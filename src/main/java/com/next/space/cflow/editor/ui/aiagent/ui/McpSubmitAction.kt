/*
 * Holds a reassignable submit callback taking foldStash; it does nothing until assigned.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * 可替换的提交回调，默认不执行任何操作。
 */
internal class McpSubmitAction {
    var invoke: (foldStash: Boolean) -> Unit = {}
}
