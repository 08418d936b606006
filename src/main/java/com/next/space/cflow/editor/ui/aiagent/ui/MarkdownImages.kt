package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct

/**
 * Markdown 图片渲染所需的产物预览数据。
 *
 * @param products 产物文件列表
 * @param previews 已加载好的预览缓存
 * @param errors 加载出错的条目集合
 * @param load 触发加载预览的回调
 * @param open 点击预览图的回调
 */
internal data class MarkdownImages(
    val products: List<AgentFileProduct>,
    val previews: Map<String, String>,
    val errors: Set<String>,
    val load: (AgentFileProduct, Boolean) -> Unit,
    val open: (String, String) -> Unit,
)
