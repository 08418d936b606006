/*
 * Builds the agent chat input area from a read-only UI state plus the current draft, and reports
 * every user action back through callbacks instead of changing that state itself. Above a bordered
 * input box it can show a row of example prompts and configuration cards for the active mode or
 * media kind. Inside the box come the uploads, a chip-aware editor and a toolbar whose send button
 * turns into a stop button while a run blocks sending. The draft text drives two popups, the slash
 * skill panel and the @ page mention panel; both sit above the input box and never show together.
 * Local state covers only menu open flags, the skill panel's dismissal state and the popup size
 * measured from the input box. The remaining functions supply the cards, pill rows, checkmarks and
 * a keyword-based icon lookup for skills.
 */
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerMode
import com.next.space.cflow.editor.ui.aiagent.model.AgentModelOption
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.graphics.ColorFilter
import com.next.space.kmmui.theme.AppColors
import java.util.Locale
import kotlin.text.Regex
import kotlin.text.RegexOption
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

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
    onSlashQueryChange: (String?) -> Unit,
    onSlashSelect: (String) -> Unit,
    mentionPanelOpen: Boolean,
    onMentionPanelOpenChange: (Boolean) -> Unit,
    onMentionSearch: (String) -> Unit,
    onMentionSelect: (AgentMentionPage) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept so the plus button and the skills market action can hide the keyboard before handing
    // control to the caller.
    val keyboardController = LocalSoftwareKeyboardController.current
    val colors = LocalAppColors.current
    // One shape serves both the clip and the border of the input box, so the fill and the outline
    // follow the same 18dp corners.
    val inputShape = RoundedCornerShape(18.dp)
    // The same surface color fills both the outer column and the input box.
    val surface = colors.bg_color_6
    val quietText = colors.text_color_4
    val divider = colors.divider_color_1
    // Open flags for the model, search and credit menus and for the media card's model menu. Each
    // starts closed and is cleared by its dismiss callback, or after a choice in the menus that
    // close on selection.
    var modelMenuOpen by remember { mutableStateOf(false) }
    var searchMenuOpen by remember { mutableStateOf(false) }
    var creditMenuOpen by remember { mutableStateOf(false) }
    var mediaMenuOpen by remember { mutableStateOf(false) }
    // Keyed on the conversation id, so switching conversations starts a fresh panel state and
    // forgets any dismissal made in the previous one.
    var skillPanelState by remember(state.conversationId) {
        mutableStateOf(AgentSkillPanelState())
    }
    // Reruns only when the request counter changes, and ignores a value of 0. The first
    // composition without a request therefore leaves the panel closed, and only a new, different
    // positive value opens it again.
    LaunchedEffect(state.skillPickerRequest) {
        if (state.skillPickerRequest > 0) {
            skillPanelState = skillPanelState.open()
        }
    }
    // Recomputed only when the draft changes. Below, a null result means the draft has no active
    // slash trigger.
    val skillQuery = remember(draft) { AgentSkillSlash.triggerQuery(draft) }
    // Reports every change of the query to the caller, including the change back to null, so the
    // caller can load or narrow runtime skills for the current text.
    LaunchedEffect(skillQuery) { onSlashQueryChange(skillQuery) }
    // The slash panel shows only while skills are enabled and the panel state presents the current query.
    val skillPanelVisible = state.skillsCapability?.enabled == true &&
        skillPanelState.isPresented(skillQuery)
    // Derived from the draft in the same way as the slash query. Null means the text holds no
    // active @ trigger.
    val mentionQuery = remember(draft) { AgentMentionTrigger.query(draft) }
    // Runs whenever the mention query changes. A non-null query opens the panel and starts a
    // search with that text; a null query, for example after the user deletes the @, closes the
    // panel.
    LaunchedEffect(mentionQuery) {
        onMentionPanelOpenChange(mentionQuery != null)
        mentionQuery?.let { onMentionSearch(it) }
    }
    val density = LocalDensity.current
    // Fallback popup size, used until the input box is first laid out. 352dp is also the upper
    // bound that the measured height is clamped to below.
    var popoverWidth by remember { mutableStateOf(320.dp) }
    var popoverHeight by remember { mutableStateOf(352.dp) }

    // Back closes the slash panel and marks the current query as dismissed; it is only
    // intercepted while the panel is up.
    BackHandler(enabled = skillPanelVisible) {
        // Dismissal is recorded against a specific query. With a null query the back press is
        // still consumed, but the panel state stays as it is.
        if (skillQuery != null) skillPanelState = skillPanelState.dismiss(skillQuery)
    }

    // The horizontal 16dp padding applies to every row stacked here: the prompt strip, the cards
    // and the input box.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(surface)
            .padding(horizontal = 16.dp)
            .padding(bottom = 6.dp),
    ) {
        // Example prompts appear only in an empty conversation with an empty draft, and only when
        // every selected skill is the mode's own skill. With no selected skills the all check is
        // true, so a freshly chosen mode still shows them. Typing a single character hides the
        // strip.
        if (state.composerMode != null &&
            state.messages.isEmpty() &&
            draft.isEmpty() &&
            state.selectedSkills.all { it.id == state.composerModeSkillId }
        ) {
            // Choosing a prompt only calls onUsePrompt; this composable does not change the draft
            // itself.
            ModePromptStrip(
                mode = state.composerMode,
                onPromptSelected = onUsePrompt,
            )
        }

        // A mode card and a media card can both be shown; when both are set, the mode card comes
        // first.
        if (state.composerMode != null || state.mediaKind != null) {
            Column(
                modifier = Modifier
                    .padding(bottom = 6.dp),
            ) {
                state.composerMode?.let { mode ->
                    ModeCard(
                        mode = mode,
                        state = state,
                        onSlidePageCountSelected = onSetSlidePageCount,
                        onSlideFormatSelected = onSetSlideOutputFormat,
                        previewLoader = onLoadTemplatePreview,
                        onCardClick = onOpenSlideConfig,
                        onClose = onClearMode,
                    )
                }
                // The media card's menu flag lives in this composable as mediaMenuOpen and is
                // passed down along with a setter, so the card itself holds no open state.
                state.mediaKind?.let { kind ->
                    MediaCard(
                        kind = kind,
                        state = state,
                        expanded = mediaMenuOpen,
                        onExpandedChange = { mediaMenuOpen = it },
                        onModelSelect = if (kind == AgentChatViewModel.AgentMediaKind.IMAGE) onSetImageModel else onSetVideoModel,
                        onExamplesClick = onOpenMediaExamples,
                        onClose = onClearMediaKind,
                    )
                }
            }
        }

        // This box anchors both popovers. A Popup is positioned against its parent layout, so the
        // popover's anchor bounds are this box's bounds in the window.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    // The popovers take the composer's width and the room above it.
                    with(density) {
                        // Converted from pixels with the current density, so the popover gets
                        // exactly the box's width.
                        popoverWidth = coordinates.size.width.toDp()
                        // The room above the box, minus a 32dp margin, clamped to 96..352dp. For
                        // example, a box top at 500dp gives 468dp, clamped to 352dp. A top at
                        // 100dp gives 68dp, which is raised to 96dp even though less room is left.
                        popoverHeight = ((coordinates.boundsInWindow().top.toDp()) - 32.dp)
                            .coerceIn(96.dp, 352.dp)
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // The visible input box is clipped and filled to the rounded shape and outlined with a
            // 1dp border at 70% of the divider color.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(inputShape)
                    .background(surface)
                    .border(1.dp, divider.copy(alpha = 0.7f), inputShape),
            ) {
                // The upload strip is left out entirely when there are no uploads, so the editor
                // then sits at the top of the box.
                if (state.uploads.isNotEmpty()) {
                    LazyRow(
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp, bottom = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        val uploads = state.uploads
                        // Keys and content types come from helper factories over the same list.
                        // The key lambda reads each upload's id, so a row's item state follows its
                        // upload when others are removed or retried.
                        items(
                            count = uploads.size,
                            key = AgentComposerUploadKeyAtIndex(
                                { upload -> (upload as AgentUploadItem).id },
                                uploads,
                            ),
                            contentType = AgentComposerUploadContentTypeAtIndex(
                                AgentComposerUploadNullContentType,
                                uploads,
                            ),
                            itemContent = { index ->
                                AgentComposerUploadItemContent(
                                    uploads,
                                    onRetryUpload,
                                    onRemoveUpload,
                                )(this, index)
                            },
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
                                title = skill.displayName(languageTagSafe()),
                                icon = agentSkillGlyph(skill),
                            )
                        } +
                        state.mentionPages.map { page ->
                            AgentComposerChip(
                                key = "page:${page.id}",
                                title = page.title,
                                icon = R.drawable.ic_toolbar_page_24,
                                emoji = page.emoji,
                                page = page,
                            )
                        }
                // Chip keys are a "skill:" or "page:" prefix followed by the id. onRemoveChip
                // below splits them back into the right callback, so these prefixes must match
                // those used to build inputChips.
                AgentComposerEditor(
                    composerKey = state.conversationId,
                    draft = draft,
                    chips = inputChips,
                    focusIndex = state.inputFocusRequest,
                    hint = stringResource(R.string.agent_input_hint),
                    onDraftChange = { value ->
                        onDraftChange(value)
                        // Every edit resets the panel state, so a newly typed '/' query lifts an
                        // earlier dismissal of the skill panel.
                        skillPanelState = skillPanelState.draftChanged()
                    },
                    onRemoveChip = { key ->
                        if (key.startsWith("skill:")) {
                            // A key without the skill prefix is treated as a page key.
                            // removePrefix returns the string unchanged when the prefix is
                            // missing, so "page:42" yields "42" and any other key is passed on
                            // whole.
                            onDeselectSkill(key.removePrefix("skill:"))
                        } else {
                            onRemoveMention(key.removePrefix("page:"))
                        }
                    },
                    // Tapping the editor closes the slash panel for the current query.
                    onTap = {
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
                    // The left group takes the remaining width with weight 1f, so the credit
                    // display and the send button keep their natural size at the right end.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The plus button has a 28x36dp touch area around a 20dp glyph.
                        Box(
                            modifier = Modifier
                                .size(width = 28.dp, height = 36.dp)
                                .clickableSimple {
                                    // The keyboard is hidden before the caller is asked to open
                                    // the plus menu.
                                    keyboardController?.hide()
                                    onOpenPlusMenu()
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            AgentGlyphIcon(
                                resId = R.drawable.ic_agent_composer_plus,
                                contentDescription = stringResource(R.string.agent_plus_menu_title),
                                tint = quietText,
                                size = 20,
                            )
                        }
                        // Weight with fill = false lets the model label shrink and ellipsize when
                        // space is short, without stretching to fill spare width.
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
                                // The label is chosen in this order: the showName of the option
                                // whose value matches the selection; else the raw selected value
                                // when no option matches; else the generic model string when
                                // nothing is selected. For example, a selection "x" with no option
                                // "x" shows "x".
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
                                    size = 9,
                                )
                            }
                            // The enclosing box anchors this menu, so it opens from the model
                            // label.
                            DropdownMenu(
                                expanded = modelMenuOpen,
                                onDismissRequest = { modelMenuOpen = false },
                                containerColor = colors.bg_color_6,
                                tonalElevation = 0.dp,
                            ) {
                                // Each option reports its value and closes the menu. The semantics
                                // expose the options as radio buttons, with the current selection
                                // marked as selected.
                                state.models.forEach { model ->
                                    DropdownMenuItem(
                                        text = { Text(model.showName) },
                                        onClick = {
                                            onModelSelected(model.value)
                                            modelMenuOpen = false
                                        },
                                        trailingIcon = { ComposerSelectionMark(state.selectedModel == model.value) },
                                        modifier = Modifier.semantics {
                                            role = Role.RadioButton
                                            selected = state.selectedModel == model.value
                                        },
                                    )
                                }
                            }
                        }
                        // The wrapping box anchors the search dropdown to the globe icon.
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
                                    size = 20,
                                )
                            }
                            DropdownMenu(
                                expanded = searchMenuOpen,
                                onDismissRequest = { searchMenuOpen = false },
                                containerColor = colors.bg_color_6,
                                tonalElevation = 0.dp,
                            ) {
                                // The search toggles do not close the menu, so both sources can be
                                // switched in one visit. The checkmark and checkbox state only
                                // change once the caller updates networkSearch or workspaceSearch.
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

                    // Copied to a local so the null check below smart-casts it inside the lambdas.
                    val composerCredit = state.composerCredit
                    // Credits show only for the modern agent and only when credit data is present.
                    // Otherwise nothing takes this slot, and the send button stays at the end
                    // because the left group fills the rest.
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
                                    size = 14,
                                )
                                // The number's formatting is left entirely to AgentCredits.format.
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
                                // The balance row only informs: its click does nothing, and the
                                // menu stays open.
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
                                // Buying is offered only when the credit is not personal-only and
                                // KmmApp.isPrepare() returns false. Picking it closes the menu
                                // after the callback.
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
                    // Example for canSend: a draft of two spaces with one upload whose status is
                    // "ready" and whose artifactId is set can be sent if canCompose holds. The
                    // same upload in any other status does not count.
                    val blocksSending = state.status.blocksSending
                    val canCancel = blocksSending && state.cancellableRunId != null
                    // The button is enabled when either action is possible. Its click is chosen by
                    // blocksSending alone, so while a run blocks sending it always calls onCancel.
                    val sendEnabled = canSend || canCancel
                    // The 32dp circle is drawn at 18% alpha when disabled. The icon and its
                    // description swap between stop and send on the same blocksSending flag as the
                    // click.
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
                            size = 18,
                        )
                    }
                }
            }

            // The skill panel is checked first, so when both triggers are active only the skill
            // panel shows.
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
                            // The keyboard is hidden before the skills market is opened.
                            keyboardController?.hide()
                            onOpenSkillsMarket()
                        }
                    },
                ) {
                    // The items are the runtime skills narrowed by the current slash query.
                    val skillItems = AgentSkillSlash.panelItems(state.runtimeSkills, skillQuery)
                    // The order of cases matters. An error shows the error text even when items
                    // exist. The spinner shows only while loading with nothing to list, so earlier
                    // results stay visible during a reload.
                    when {
                        state.runtimeSkillsError -> Text(
                            text = stringResource(R.string.agent_request_error),
                            modifier = Modifier.padding(12.dp),
                            color = colors.main_color_R1,
                        )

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
                                        // The selection is reported first, then the current query
                                        // is dismissed. The panel therefore closes here even if
                                        // the draft still holds the slash text afterwards.
                                        onSlashSelect(item.id)
                                        if (skillQuery != null) skillPanelState = skillPanelState.dismiss(skillQuery)
                                    }
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The icon comes from the keyword and category lookup at the end
                                // of this file.
                                AgentGlyphIcon(
                                    resId = agentSkillGlyph(item),
                                    contentDescription = null,
                                    tint = quietText,
                                    size = 20,
                                )
                                Spacer(Modifier.width(10.dp))
                                // The name is localized with the device's language tag.
                                Text(
                                    text = item.displayName(languageTagSafe()),
                                    modifier = Modifier.weight(1f),
                                    color = colors.text_color_1,
                                    fontSize = 15.sp,
                                    style = AppTextStyle.c2_14px_regular,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                // A version label is shown only when the skill has one.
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
            } else if (mentionPanelOpen && mentionQuery != null) {
                // This popover passes an empty dismiss callback, so outside taps leave it open. It
                // closes only when the @ query goes away or a page is picked.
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
                        // As with skills, the spinner shows only while a search runs with nothing
                        // to list yet.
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
                                        // Cuts the draft at its last '@' before the page is
                                        // attached. For example, "Summarize @proj" becomes
                                        // "Summarize ", which drops the typed query. With no '@',
                                        // substringBeforeLast returns the whole draft unchanged.
                                        onDraftChange(draft.substringBeforeLast('@'))
                                        onMentionSelect(page)
                                        // Closes the panel right away rather than waiting for the
                                        // draft change to clear the query.
                                        onMentionPanelOpenChange(false)
                                    }
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The page's own emoji or icon is drawn by AgentMentionPageIcon.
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

private fun readSkillPanelState(state: MutableState<AgentSkillPanelState>): AgentSkillPanelState = state.value

private fun setSkillPanelState(state: MutableState<AgentSkillPanelState>, value: AgentSkillPanelState) {
    state.value = value
}

private fun readToggleA(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggleA(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readToggleB(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggleB(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readToggleC(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggleC(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readToggleD(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggleD(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readDpA(state: MutableState<Dp>): Float = state.value.value

private fun writeDpA(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

private fun readDpB(state: MutableState<Dp>): Float = state.value.value

private fun writeDpB(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

private fun dismissPanel(draft: String, state: MutableState<AgentSkillPanelState>) {
    setSkillPanelState(state, readSkillPanelState(state).dismiss(draft))
}

private fun onDraftChanged(
    onDraftChange: (String) -> Unit,
    state: MutableState<AgentSkillPanelState>,
    next: String,
) {
    setSkillPanelState(state, readSkillPanelState(state).draftChanged())
    onDraftChange(next)
}

private fun selectModelOption(
    onModelSelected: (String) -> Unit,
    option: AgentModelOption,
    expanded: MutableState<Boolean>,
) {
    onModelSelected(option.value)
    writeToggleA(expanded, false)
}

private fun dismissThen(onDismiss: () -> Unit, expanded: MutableState<Boolean>) {
    writeToggleC(expanded, false)
    onDismiss()
}

private fun selectSkill(
    onSkillSelect: (String) -> Unit,
    skill: AgentSkillItem,
    draft: String,
    state: MutableState<AgentSkillPanelState>,
) {
    onSkillSelect(skill.id)
    setSkillPanelState(state, readSkillPanelState(state).dismiss(draft))
}

private fun selectMention(
    onDraftChange: (String) -> Unit,
    draft: String,
    onMentionSelected: (AgentMentionPage) -> Unit,
    page: AgentMentionPage,
    menuExpanded: (Boolean) -> Unit,
) {
    onDraftChange(AgentMentionTrigger.consume(draft))
    onMentionSelected(page)
    menuExpanded(false)
}

// Checkmark when selected, otherwise an empty gap of the same size.
@Composable
private fun ComposerSelectionMark(selected: Boolean) {
    // Used as the trailing icon of every selectable dropdown row here, so rows keep the same width
    // when the selection moves between them.
    if (selected) {
        AgentGlyphIcon(
            resId = R.drawable.ic_agent_composer_checkmark,
            tint = LocalAppColors.current.text_color_1,
            size = 18,
        )
    } else {
        Spacer(modifier = Modifier.size(18.dp))
    }
}

/**
 * Panel floating above the composer, as wide as [width] and at most [maxHeight] tall: a title row
 * with optional actions, then the content, which scrolls when it does not fit. The panel takes no
 * focus, so the keyboard stays with the editor; a tap outside it calls [onDismiss].
 */
@Composable
private fun AgentComposerPopover(
    title: String,
    width: Dp,
    maxHeight: Dp,
    onDismiss: () -> Unit,
    actions: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = LocalAppColors.current
    val shape = RoundedCornerShape(14.dp)
    // The gap is converted to whole pixels, because the position provider works in integer pixels.
    val gap = with(LocalDensity.current) { 8.dp.roundToPx() }
    // Placed with its bottom edge 8dp above the anchor's top, left edges aligned.
    val positionProvider = remember(gap) {
        object : PopupPositionProvider {
            /**
             * Example: an anchor top of 1200px, a panel 600px tall and a 22px gap (8dp at density
             * 2.75) give y = 578. No clamping is done, and layout direction and window size are
             * ignored, so the left edge follows anchorBounds.left in right-to-left layouts too.
             */
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize,
            ): IntOffset = IntOffset(anchorBounds.left, anchorBounds.top - popupContentSize.height - gap)
        }
    }
    // The caller's onDismiss is passed straight through. A caller that passes an empty lambda gets
    // a panel that only its own state can close.
    Popup(
        popupPositionProvider = positionProvider,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = false),
    ) {
        // The width is fixed to the given value, while the height is only capped, so a short list
        // gives a short panel.
        Column(
            modifier = Modifier
                .width(width)
                .heightIn(max = maxHeight)
                .clip(shape)
                .background(colors.bg_color_6)
                .border(1.dp, colors.divider_color_1.copy(alpha = 0.7f), shape),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 4.dp, top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 6.dp),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The actions follow the weighted title, so a long title ellipsizes before the
                // actions are squeezed.
                actions()
            }
            // Only this inner column scrolls, so the title row stays in place while a long list
            // scrolls beneath it, within the outer height cap.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                content = content,
            )
        }
    }
}

/**
 * Shows four localized example prompts for the given mode in a horizontally scrolling row. The
 * when over the mode has no else branch, so a new mode needs its own list here before the code
 * compiles.
 */
@Composable
private fun ModePromptStrip(mode: AgentComposerMode, onPromptSelected: (String) -> Unit) {
    val colors = LocalAppColors.current
    val titleResIds = when (mode) {
        AgentComposerMode.SLIDES -> listOf(
            R.string.agent_mode_example_slides_1,
            R.string.agent_mode_example_slides_2,
            R.string.agent_mode_example_slides_3,
            R.string.agent_mode_example_slides_4,
        )
        AgentComposerMode.RESEARCH -> listOf(
            R.string.agent_mode_example_research_1,
            R.string.agent_mode_example_research_2,
            R.string.agent_mode_example_research_3,
            R.string.agent_mode_example_research_4,
        )
        AgentComposerMode.SPREADSHEET -> listOf(
            R.string.agent_mode_example_spreadsheet_1,
            R.string.agent_mode_example_spreadsheet_2,
            R.string.agent_mode_example_spreadsheet_3,
            R.string.agent_mode_example_spreadsheet_4,
        )
        AgentComposerMode.VISUALIZATION -> listOf(
            R.string.agent_mode_example_visualization_1,
            R.string.agent_mode_example_visualization_2,
            R.string.agent_mode_example_visualization_3,
            R.string.agent_mode_example_visualization_4,
        )
    }
    // The 10dp spacing separates the prompt cards from each other, and the bottom padding
    // separates the row from the cards or input box below.
    LazyRow(
        modifier = Modifier.padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = {
            val items = titleResIds
            // One unkeyed row item per example prompt of the mode.
            items(
                count = items.size,
                key = null,
                contentType = AgentComposerPromptCardContentTypeAtIndex(
                    AgentComposerPromptCardNullContentType,
                    items,
                ),
                itemContent = { index ->
                    AgentComposerPromptCardItemContent(
                        items,
                        colors,
                        onPromptSelected,
                    )(this, index)
                },
            )
        },
    )
}

/**
 * Maps each composer mode to its glyph for ModeCard. The when has no else branch, so a new mode
 * needs an icon here before the code compiles.
 */
fun modeGlyph(mode: AgentComposerMode): Int = when (mode) {
    AgentComposerMode.SLIDES -> R.drawable.ic_agent_mode_slides
    AgentComposerMode.RESEARCH -> R.drawable.ic_agent_mode_research
    AgentComposerMode.SPREADSHEET -> R.drawable.ic_agent_mode_spreadsheet
    AgentComposerMode.VISUALIZATION -> R.drawable.ic_agent_mode_visualization
}

/**
 * Card for the active mode: an icon, title and close action. For slides it also shows a row with
 * the output format and page count menus, and a template row with the template's preview image.
 */
@Composable
private fun ModeCard(
    mode: AgentComposerMode,
    state: AgentChatViewModel.AgentUiState,
    onSlidePageCountSelected: (Int?) -> Unit,
    onSlideFormatSelected: (String) -> Unit,
    previewLoader: suspend (String) -> ByteArray?,
    onCardClick: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = LocalAppColors.current
    val title = stringResource(
        when (mode) {
            AgentComposerMode.SLIDES -> R.string.agent_mode_slides
            AgentComposerMode.RESEARCH -> R.string.agent_mode_research
            AgentComposerMode.SPREADSHEET -> R.string.agent_mode_spreadsheet
            AgentComposerMode.VISUALIZATION -> R.string.agent_mode_visualization
        },
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .background(colors.bg_color_1, RoundedCornerShape(14.dp))
            .border(1.dp, colors.divider_color_1.copy(alpha = 0.7f), RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            AgentGlyphIcon(
                resId = modeGlyph(mode),
                tint = colors.text_color_4,
                size = 20,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = colors.text_color_1,
                fontSize = 15.sp,
                style = AppTextStyle.c4_14px_medium,
            )
            AgentIconAction(
                iconRes = R.drawable.ic_close_black_24px,
                contentDescription = stringResource(R.string.agent_close),
                onClick = onClose,
                modifier = Modifier.size(28.dp),
            )
        }
        // Only slides have extra settings; other modes show the header alone.
        if (mode == AgentComposerMode.SLIDES) {
            // Declared inside the slides branch, so these menu flags are dropped once the card
            // leaves slides mode.
            var slideFormatMenuOpen by remember { mutableStateOf(false) }
            var pageCountMenuOpen by remember { mutableStateOf(false) }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The format is shown upper-cased, so "pptx" reads as "PPTX".
                    ComposerConfigRow(
                        text = state.slideOutputFormat.uppercase(),
                        iconResId = R.drawable.ic_toolbar_page_24,
                        onClick = { slideFormatMenuOpen = true },
                    )
                    DropdownMenu(
                        expanded = slideFormatMenuOpen,
                        onDismissRequest = { slideFormatMenuOpen = false },
                        containerColor = colors.bg_color_6,
                        tonalElevation = 0.dp,
                    ) {
                        // The pptx choice is filtered out unless supportsPptx is true, while html
                        // is always offered. The checkmark compares against the raw lower-case
                        // value.
                        listOf("pptx", "html")
                            .filter { it != "pptx" || state.supportsPptx }
                            .forEach { value ->
                                DropdownMenuItem(
                                    text = { Text(value.uppercase()) },
                                    onClick = {
                                        onSlideFormatSelected(value)
                                        slideFormatMenuOpen = false
                                    },
                                    trailingIcon = { ComposerSelectionMark(selected = state.slideOutputFormat == value) },
                                )
                            }
                    }
                }
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // A null page count reads as the auto string; any other count is formatted
                    // into the pages string.
                    ComposerConfigRow(
                        text = state.slidePageCount?.let {
                            stringResource(R.string.agent_slide_pages_value, it)
                        } ?: stringResource(R.string.agent_slide_pages_auto),
                        iconResId = R.drawable.ic_agent_composer_layers,
                        onClick = { pageCountMenuOpen = true },
                    )
                    // The options are null first, meaning automatic, followed by fixed counts from
                    // 4 to 30. Picking one reports it, null included, and closes the menu.
                    DropdownMenu(
                        expanded = pageCountMenuOpen,
                        onDismissRequest = { pageCountMenuOpen = false },
                        containerColor = colors.bg_color_6,
                        tonalElevation = 0.dp,
                    ) {
                        (listOf<Int?>(null) + listOf(4, 8, 12, 16, 20, 30)).forEach { count ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        count?.let { stringResource(R.string.agent_slide_pages_value, it) }
                                            ?: stringResource(R.string.agent_slide_pages_auto),
                                    )
                                },
                                onClick = {
                                    onSlidePageCountSelected(count)
                                    pageCountMenuOpen = false
                                },
                                trailingIcon = { ComposerSelectionMark(selected = state.slidePageCount == count) },
                            )
                        }
                    }
                }
            }
            // A template id that is missing from the list yields null, so the row falls back to
            // the layers icon and the generic template text.
            val selectedTemplate = state.slideTemplates.firstOrNull { it.id == state.slideTemplateId }
            val selectedTemplateId = selectedTemplate?.id
            // Keyed on the id, so changing the template clears the old preview at once instead of
            // showing it while the new one loads.
            var previewImage by remember(selectedTemplateId) { mutableStateOf<Bitmap?>(null) }
            // Loads the preview image of the selected slide template.
            LaunchedEffect(selectedTemplateId) {
                previewImage = if (selectedTemplate == null) {
                    null
                } else {
                    previewLoader(selectedTemplate.id)?.let { data -> BitmapFactory.decodeByteArray(data, 0, data.size) }
                }
            }
            // The whole template row opens the slide configuration through onCardClick.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(colors.divider_color_1.copy(alpha = 0.25f))
                    .clickable(onClick = onCardClick)
                    .padding(horizontal = 10.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Read into a local so the null check smart-casts the delegated state.
                val image = previewImage
                if (image != null) {
                    // The preview is drawn into a fixed 32x18dp box.
                    Image(
                        bitmap = image.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.size(width = 32.dp, height = 18.dp),
                    )
                } else {
                    AgentGlyphIcon(
                        resId = R.drawable.ic_agent_composer_layers,
                        tint = colors.text_color_4,
                        size = 20,
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    text = selectedTemplate?.displayName(languageTagSafe()) ?: stringResource(R.string.agent_slide_template),
                    modifier = Modifier.weight(1f),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                AgentGlyphIcon(
                    resId = R.drawable.ic_down_16,
                    tint = colors.text_color_4,
                    size = 10,
                )
            }
        }
    }
}

/**
 * Pill-shaped row, where the 999dp corner radius gives fully round ends, with a 14dp icon, a label
 * and a down chevron. The whole row is clickable, and the slide menus and the media card use it.
 */
@Composable
private fun ComposerConfigRow(
    text: String,
    iconResId: Int,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(999.dp))
            .background(colors.divider_color_1.copy(alpha = 0.25f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AgentGlyphIcon(
            resId = iconResId,
            tint = colors.text_color_4,
            size = 14,
        )
        Spacer(Modifier.width(7.dp))
        // softWrap off, together with maxLines 1, keeps long labels on one line, cut with an
        // ellipsis before the chevron.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = colors.text_color_1,
            style = AppTextStyle.c5_12px_regular,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.width(4.dp))
        AgentGlyphIcon(
            resId = R.drawable.ic_down_16,
            tint = colors.text_color_4,
            size = 9,
        )
    }
}

/**
 * Card for the chosen media kind: a header with a close action, a model row with a grouped model
 * menu when the capability lists models for the kind, and an examples row.
 */
@Composable
private fun MediaCard(
    kind: AgentChatViewModel.AgentMediaKind,
    state: AgentChatViewModel.AgentUiState,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onModelSelect: (String) -> Unit,
    onExamplesClick: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = LocalAppColors.current
    val isImage = kind == AgentChatViewModel.AgentMediaKind.IMAGE
    val capability = state.mediaCapability
    // A missing capability gives an empty list, which hides the model row below.
    val models = if (isImage) capability?.imageModels.orEmpty() else capability?.videoModels.orEmpty()
    val selected = if (isImage) state.imageModel else state.videoModel
    // The elvis operator binds to the else branch only, so its fallback id applies to video cards.
    // An image card without a default model keeps null here.
    val default = if (isImage) capability?.defaultImageModel else capability?.defaultVideoModel ?: "wan"
    // Image cards fall back to "gemini" unless the default is one of the built-in models
    val configDefault = if (isImage) {
        if (default !in setOf("qwen", "wan")) "gemini" else null
    } else {
        "wan"
    }
    // A fixed id that the menu lists under the auto group. For video, the auto group lists three
    // more ids after it.
    val autoDefault = if (isImage) "gpt-image-2" else "seedance-2"
    // The user's selection wins over the default. If both are null, the label below becomes an
    // empty string and the icon falls back to the kind's photo or video glyph.
    val effectiveConfigModel = selected ?: default

    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .background(colors.bg_color_1, RoundedCornerShape(14.dp))
            .border(1.dp, colors.divider_color_1.copy(alpha = 0.7f), RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AgentGlyphIcon(
                if (isImage) R.drawable.ic_agent_composer_photo else R.drawable.ic_agent_composer_video,
                null,
                colors.text_color_4,
                size = 20,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                stringResource(if (isImage) R.string.agent_media_image else R.string.agent_media_video),
                modifier = Modifier.weight(1f),
                color = colors.text_color_1,
                fontSize = 15.sp,
                style = AppTextStyle.c4_14px_medium,
            )
            AgentIconAction(R.drawable.ic_close_black_24px, stringResource(R.string.agent_close), modifier = Modifier.size(28.dp), onClick = onClose)
        }
        if (models.isNotEmpty()) {
            Box {
                // Known ids map to fixed display names. Any other id is shown with its first
                // character upper-cased, so "abc" becomes "Abc".
                val modelLabel = when (effectiveConfigModel) {
                    "qwen" -> "Tangyuan"
                    "tinydream" -> "Tangyuan TinyDream"
                    "tinydream-pro" -> "Tangyuan TinyDream Pro"
                    "gemini" -> "Nanobanana"
                    "gpt-image-2" -> "GPT Image 2"
                    "sora-2" -> "Sora 2"
                    "veo" -> "Veo"
                    "wan" -> "Tangyuan"
                    "seedance-2" -> "Seedance 2.0"
                    "kling" -> "Kling"
                    "jimeng", "jimeng-4" -> "Jimeng"
                    else -> effectiveConfigModel.orEmpty().replaceFirstChar { it.uppercase() }
                }
                // Some known ids map to null here. That null, like the else branch, ends in the
                // kind's own photo or video glyph in the row below.
                val modelIcon = when (effectiveConfigModel) {
                    "qwen", "wan", "tinydream", "tinydream-pro" -> null
                    "sora-2", "veo", "gpt-image-2", "seedance-2" -> R.drawable.ic_agent_composer_brand_openai
                    "gemini" -> R.drawable.ic_agent_composer_google_gemini
                    "kling" -> R.drawable.ic_agent_composer_brand_kling
                    "jimeng", "jimeng-4" -> R.drawable.ic_agent_composer_brand_jimeng
                    else -> if (isImage) R.drawable.ic_agent_composer_photo else R.drawable.ic_agent_composer_video
                }
                ComposerConfigRow(modelLabel, modelIcon ?: if (isImage) {
                    R.drawable.ic_agent_composer_photo
                } else {
                    R.drawable.ic_agent_composer_video
                }, onClick = { onExpandedChange(true) })
                // Opening and closing go through onExpandedChange, because the open flag belongs
                // to AgentComposer.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { onExpandedChange(false) },
                    containerColor = colors.bg_color_6,
                    tonalElevation = 0.dp,
                ) {
                    // Emits one group: a header, then one item per listed id that also appears in
                    // the capability's list, in the listed order. A group with no available ids
                    // emits nothing, and capability ids that no group names never appear in the
                    // menu.
                    @Composable
                    fun providerLabel(@StringRes resId: Int, providerModels: List<String>) {
                        val available = providerModels.filter { it in models }
                        if (available.isEmpty()) return
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = stringResource(resId),
                                color = colors.text_color_4,
                                fontSize = 11.sp,
                                style = AppTextStyle.c6_12px_medium,
                            )
                        }
                        // The current model is highlighted with icon_color_3. Choosing any item
                        // reports its id and closes the menu.
                        available.forEach { model ->
                            val label = when (model) {
                                "qwen" -> "Tangyuan"
                                "tinydream" -> "Tangyuan TinyDream"
                                "tinydream-pro" -> "Tangyuan TinyDream Pro"
                                "gemini" -> "Nanobanana"
                                "gpt-image-2" -> "GPT Image 2"
                                "sora-2" -> "Sora 2"
                                "veo" -> "Veo"
                                "wan" -> "Tangyuan"
                                "seedance-2" -> "Seedance 2.0"
                                "kling" -> "Kling"
                                "jimeng", "jimeng-4" -> "Jimeng"
                                else -> model.replaceFirstChar { it.uppercase() }
                            }
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        label,
                                        color = if (model == effectiveConfigModel) colors.icon_color_3 else colors.text_color_1,
                                        fontSize = 12.sp,
                                        style = AppTextStyle.c5_12px_regular,
                                    )
                                },
                                onClick = { onModelSelect(model); onExpandedChange(false) },
                                modifier = Modifier.height(36.dp),
                            )
                        }
                    }
                    // The groups are emitted in a fixed order per kind, and that order is the
                    // order the menu shows them in.
                    if (isImage) {
                        providerLabel(R.string.agent_model_group_tangyuan, listOf("qwen"))
                        providerLabel(R.string.agent_model_group_tinydream, listOf("tinydream", "tinydream-pro"))
                        providerLabel(R.string.agent_model_group_google, listOf("gemini"))
                        providerLabel(R.string.agent_model_group_openai, listOf("gpt-image-2"))
                        providerLabel(R.string.agent_model_group_jimeng, listOf("jimeng"))
                        providerLabel(R.string.agent_model_group_auto, listOf(autoDefault))
                    } else {
                        providerLabel(R.string.agent_model_group_tangyuan, listOf("wan"))
                        providerLabel(R.string.agent_model_group_openai, listOf("sora-2"))
                        providerLabel(R.string.agent_model_group_google, listOf("veo"))
                        providerLabel(R.string.agent_model_group_auto, listOf(autoDefault, "kling", "jimeng", "jimeng-4"))
                    }
                }
            }
        }
        // The examples row shows even when the model row is hidden.
        ComposerConfigRow(stringResource(R.string.agent_media_examples), R.drawable.ic_agent_composer_sparkle, onClick = onExamplesClick)
    }
}

