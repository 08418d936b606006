/*
 * Draws the AI agent chat screen from one AgentUiState snapshot and sends every user action back
 * out through the callback parameters, so the screen holds almost no data of its own. From top to
 * bottom it shows a toolbar, optional banners for background work and load errors, and then either
 * a welcome view, a loading spinner or the message list. Below those sits either a questionnaire
 * bar or the composer. The only local state is a stop-confirmation flag and a follow-bottom flag.
 * That flag is shared with the scroll-gesture handler, the scroll resumer and the jump button, and
 * it decides whether new content scrolls the list down on its own.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.ExperimentalFoundationApi

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessagePresentation
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillSlash
import com.next.space.cflow.editor.ui.aiagent.model.AgentSpaceProduct
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle
import kotlinx.coroutines.launch

/**
 * Every action goes out through a callback and every value comes in through state, so this
 * composable redraws fully from each new AgentUiState. mentionPanelOpen is the one piece of panel
 * state passed in separately from state.
 */
@Composable
fun AgentChatScreen(
    state: AgentChatViewModel.AgentUiState,
    onSend: (String) -> Unit,
    onDraftChange: (String) -> Unit,
    onUsePrompt: (String) -> Unit,
    onCancel: () -> Unit,
    onClose: () -> Unit,
    onNewConversation: () -> Unit,
    onOpenHistory: () -> Unit,
    onSelectConversation: (String) -> Unit,
    onRetryRefresh: () -> Unit,
    onRetryReply: (AgentMessage) -> Unit,
    onSaveReply: (AgentMessage) -> Unit,
    onPickAttachment: () -> Unit,
    onRetryUpload: (String) -> Unit,
    onRemoveUpload: (String) -> Unit,
    onModelSelected: (String) -> Unit,
    onToggleNetworkSearch: () -> Unit,
    onToggleWorkspaceSearch: () -> Unit,
    onOpenSpaceProduct: (AgentSpaceProduct) -> Unit,
    onOpenFileProduct: (AgentFileProduct) -> Unit,
    onOpenLink: (String) -> Unit,
    onOpenReference: (AgentReference) -> Unit,
    onViewBackgroundProduct: (AgentBackgroundTask) -> Unit,
    onOpenBackgroundTasks: () -> Unit,
    onLoadImagePreview: (AgentFileProduct, Boolean) -> Unit,
    onOpenImageViewer: (url: String, alt: String) -> Unit,
    onCopyWebLink: () -> Unit,
    onOpenTaskShare: () -> Unit,
    onTitleLongPress: () -> Unit,
    onBuyCredits: () -> Unit,
    onOpenPlusMenu: () -> Unit,
    onOpenSkillsMarket: () -> Unit,
    onOpenSlideConfig: () -> Unit,
    onSetSlidePageCount: (Int?) -> Unit,
    onSetSlideOutputFormat: (String) -> Unit,
    onLoadTemplatePreview: suspend (String) -> ByteArray?,
    onOpenMediaExamples: () -> Unit,
    onDeselectSkill: (String) -> Unit,
    onRemoveMention: (String) -> Unit,
    onClearMode: () -> Unit,
    onClearMediaKind: () -> Unit,
    onSetImageModel: (String) -> Unit,
    onSetVideoModel: (String) -> Unit,
    onSlashSelect: (String) -> Unit,
    onSlashQueryChange: (String?) -> Unit,
    mentionPanelOpen: Boolean,
    onMentionPanelOpenChange: (Boolean) -> Unit,
    onMentionSearch: (String) -> Unit,
    onOpenQuestionnaire: () -> Unit,
    onMentionSelect: (AgentMentionPage) -> Unit,
) {
    // Colours come from the theme composition local, so they follow whatever theme an ancestor
    // provides.
    val colors = localAppColors.current
    // The draft is taken from this composition's state. The onSend and onSlashSelect lambdas below
    // read this value, so they act on the text as it stood when the screen was last drawn.
    var draft = state.draft
    // The presentation list is rebuilt only when state.messages changes by equality. Unrelated
    // state updates, such as the status or the banners, reuse the previous result.
    val messages = remember(state.messages) { AgentMessagePresentation.messages(state.messages) }
    // The MutableState object itself is kept so it can be handed to the gesture handler, the
    // snapshot collector and the jump button as one shared flag. The delegated var below is only a
    // convenient local view of the same value.
    val followConversationBottomState = remember { mutableStateOf(true) }
    var followConversationBottom by followConversationBottomState
    var showStopDialog by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current

    // derivedStateOf makes readers recompose only when this boolean flips, not on every scroll
    // pixel. A list that is shorter than the viewport cannot scroll forward, so it also counts as
    // being at the bottom.
    val isAtBottom by remember {
        derivedStateOf {
            !listState.canScrollForward
        }
    }
    // The last message's text is an effect key, so each streamed chunk that grows a reply starts a
    // new auto-scroll. An empty list gives "".
    val latestMessageText = state.messages.lastOrNull()?.text.orEmpty()
    val latestMessageCount = state.messages.size

    // Switching conversations turns following back on, so a newly opened conversation starts
    // pinned to its latest message even if the user had scrolled up in the previous one.
    LaunchedEffect(state.conversationId) {
        followConversationBottom = true
    }

    // Keyed on the list state, so the collector runs for as long as the screen does. snapshotFlow
    // emits each new value of canScrollForward into a collector that holds the shared follow flag.
    LaunchedEffect(listState) {
        snapshotFlow { listState.canScrollForward }
            .collect(AgentChatScreenFollowBottomResumer(followConversationBottomState))
    }

    // A change in any of these keys cancels the running scroll coroutine and starts a new one.
    // Streaming text, new process steps, status changes and newly arriving products all keep the
    // view at the bottom while following is on.
    LaunchedEffect(
        latestMessageText,
        latestMessageCount,
        state.processRevision,
        state.status,
        state.fileProducts,
        state.spaceProducts,
    ) {
        // Following is read when the effect starts, so once the user has scrolled away, new
        // content no longer pulls the list down.
        if (!followConversationBottom) return@LaunchedEffect
        // Waiting one frame lets the LazyColumn lay out the new content first, so totalItemsCount
        // already includes freshly added items.
        withFrameNanos { }
        // Any exception thrown by the scroll is caught here, including one raised when a newer key
        // change cancels this effect, so an interrupted scroll does not end the effect with an
        // error.
        runCatching {
            // The target is the last index, clamped at zero. With 5 items it scrolls to index 4,
            // and with no items to index 0. An Int.MAX_VALUE offset is clamped by the lazy list to
            // the end of its content, so a tall last item shows its bottom instead of its top.
            listState.animateScrollToItem(
                index = maxOf(listState.layoutInfo.totalItemsCount - 1, 0),
                scrollOffset = Int.MAX_VALUE,
            )
        }
    }

    // The dialog is drawn only while the flag is set. Both paths clear the flag, and only the
    // confirm path calls onCancel.
    if (showStopDialog) {
        StopConfirmDialog(
            onConfirm = {
                showStopDialog = false
                onCancel()
            },
            onDismiss = { showStopDialog = false },
        )
    }

    // The Column stacks its children in a fixed order: toolbar, banners, a weighted content area,
    // then the questionnaire bar or the composer.
    Column(Modifier.fillMaxSize()) {
        AgentChatToolbar(
            state = state,
            onClose = onClose,
            onNewConversation = onNewConversation,
            onOpenHistory = onOpenHistory,
            onCopyWebLink = onCopyWebLink,
            onOpenTaskShare = onOpenTaskShare,
            onTitleLongPress = onTitleLongPress,
        )

        // The count only picks the banner's leading icon: a spinner while at least one task has
        // isActiveBySelf set, otherwise the brand glyph.
        val activeBg = state.backgroundTasks.count { it.isActiveBySelf }
        // The banner also appears when waitReason is "background" and no tasks are listed yet.
        // activeBg is then 0, so the brand glyph is shown.
        if (state.backgroundTasks.isNotEmpty() || state.waitReason == "background") {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 2.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(colors.main_color_B1_006)
                    .combinedClickable(
                        onClick = onOpenBackgroundTasks,
                        onLongClick = onOpenBackgroundTasks,
                    )
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The two branches use different spacer widths (8dp after the 12dp spinner, 6dp
                // after the 14dp glyph).
                if (activeBg > 0) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(12.dp),
                        strokeWidth = 1.5.dp,
                    )
                    Spacer(Modifier.width(8.dp))
                } else {
                    AgentGlyphIcon(R.drawable.ic_agent_brand, size = 14)
                    Spacer(Modifier.width(6.dp))
                }
                Text(
                    text = stringResource(R.string.agent_background_waiting_banner),
                    style = AppTextStyle.c5_12px_regular,
                    color = colors.text_color_4,
                    modifier = Modifier.weight(1f),
                )
                Text(text = "›", color = colors.text_color_5)
            }
        }

        // Either condition shows the same generic load-failed text. errorText itself is not
        // displayed here, and the retry action calls onRetryRefresh with both tap and long-press.
        if (state.errorText != null || state.bootstrapError) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 4.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(colors.main_color_R1_03)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = "⚠️", fontSize = 13.sp)
                Spacer(Modifier.width(6.dp))
                Text(
                    text = stringResource(R.string.agent_load_failed),
                    style = AppTextStyle.c3_14px_regular,
                    color = colors.text_color_1,
                    modifier = Modifier.weight(1f),
                )
                Text(
                    text = stringResource(R.string.agent_retry),
                    style = AppTextStyle.c4_14px_medium,
                    color = colors.main_color_B1,
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .combinedClickable(onClick = onRetryRefresh, onLongClick = onRetryRefresh)
                        .padding(4.dp),
                )
            }
        }

        // weight(1f) gives the message area all the height left between the banners above and the
        // composer below.
        Box(modifier = Modifier.weight(1f)) {
            // The welcome view wins whenever there are no messages and either there is no
            // conversation id or nothing is loading. For example, with id null and loading true it
            // shows the welcome view, while with id "c1" and loading true it shows the spinner.
            if (state.messages.isEmpty() && (state.conversationId == null || !state.loading)) {
                EmptyConversation(
                    modernAgent = state.modernAgent,
                    onSuggest = onUsePrompt,
                )
            } else if (state.messages.isEmpty() && state.loading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(strokeWidth = 2.dp)
                }
            } else {
                // The list is built only when there are messages to show, so listState keeps its
                // position across recompositions but has no items while the welcome view or
                // spinner is shown.
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            awaitEachGesture(
                                AgentChatScreenScrollGestureHandler(
                                    keyboardController,
                                    listState,
                                    followConversationBottomState,
                                ),
                            )
                        },
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                ) {
                    // The item count, the key factory (which reads each entry's id) and the
                    // content-type factory are all built from the same presentation list. Stable
                    // per-message keys let the list keep each item's state and scroll position as
                    // messages are added.
                    items(
                        messages.size,
                        AgentChatScreenMessageKeyAtIndex(
                            { (it as AgentMessage).id },
                            messages,
                        ),
                        AgentChatScreenMessageContentTypeAtIndex(
                            AgentChatScreenMessageNullContentType,
                            messages,
                        ),
                    ) { index ->
                        AgentChatScreenMessageItemContent(
                            items = messages,
                            state = state,
                            onOpenSpaceProduct = onOpenSpaceProduct,
                            onOpenFileProduct = onOpenFileProduct,
                            onOpenLink = onOpenLink,
                            onOpenReference = onOpenReference,
                            onViewBackgroundProduct = onViewBackgroundProduct,
                            onLoadImagePreview = onLoadImagePreview,
                            onOpenImageViewer = onOpenImageViewer,
                            onRetryReply = onRetryReply,
                            onSaveReply = onSaveReply,
                        )(this, index)
                    }
                    // Products whose id appears in an anchor set are shown elsewhere, so only the
                    // rest land in one trailing item. For example, space products a and b with
                    // anchor set {a} leave only b here.
                    val inlineSpaceProducts = state.spaceProducts.filter { it.id !in state.spaceProductAnchors }
                    val inlineFileProducts = state.fileProducts.filter { it.id !in state.fileProductAnchors }
                    if (inlineSpaceProducts.isNotEmpty() || inlineFileProducts.isNotEmpty()) {
                        // The single trailing item has a fixed key, and its identity string
                        // carries the conversation id. With no conversation the identity is
                        // "unanchored:null".
                        item(key = "unanchored-products") {
                            AgentProductList(
                                identity = "unanchored:${state.conversationId}",
                                spaceProducts = inlineSpaceProducts,
                                fileProducts = inlineFileProducts,
                                imagePreviews = state.imagePreviews,
                                imagePreviewErrors = state.imagePreviewErrors,
                                onLoadImagePreview = onLoadImagePreview,
                                onOpenImage = onOpenImageViewer,
                                onOpenSpace = onOpenSpaceProduct,
                                onOpenFile = onOpenFileProduct,
                                modifier = Modifier.padding(start = 32.dp, top = 4.dp, bottom = 8.dp),
                            )
                        }
                    }
                }

                // The jump button appears only while the list can still scroll forward.
                if (!isAtBottom) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(12.dp)
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(colors.btn_color_2)
                            .combinedClickable(
                                onClick = {
                                    followConversationBottom = true
                                    scope.launch(block = AgentChatScreenAnimatedScrollToBottom(listState))
                                },
                                onLongClick = {},
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The up-arrow glyph is rotated 180 degrees so it points down.
                        AgentGlyphIcon(
                            R.drawable.ic_arrow_up_20px,
                            size = 16,
                            modifier = Modifier.graphicsLayer(rotationZ = 180f),
                        )
                    }
                }
            }
        }

        // The property is copied into a local val so the null check below can smart-cast it.
        val questionnaire = state.questionnaire
        // While a questionnaire is pending, the composer is replaced, so no new message can be
        // typed. The bar's stop action opens the same confirmation dialog as the composer's
        // cancel.
        if (questionnaire != null) {
            QuestionnaireWaitingBar(
                supportsNative = questionnaire.supportsNative,
                onOpen = onOpenQuestionnaire,
                onStop = { showStopDialog = true },
            )
        } else {
            // The composer gets the shared draft and most callbacks passed straight through. Only
            // send, cancel and slash-select are wrapped here.
            AgentComposer(
                state = state,
                draft = draft,
                onDraftChange = onDraftChange,
                onUsePrompt = onUsePrompt,
                onSend = {
                    keyboardController?.hide()
                    scope.launch(
                        block = AgentChatScreenScrollToLatestMessage(listState, latestMessageCount),
                    )
                    followConversationBottom = true
                    onSend(draft)
                },
                onCancel = { showStopDialog = true },
                onPickAttachment = onPickAttachment,
                onRetryUpload = onRetryUpload,
                onRemoveUpload = onRemoveUpload,
                onModelSelected = onModelSelected,
                onToggleNetworkSearch = onToggleNetworkSearch,
                onToggleWorkspaceSearch = onToggleWorkspaceSearch,
                onBuyCredits = onBuyCredits,
                onOpenPlusMenu = onOpenPlusMenu,
                onOpenSkillsMarket = onOpenSkillsMarket,
                onOpenSlideConfig = onOpenSlideConfig,
                onSetSlidePageCount = onSetSlidePageCount,
                onSetSlideOutputFormat = onSetSlideOutputFormat,
                onLoadTemplatePreview = onLoadTemplatePreview,
                onOpenMediaExamples = onOpenMediaExamples,
                onDeselectSkill = onDeselectSkill,
                onRemoveMention = onRemoveMention,
                onClearMode = onClearMode,
                onClearMediaKind = onClearMediaKind,
                onSetImageModel = onSetImageModel,
                onSetVideoModel = onSetVideoModel,
                onSlashQueryChange = onSlashQueryChange,
                onSlashSelect = { id ->
                    if (AgentSkillSlash.triggerQuery(draft) != null) onDraftChange("")
                    onSlashSelect(id)
                },
                mentionPanelOpen = mentionPanelOpen,
                onMentionPanelOpenChange = onMentionPanelOpenChange,
                onMentionSearch = onMentionSearch,
                onMentionSelect = onMentionSelect,
            )
        }
    }
}

