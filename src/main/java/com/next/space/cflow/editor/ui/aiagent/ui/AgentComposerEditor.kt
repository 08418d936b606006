/*
 * Hosts an AgentInlineEditText inside Compose, pushing draft text, chips, hint, theme colors and
 * focus position into it and routing its edits, chip removals and taps back out through callbacks.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView

import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerChip
import com.next.space.kmmui.common.LocalAppColors

/**
 * Agent 输入编辑器：用 [AgentInlineEditText] 渲染草稿文本与引用 chip。
 */
@Composable
fun AgentComposerEditor(
    composerKey: String?,
    draft: String,
    chips: List<AgentComposerChip>,
    focusIndex: Int,
    hint: String,
    onDraftChange: (String) -> Unit,
    onRemoveChip: (String) -> Unit,
    onTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme colors are read here because a CompositionLocal can only be read during composition,
    // not inside the update lambda.
    val appColors = LocalAppColors.current
    // 以 composerKey 区分编辑器实例，key 变化时重建 View
    key(composerKey) {
        // The factory runs once per key. The update lambda reassigns callbacks so the view calls
        // the latest lambdas, and focus runs after render so the index applies to the
        // just-rendered content.
        AndroidView(
            factory = { context -> AgentInlineEditText(context) },
            modifier = modifier,
            update = { view ->
                view.onDraftChange = onDraftChange
                view.onRemoveChip = onRemoveChip
                view.onTap = onTap
                view.render(
                    draft,
                    chips,
                    hint,
                    appColors.text_color_1.toArgb(),
                    appColors.text_color_4.toArgb(),
                    appColors.bg_color_6.toArgb(),
                )
                view.focus(focusIndex)
            },
        )
    }
}
