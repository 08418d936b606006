package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerChip
import com.next.space.cflow.editor.ui.aiagent.model.AgentCredits
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionTrigger
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillPanelState
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillSlash
import com.next.space.cflow.editor.ui.aiagent.model.AgentUploadItem
import com.next.space.kmm.common.KmmApp
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.cflow.resources.R

// The agent composer: mode and media cards, upload strip, chip editor, bottom toolbar
// (plus, model, search, credits, send/stop) and the slash-skill and @mention popovers.
@Composable
fun AgentComposer(
    state: AgentChatViewModel.AgentUiState,
    draft: String,
    onDraftChange: (String) -> Unit,
    onUsePrompt: (String) -> Unit,
    onSend: () -> Unit,
    onCancel: () -> Unit,
    onPickAttachment: () -> Unit,
    onRetryUpload: (String) -> Unit,
    onRemoveUpload: (String) -> Unit,
    onModelSelected: (String) -> Unit,
    onToggleNetworkSearch: () -> Unit,
    onToggleWorkspaceSearch: () -> Unit,
    onBuyCredits: () -> Unit,
    onOpenPlusMenu: () -> Unit,
    onOpenSkillsMarket: () -> Unit,
    onOpenSlideConfig: () -> Unit,
    onSetSlidePageCount: (Int) -> Unit,
    onSetSlideOutputFormat: (String) -> Unit,
    onLoadTemplatePreview: suspend (String) -> ByteArray?,
    onOpenMediaExamples: () -> Unit,
    onDeselectSkill: (String) -> Unit,
    onRemoveMention: (String) -> Unit,
    onClearMode: () -> Unit,
    onClearMediaKind: () -> Unit,
    onSetImageModel: (String) -> Unit,
    onSetVideoModel: (String) -> Unit,
    onSlashQueryChange: (String?) -> Unit,
    onSlashSelect: (String) -> Unit,
    enabled: Boolean,
    onMentionPanelOpenChange: (Boolean) -> Unit,
    onMentionSearch: (String) -> Unit,
    onMentionSelect: (AgentMentionPage) -> Unit,
    modifier: Modifier = Modifier,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val colors = LocalAppColors.current
    val inputShape = RoundedCornerShape(18.dp)
    val surface = colors.bg_color_6
    val quietText = colors.text_color_4
    val divider = colors.divider_color_1
    var modelMenuOpen by remember { mutableStateOf(false) }
    var searchMenuOpen by remember { mutableStateOf(false) }
    var creditMenuOpen by remember { mutableStateOf(false) }
    var mediaMenuOpen by remember { mutableStateOf(false) }
    // Keyed on conversationId so switching conversations resets open and dismissed state instead
    // of carrying a dismissal into another chat.
    var skillPanelState by remember(state.conversationId) {
        mutableStateOf(AgentSkillPanelState())
    }
    LaunchedEffect(state.skillPickerRequest) {
        // The request is a counter, and only values above zero open the panel, so the initial zero
        // does nothing. Each increment re-runs the effect and reopens the panel even when it is
        // already open.
        if (state.skillPickerRequest > 0) {
            skillPanelState = skillPanelState.open()
        }
    }
    // Derived from the draft on every edit; a null query means no slash trigger is active, and the
    // panel cannot be presented.
    val skillQuery = remember(draft) { AgentSkillSlash.triggerQuery(draft) }
    // Reports every change of query, including the change to null, so the owner can stop a slash
    // lookup when the trigger goes away.
    LaunchedEffect(skillQuery) { onSlashQueryChange(skillQuery) }
    // The slash panel shows only while skills are enabled and the panel state presents the current query.
    val skillPanelVisible = state.skillsCapability?.enabled == true &&
        skillPanelState.isPresented(skillQuery)
    // Same pattern as the slash query: null means no '@' trigger is active in the draft.
    val mentionQuery = remember(draft) { AgentMentionTrigger.query(draft) }
    LaunchedEffect(mentionQuery) {
        // Open state is reported before the search starts, and no search runs when the query is
        // null.
        onMentionPanelOpenChange(mentionQuery != null)
        mentionQuery?.let { onMentionSearch(it) }
    }
    val density = LocalDensity.current
    var popoverWidth by remember { mutableStateOf(320.dp) }
    var popoverHeight by remember { mutableStateOf(352.dp) }

    // Back closes the slash panel and marks the current query as dismissed; it is only
    // intercepted while the panel is up.
    BackHandler(enabled = skillPanelVisible) {
        // The query is null-checked because dismissal is recorded per query text. While the panel
        // is visible the query should be non-null, so this only guards the cast.
        if (skillQuery != null) skillPanelState = skillPanelState.dismiss(skillQuery)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(surface)
            .padding(horizontal = 16.dp)
            .padding(bottom = 6.dp),
    ) {
        // The prompt strip shows only on an empty, new conversation with no other skills picked. A
        // selected skill that is not the mode's own skill hides it, and so does any typed text.
        if (state.composerMode != null &&
            state.messages.isEmpty() &&
            draft.isEmpty() &&
            state.selectedSkills.all { it.id == state.composerModeSkillId }
        ) {
            ModePromptStrip(
                mode = state.composerMode,
                onUsePrompt = onUsePrompt,
            )
        }

        // Mode and media cards may both show at once; each renders only when its own value is set.
        if (state.composerMode != null || state.mediaKind != null) {
            Column(
                modifier = Modifier
                    .padding(bottom = 6.dp),
            ) {
                state.composerMode?.let { mode ->
                    ModeCard(
                        mode = mode,
                        state = state,
                        onSetSlidePageCount = onSetSlidePageCount,
                        onSetSlideOutputFormat = onSetSlideOutputFormat,
                        onLoadTemplatePreview = onLoadTemplatePreview,
                        onOpenSlideConfig = onOpenSlideConfig,
                        onClearMode = onClearMode,
                    )
                }
                state.mediaKind?.let { kind ->
                    MediaCard(
                        kind = kind,
                        state = state,
                        expanded = mediaMenuOpen,
                        onExpandedChange = { mediaMenuOpen = it },
                        onSetModel = if (kind == AgentChatViewModel.AgentMediaKind.IMAGE) onSetImageModel else onSetVideoModel,
                        onOpenMediaExamples = onOpenMediaExamples,
                        onClearMediaKind = onClearMediaKind,
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    // The popovers take the composer's width and the room above it.
                    with(density) {
                        // Width follows the measured box each layout pass, so the popover matches
                        // the composer after rotation or resize.
                        popoverWidth = coordinates.size.width.toDp()
                        // Popover height is the room above the composer in window space less a
                        // 32dp margin, kept between 96dp and 352dp. For example, a top edge at
                        // 200dp gives 168dp; at 100dp it gives 68dp, raised to 96dp; at 500dp it
                        // gives 468dp, capped at 352dp.
                        popoverHeight = ((coordinates.boundsInWindow().top.toDp()) - 32.dp)
                            .coerceIn(96.dp, 352.dp)
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(inputShape)
                    .background(surface)
                    .border(1.dp, divider.copy(alpha = 0.7f), inputShape),
            ) {
                // The upload strip is left out entirely when there are no uploads, so it takes no
                // padding.
                if (state.uploads.isNotEmpty()) {
                    LazyRow(
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp, bottom = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        val uploads = state.uploads
                        // Items are keyed by upload id so a retried or removed upload keeps its
                        // own row state rather than shifting by position.
                        items(
                            count = uploads.size,
                            key = AgentComposerAgentComposerLambdaInlinedItemsDefaultClosure27x3x0x0x0x2(
                                { upload: AgentUploadItem -> upload.id },
                                uploads,
                            ),
                            contentType = AgentComposerAgentComposerLambdaInlinedItemsDefaultClosure27x3x0x0x0x3(
                                AgentComposerAgentComposerLambdaInlinedItemsDefaultClosure27x3x0x0x0x1,
                                uploads,
                            ),
                            itemContent = AgentComposerAgentComposerLambdaInlinedItemsDefaultClosure27x3x0x0x0x4(
                                uploads,
                                onRetryUpload,
                                onRemoveUpload,
                            ),
                        )
                    }
                }

                // Selected skills (except the mode-locked one) and @mentioned pages are shown
                // as chips inside the editor text.
                val inputChips: List<AgentComposerChip> =
                    state.selectedSkills
                        .filter { it.id != state.composerModeSkillId }
                        .map { skill ->
                            AgentComposerChip(
                                key = "skill:${skill.id}",
                                name = skill.displayName(languageTagSafe()),
                                leadingResId = agentSkillGlyph(skill),
                            )
                        } +
                        state.mentionPages.map { page ->
                            AgentComposerChip(
                                key = "page:${page.id}",
                                name = page.title,
                                leadingResId = R.drawable.ic_toolbar_page_24,
                                emoji = page.emoji,
                                payload = page,
                            )
                        }
                // Chips are passed alongside the plain draft text; the draft itself holds no chip
                // markup here.
                AgentComposerEditor(
                    conversationId = state.conversationId,
                    text = draft,
                    chips = inputChips,
                    focusRequest = state.inputFocusRequest,
                    hint = stringResource(R.string.agent_input_hint),
                    onChange = { value ->
                        onDraftChange(value)
                        // A newly typed '/' query lifts an earlier dismissal of the skill panel.
                        skillPanelState = skillPanelState.onTypedQueryChanged(AgentSkillSlash.triggerQuery(value))
                    },
                    onChipRemove = { key ->
                        if (key.startsWith("skill:")) {
                            // Chip keys are built with a "skill:" or "page:" prefix above.
                            // Anything not starting with "skill:" is treated as a page, so a new
                            // chip kind needs its own branch here.
                            onDeselectSkill(key.removePrefix("skill:"))
                        } else {
                            onRemoveMention(key.removePrefix("page:"))
                        }
                    },
                    onSlashClosed = {
                        if (skillQuery != null) skillPanelState = skillPanelState.dismiss(skillQuery)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp)
                        .padding(top = 6.dp, bottom = 8.dp)
                        .heightIn(min = 36.dp, max = 164.dp),
                )

                // Bottom toolbar: plus, model, search, credits and the send/stop button.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .padding(bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Box(
                            modifier = Modifier
                                .size(width = 28.dp, height = 36.dp)
                                .clickableSimple {
                                    // The keyboard is hidden first so the plus menu is not covered
                                    // or resized by it.
                                    keyboardController?.hide()
                                    onOpenPlusMenu()
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            AgentGlyphIcon(
                                resId = R.drawable.ic_agent_composer_plus,
                                contentDescription = stringResource(R.string.agent_plus_menu_title),
                                tint = quietText,
                                sizeDp = 20,
                            )
                        }
                        // fill = false lets the model label shrink and ellipsize without taking
                        // all the free width, which keeps the globe button beside it.
                        Box(modifier = Modifier.weight(1f, fill = false)) {
                            Row(
                                modifier = Modifier
                                    .height(36.dp)
                                    .clickableSimple(enabled = state.models.isNotEmpty()) {
                                        modelMenuOpen = true
                                    },
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                // If the selected value is not in the list, the raw value is
                                // shown. If nothing is selected, the generic "model" label is
                                // shown.
                                val selectedLabel = state.selectedModel?.let { selected ->
                                    (state.models.firstOrNull { it.value == selected }?.showName ?: selected)
                                } ?: stringResource(R.string.agent_composer_model)
                                Text(
                                    text = selectedLabel,
                                    modifier = Modifier.weight(1f, fill = false),
                                    color = quietText,
                                    fontSize = 13.sp,
                                    style = AppTextStyle.c5_12px_regular,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                AgentGlyphIcon(
                                    resId = R.drawable.ic_down_16,
                                    contentDescription = null,
                                    tint = quietText,
                                    sizeDp = 9,
                                )
                            }
                            DropdownMenu(
                                expanded = modelMenuOpen,
                                onDismissRequest = { modelMenuOpen = false },
                                containerColor = colors.bg_color_6,
                                tonalElevation = 0.dp,
                            ) {
                                state.models.forEach { model ->
                                    DropdownMenuItem(
                                        text = { Text(model.showName) },
                                        onClick = {
                                            onModelSelected(model.value)
                                            modelMenuOpen = false
                                        },
                                        trailingIcon = { ComposerSelectionMark(state.selectedModel == model.value) },
                                        modifier = Modifier.semantics {
                                            // Radio semantics are used because exactly one model
                                            // can be chosen, while the search items below are
                                            // independent checkboxes.
                                            role = Role.RadioButton
                                            selected = state.selectedModel == model.value
                                        },
                                    )
                                }
                            }
                        }
                        Box {
                            Box(
                                modifier = Modifier
                                    .size(width = 24.dp, height = 36.dp)
                                    .clickableSimple { searchMenuOpen = true },
                                contentAlignment = Alignment.Center,
                            ) {
                                AgentGlyphIcon(
                                    resId = R.drawable.ic_agent_composer_globe,
                                    contentDescription = stringResource(R.string.agent_search),
                                    tint = quietText,
                                    sizeDp = 20,
                                )
                            }
                            DropdownMenu(
                                expanded = searchMenuOpen,
                                onDismissRequest = { searchMenuOpen = false },
                                containerColor = colors.bg_color_6,
                                tonalElevation = 0.dp,
                            ) {
                                // The search items do not close the menu, so both toggles can be
                                // flipped in one visit.
                                DropdownMenuItem(
                                    text = { Text(stringResource(R.string.agent_search_network)) },
                                    onClick = {
                                        onToggleNetworkSearch()
                                    },
                                    trailingIcon = { ComposerSelectionMark(state.networkSearch) },
                                    modifier = Modifier.semantics {
                                        role = Role.Checkbox
                                        toggleableState = if (state.networkSearch) ToggleableState.On else ToggleableState.Off
                                    },
                                )
                                DropdownMenuItem(
                                    text = { Text(stringResource(R.string.agent_search_workspace)) },
                                    onClick = {
                                        onToggleWorkspaceSearch()
                                    },
                                    trailingIcon = { ComposerSelectionMark(state.workspaceSearch) },
                                    modifier = Modifier.semantics {
                                        role = Role.Checkbox
                                        toggleableState = if (state.workspaceSearch) ToggleableState.On else ToggleableState.Off
                                    },
                                )
                            }
                        }
                    }

                    val composerCredit = state.composerCredit
                    // Credits show only for the modern agent and only once a credit value exists.
                    if (state.modernAgent && composerCredit != null) {
                        Box {
                            Row(
                                modifier = Modifier
                                    .height(36.dp)
                                    .clickableSimple { creditMenuOpen = true },
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                AgentGlyphIcon(
                                    resId = R.drawable.ic_agent_composer_sparkle,
                                    contentDescription = null,
                                    tint = quietText,
                                    sizeDp = 14,
                                )
                                Text(
                                    text = AgentCredits.format(composerCredit.available),
                                    color = quietText,
                                    style = AppTextStyle.c5_12px_regular,
                                    maxLines = 1,
                                )
                            }
                            DropdownMenu(
                                expanded = creditMenuOpen,
                                onDismissRequest = { creditMenuOpen = false },
                                containerColor = colors.bg_color_6,
                                tonalElevation = 0.dp,
                            ) {
                                DropdownMenuItem(
                                    text = {
                                        val balance = if (composerCredit.reserved > 0.0) {
                                            stringResource(
                                                R.string.agent_balance_format,
                                                AgentCredits.format(composerCredit.available),
                                                AgentCredits.format(composerCredit.reserved),
                                            )
                                        } else {
                                            stringResource(
                                                R.string.agent_balance_only_format,
                                                AgentCredits.format(composerCredit.available),
                                            )
                                        }
                                        Text(balance)
                                    },
                                    onClick = {},
                                )
                                // Buying is offered only when credits are not personal-only and
                                // the app is not in its prepare state.
                                if (!composerCredit.personalOnly && !KmmApp.isPrepare()) {
                                    DropdownMenuItem(
                                        text = { Text(stringResource(R.string.agent_buy_credits)) },
                                        onClick = {
                                            onBuyCredits()
                                            creditMenuOpen = false
                                        },
                                    )
                                }
                            }
                        }
                    }

                    // Sending needs text or a ready upload; while a run blocks sending the
                    // button becomes a stop button, usable when the run can be cancelled.
                    val canSend = (draft.isNotBlank() ||
                        state.uploads.any { it.status == "ready" && it.artifactId != null }) &&
                        state.canCompose
                    val blocksSending = state.status.blocksSending
                    // Stop is enabled only when a run blocks sending and has a run id to cancel. A
                    // blocking run without an id leaves the button dimmed and inert.
                    val canCancel = blocksSending && state.cancellableRunId != null
                    val sendEnabled = canSend || canCancel
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(colors.text_color_1.copy(alpha = if (sendEnabled) 1f else 0.18f))
                            .clickableSimple(
                                enabled = sendEnabled,
                                onClick = if (blocksSending) onCancel else onSend,
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        AgentGlyphIcon(
                            resId = if (blocksSending) R.drawable.ic_agent_composer_stop else R.drawable.ic_agent_composer_arrow_up,
                            contentDescription = stringResource(if (blocksSending) R.string.agent_stop else R.string.agent_send),
                            tint = colors.bg_color_6,
                            sizeDp = 18,
                        )
                    }
                }
            }

            // The skill panel takes priority. When both a slash query and a mention query are
            // active, only the skill popover shows.
            if (skillPanelVisible) {
                AgentComposerPopover(
                    stringResource(R.string.agent_skills),
                    popoverWidth,
                    popoverHeight,
                    {
                        if (skillQuery != null) skillPanelState = skillPanelState.dismiss(skillQuery)
                    },
                    {
                        AgentIconAction(
                            R.drawable.ic_agent_composer_grid,
                            stringResource(R.string.agent_skills_market_title),
                            modifier = Modifier.size(28.dp),
                        ) {
                            // The keyboard is hidden before leaving for the skills market.
                            keyboardController?.hide()
                            onOpenSkillsMarket()
                        }
                    },
                ) {
                    // Items are filtered by the current query, which may be null; the checks below
                    // rely on this list.
                    val skillItems = AgentSkillSlash.panelItems(state.runtimeSkills, skillQuery)
                    when {
                        // An error takes priority over loading and over any cached items.
                        state.runtimeSkillsError -> Text(
                            text = stringResource(R.string.agent_request_error),
                            modifier = Modifier.padding(12.dp),
                            color = colors.main_color_R1,
                        )

                        // The spinner shows only while nothing can be listed yet; cached items
                        // stay visible during a reload.
                        state.runtimeSkillsLoading && skillItems.isEmpty() -> CircularProgressIndicator(
                            modifier = Modifier
                                .padding(12.dp)
                                .size(16.dp),
                            strokeWidth = 1.5.dp,
                        )

                        skillItems.isEmpty() -> Text(
                            text = stringResource(R.string.agent_skill_slash_empty),
                            modifier = Modifier.padding(12.dp),
                            color = quietText,
                            style = AppTextStyle.c3_14px_regular,
                        )

                        else -> skillItems.forEach { item ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        onSlashSelect(item.id)
                                        // Selecting a skill dismisses the panel for this query so
                                        // it does not reopen while the same slash text remains.
                                        if (skillQuery != null) skillPanelState = skillPanelState.dismiss(skillQuery)
                                    }
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                AgentGlyphIcon(
                                    resId = agentSkillGlyph(item),
                                    contentDescription = null,
                                    tint = quietText,
                                    sizeDp = 20,
                                )
                                Spacer(Modifier.width(10.dp))
                                Text(
                                    text = item.displayName(languageTagSafe()),
                                    modifier = Modifier.weight(1f),
                                    color = colors.text_color_1,
                                    fontSize = 15.sp,
                                    style = AppTextStyle.c2_14px_regular,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                item.version?.let { version ->
                                    Text(
                                        text = version,
                                        color = quietText,
                                        style = AppTextStyle.c5_12px_regular,
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (mentionQuery != null) {
                AgentComposerPopover(
                    stringResource(R.string.agent_plus_page),
                    popoverWidth,
                    popoverHeight,
                    {},
                ) {
                    // Pages that are already mentioned are left out of the results.
                    val results = state.mentionResults.filter { result ->
                        state.mentionPages.none { it.id == result.id }
                    }
                    when {
                        // As with skills, the spinner replaces results only while the filtered
                        // list is empty.
                        state.mentionSearching && results.isEmpty() -> CircularProgressIndicator(
                            modifier = Modifier
                                .padding(12.dp)
                                .size(16.dp),
                            strokeWidth = 1.5.dp,
                        )

                        results.isEmpty() -> Text(
                            text = stringResource(R.string.agent_mention_empty),
                            modifier = Modifier.padding(12.dp),
                            color = quietText,
                            style = AppTextStyle.c3_14px_regular,
                        )

                        else -> results.forEach { page ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Only the text from the last '@' onward is cut, so the
                                        // typed mention query is dropped before the page chip is
                                        // added. With no '@' in the draft, substringBeforeLast
                                        // returns the whole draft unchanged.
                                        onDraftChange(draft.substringBeforeLast('@'))
                                        onMentionSelect(page)
                                        // The panel is reported closed at once rather than waiting
                                        // for the effect on mentionQuery to see the shortened
                                        // draft.
                                        onMentionPanelOpenChange(false)
                                    }
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                AgentMentionPageIcon(page)
                                Spacer(Modifier.width(10.dp))
                                Text(
                                    text = page.title,
                                    color = colors.text_color_1,
                                    fontSize = 15.sp,
                                    style = AppTextStyle.c2_14px_regular,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