/**
 * The whole bar opens the questionnaire only when it can be shown natively. Otherwise tapping does
 * nothing, the text explains that it is unsupported, and a Stop action is offered instead.
 */
@Composable
private fun QuestionnaireWaitingBar(
    supportsNative: Boolean,
    onOpen: () -> Unit,
    onStop: () -> Unit,
) {
    val colors = localAppColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(colors.btn_color_2)
            .combinedClickable(
                onClick = { if (supportsNative) onOpen() },
                onLongClick = { if (supportsNative) onOpen() },
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(
                if (supportsNative) R.string.agent_questionnaire_waiting else R.string.agent_questionnaire_unsupported,
            ),
            style = AppTextStyle.c2_14px_regular,
            color = colors.text_color_1,
            modifier = Modifier.weight(1f),
        )
        // The Stop action appears only in the unsupported case, since that is the only way out of
        // the waiting state from this bar.
        if (!supportsNative) {
            Text(
                text = stringResource(R.string.agent_stop),
                style = AppTextStyle.c4_14px_medium,
                color = colors.main_color_R1,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .combinedClickable(onClick = onStop, onLongClick = onStop)
                    .padding(4.dp),
            )
        }
    }
}

/**
 * Shows a welcome title and subtitle. Only when modernAgent is true does it add three tappable
 * suggestion rows.
 */