private fun mediaCardName(model: String?, wan: Boolean, override: String? = null): String = when (override ?: model) {
    "gpt-image-2" -> "GPT Image 2"
    "gemini" -> "Nano Banana 2"
    "seedance-2" -> "Seedance 2.0"
    "qwen" -> "Qwen Image"
    else -> if (wan) "Wan" else "Wan 2.7"
}

private fun mediaCardBrand(model: String?, override: String? = null): Int? = when (override ?: model) {
    "gpt-image-2" -> R.drawable.ic_agent_model_openai
    "gemini" -> R.drawable.ic_agent_model_banana
    else -> null
}

@Composable
private fun ColumnScope.mediaCardDropdownContent(
    modelA: String,
    modelB: String,
    current: String,
    available: List<String>,
    state: AgentChatViewModel.AgentUiState,
    onSelect: (String) -> Unit,
    onExpandedChange: (Boolean) -> Unit,
    showDefault: Boolean,
    colors: AppColors,
    selectedOverride: String? = null,
) {
    // Both models, ordered relative to the current one.
    listOf(modelA, modelB).distinct().sortedWith(AgentComposerMediaCardDefaultModelFirstComparator(current))
        .forEach { model ->
            val isDefault = model == current
            // The second model is selectable only while it is listed as available.
            val enabled = (model != modelB || model in available) && state.canCompose
            DropdownMenuItem(
                text = {
                    Text("${mediaCardName(current, showDefault, model)}${if (isDefault) " · ${stringResource(R.string.agent_media_default_model)}" else ""}")
                },
                onClick = { onSelect(model); onExpandedChange(false) },
                leadingIcon = {
                    mediaCardBrand(current, model)?.let {
                        Image(
                            painter = painterResource(it),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            colorFilter = if (it == R.drawable.ic_agent_model_openai)
                                ColorFilter.tint(colors.text_color_1) else null,
                        )
                    }
                },
                trailingIcon = { ComposerSelectionMark((selectedOverride ?: current) == model) },
                enabled = enabled,
            )
        }
}

