/*
 * Shows a bottom sheet for saving an agent reply as a page, with a title field and a save-location
 * row. The sheet holds no title or location of its own: both come in as parameters, and every edit
 * or choice goes back out through the callbacks. The header Save action and the keyboard Done
 * action both call onSave, and only while the title is not blank. Tapping the location row sets a
 * local saved flag, hides the keyboard and launches AgentReplySaveDialogHideThenSelectParent with
 * the sheet state and onSelectParent. From then on the row is disabled and the sheet's own dismiss
 * requests no longer call onDismiss.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.material3.ExperimentalMaterial3Api

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.TitleCenter

import kotlinx.coroutines.launch

/**
 * 保存 Agent 回复到页面的底部弹窗（标题输入 / 保存位置选择）。
 */
@Composable
fun AgentReplySaveDialog(
    title: String,
    onTitle: (String) -> Unit,
    saveLocation: String?,
    onPrivate: () -> Unit,
    onSelectParent: () -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = localAppColors.current
    val keyboard = LocalSoftwareKeyboardController.current
    // With skipPartiallyExpanded set to true, the sheet opens straight to full height and has no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The saved flag is local to this composition, and this function only ever sets it to true.
    // Once the location row is tapped, it stays true for the life of the sheet.
    var saved by remember { mutableStateOf(false) }
    ModalBottomSheet(
        onDismissRequest = remember(onDismiss) {
            {
                // Swipe-down and scrim taps come through here. After the location row has been
                // tapped, they are ignored so that onDismiss does not run while the sheet is being
                // hidden for parent selection.
                if (!saved) onDismiss()
            }
        },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = colors.bg_color_6,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TitleCenter(
                stringResource(R.string.agent_response_save),
                {
                    // Cancel hides the keyboard and calls onDismiss whatever the saved flag is,
                    // unlike the sheet's own dismiss requests above.
                    textCancel(
                        remember(keyboard, onDismiss) {
                            {
                                keyboard?.hide()
                                onDismiss()
                            }
                        },
                    )
                },
                {
                    // Save is enabled and coloured by title.isNotBlank(). A title of only spaces,
                    // such as "   ", counts as blank, so Save stays disabled and grey.
                    Text(
                        text = stringResource(R.string.agent_save),
                        modifier = Modifier
                            .clickableSimple(
                                enabled = title.isNotBlank(),
                                onClick = remember(title, keyboard, onSave) {
                                    {
                                        // This repeats the enabled condition, so the lambda itself
                                        // never calls onSave with a blank title.
                                        if (title.isNotBlank()) {
                                            keyboard?.hide()
                                            onSave()
                                        }
                                    }
                                },
                            )
                            .padding(4.dp),
                        color = if (title.isNotBlank()) colors.main_color_B1 else colors.text_color_5,
                        style = AppTextStyle.c2_16px_medium,
                    )
                },
            )
            HorizontalDivider(color = colors.divider_color_1)
            // The body is capped at 420dp and scrolls inside that height, so long content does not
            // grow the sheet past the cap.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    text = stringResource(R.string.agent_response_page_title),
                    color = colors.text_color_4,
                    style = AppTextStyle.c3_14px_regular,
                )
                // The field always shows the title parameter, so typing only appears once the
                // caller stores the value passed to onTitle. Pasting 250 characters hands onTitle
                // just the first 200.
                BasicTextField(
                    value = title,
                    onValueChange = remember(onTitle) { { onTitle(it.take(200)) } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.bg_color_1, RoundedCornerShape(6.dp))
                        .padding(12.dp),
                    textStyle = AppTextStyle.c1_16px_regular.copy(color = colors.text_color_1),
                    cursorBrush = SolidColor(colors.main_color_B1),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            if (title.isNotBlank()) {
                                // With a blank title, Done does nothing: the keyboard stays open
                                // and onSave is not called.
                                keyboard?.hide()
                                onSave()
                            }
                        },
                    ),
                    singleLine = true,
                    decorationBox = { inner ->
                        Box {
                            // The placeholder shows only for an empty title. A title of spaces
                            // hides the placeholder even though Save stays disabled.
                            if (title.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.agent_response_page_title),
                                    color = colors.text_color_5,
                                    style = AppTextStyle.c1_16px_regular,
                                )
                            }
                            // inner() is drawn after the placeholder, so the editable text and
                            // cursor sit on top of it in the Box.
                            inner()
                        }
                    },
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.agent_save_location_label),
                    color = colors.text_color_4,
                    style = AppTextStyle.c3_14px_regular,
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.btn_color_2, RoundedCornerShape(6.dp))
                        .clickableSimple(
                            enabled = !saved,
                            onClick = remember(
                                keyboard,
                                scope,
                                sheetState,
                                onSelectParent,
                            ) {
                                {
                                    // The flag is set before the coroutine starts. That disables
                                    // the row on the next recomposition and makes dismiss requests
                                    // be ignored while the sheet hides.
                                    saved = true
                                    keyboard?.hide()
                                    // The scope comes from rememberCoroutineScope, so the launched
                                    // block is cancelled if this dialog leaves composition first.
                                    scope.launch(
                                        block = AgentReplySaveDialogHideThenSelectParent(
                                            sheetState,
                                            onSelectParent,
                                        ),
                                    )
                                }
                            },
                        )
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AgentGlyphIcon(
                        resId = R.drawable.ic_line_toolbar_at,
                        tint = colors.text_color_4,
                        size = 20,
                    )
                    // A null saveLocation means the page is private, so the row shows the private
                    // label instead of a location name. Long names are cut to two lines with an
                    // ellipsis.
                    Text(
                        text = saveLocation ?: stringResource(R.string.agent_save_private),
                        modifier = Modifier.weight(1f),
                        color = colors.text_color_1,
                        style = AppTextStyle.c1_16px_regular,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    AgentGlyphIcon(
                        resId = R.drawable.ic_icon_list_right,
                        tint = colors.text_color_4,
                        size = 16,
                    )
                }
                // The link to go back to private appears only once a location has been chosen. It
                // passes onPrivate straight through, with no keyboard or flag handling.
                if (saveLocation != null) {
                    Text(
                        text = stringResource(R.string.agent_save_use_private),
                        modifier = Modifier
                            .clickableSimple(onClick = onPrivate)
                            .padding(vertical = 4.dp),
                        color = colors.main_color_B1,
                        style = AppTextStyle.c3_14px_regular,
                    )
                }
                // The hint is the last item in the scrolling body, so it may need scrolling to see
                // when the content is taller than 420dp.
                Text(
                    text = stringResource(R.string.agent_response_save_hint),
                    color = colors.text_color_4,
                    style = AppTextStyle.c3_14px_regular,
                )
            }
        }
    }
}