@Composable
private fun EmptyConversation(modernAgent: Boolean, onSuggest: (String) -> Unit) {
    val colors = localAppColors.current
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.agent_welcome),
            style = AppTextStyle.h3_18px_medium.copy(fontSize = 24.sp),
            color = colors.text_color_1,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.agent_welcome_subtitle),
            style = AppTextStyle.c3_14px_regular.copy(fontSize = 15.sp),
            color = colors.text_color_4,
        )
        if (modernAgent) {
            Spacer(Modifier.height(32.dp))
            val suggests = listOf(
                R.string.agent_welcome_suggest1,
                R.string.agent_welcome_suggest2,
                R.string.agent_welcome_suggest3,
            )
            // Each string is resolved during composition because stringResource cannot be called
            // inside the click lambda. Tapping a row passes that resolved text to onSuggest, and a
            // long-press is a no-op.
            suggests.forEach { res ->
                val text = stringResource(res)
                Text(
                    text = text,
                    style = AppTextStyle.c1_16px_regular,
                    color = colors.text_color_1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(
                            onClick = { onSuggest(text) },
                            onLongClick = {},
                        )
                        .padding(vertical = 16.dp),
                )
                // A divider follows every row, including the last one.
                HorizontalDivider(color = colors.divider_color_1)
            }
        }
    }
}

/**
 * A modal dialog with two buttons of equal width. Keep, a tap outside the dialog and back all call
 * onDismiss, and only Stop calls onConfirm.
 */
@Composable
private fun StopConfirmDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val colors = localAppColors.current
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(colors.main_color_w4)
                .padding(20.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.agent_stop_confirm),
                style = AppTextStyle.h4_16px_medium,
                color = colors.text_color_1,
            )
            Spacer(Modifier.height(16.dp))
            // Both buttons use weight(1f), so they split the row evenly around the 12dp spacer
            // whatever the length of their text.
            Row(verticalAlignment = Alignment.Top) {
                Text(
                    text = stringResource(R.string.agent_stop_keep),
                    style = AppTextStyle.c2_14px_regular,
                    color = colors.text_color_4,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(6.dp))
                        .background(colors.btn_color_2)
                        .clickable(onClick = onDismiss)
                        .padding(vertical = 10.dp),
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = stringResource(R.string.agent_stop),
                    style = AppTextStyle.c2_14px_regular,
                    color = colors.main_color_R1,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(6.dp))
                        .background(colors.main_color_R1_01)
                        .clickable(onClick = onConfirm)
                        .padding(vertical = 10.dp),
                )
            }
        }
    }
}