// Picks an icon by matching keywords in the skill id and name; falls back to the category.
fun agentSkillGlyph(skill: AgentSkillItem): Int {
    // The key joins the id and the name with a space; a null name adds nothing after the space.
    val key = "${skill.id} ${skill.name.orEmpty()}"
    // The patterns are tried in order and the first match wins, so an id containing both
    // "research" and "slide" gets the research icon. Each pattern holds English and Chinese
    // keywords and matches case-insensitively anywhere in the key, so "cheatsheet" matches
    // "sheet". The regexes are compiled again on each call.
    val byKeyword = listOf(
        "research|search|explore|研究|调研|检索" to R.drawable.ic_agent_mode_research,
        "slide|present|ppt|演示|幻灯" to R.drawable.ic_agent_mode_slides,
        "sheet|table|多维表|表格" to R.drawable.ic_agent_mode_spreadsheet,
        "visual|chart|dashboard|可视|图表" to R.drawable.ic_agent_mode_visualization,
        "image|photo|media|video|图片|视频" to R.drawable.ic_agent_composer_photo,
        "code|github|develop|代码|开发" to R.drawable.ic_toolbar_code_24,
        "translate|翻译" to R.drawable.ic_translate,
        "calendar|schedule|排期|日程|计划" to R.drawable.ic_insert_calendar,
        "doc|write|note|文档|写作|笔记" to R.drawable.ic_toolbar_page_24,
    ).firstOrNull { (pattern, _) ->
        Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(key)
    }?.second

    if (byKeyword != null) return byKeyword

    // The category is lower-cased with Locale.ROOT, so "Research" counts as "research" whatever
    // the device locale is. A null or unknown category gets the wand icon.
    return when (skill.category?.lowercase(Locale.ROOT)) {
        "research" -> R.drawable.ic_bar_search_20
        "writing" -> R.drawable.ic_toolbar_page_24
        "code" -> R.drawable.ic_toolbar_code_24
        "data" -> R.drawable.ic_agent_mode_visualization
        "media" -> R.drawable.ic_agent_composer_photo
        "productivity" -> R.drawable.ic_agent_composer_grid
        else -> R.drawable.ic_agent_composer_wand
    }
}

/**
 * BCP 47 tag of the default locale, such as "en-US", passed to the displayName of skills and
 * templates.
 */
private fun languageTagSafe(): String = Locale.getDefault().toLanguageTag()
