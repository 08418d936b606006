/*
 * Builds the Compose sheets and dialogs around the AI agent chat: the plus-menu sheet, a
 * one-question-per-page questionnaire, two history lists, connector avatars, background media task
 * lists, a markdown preview, skill upload and the task share settings. Most pieces are stateless
 * and receive their data and callbacks from the caller; questionnaire answers flow back only
 * through an updateDraft function that maps the old draft to a new one. Favicons for connectors
 * are kept in one process-wide map that every ConnectorAvatar reads and fills. The share sheet
 * holds its own states and guards them with a version counter, so a slower network reply never
 * overwrites a newer change. The suspend share helpers near the end update caller-owned
 * MutableState values in a fixed order: bump the refresh token, raise the running flag, call the
 * repository, then store the result or toast, and clear the flag.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.material3.ExperimentalMaterial3Api

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerMode
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppTextStyle
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.next.space.cflow.editor.ui.aiagent.model.AgentQuestionDraft
import com.next.space.cflow.editor.ui.aiagent.model.AgentQuestionnaire
import com.next.space.cflow.editor.ui.aiagent.model.str
import com.next.space.kmmui.theme.AppColors
import org.json.JSONArray
import org.json.JSONObject
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage
import com.next.space.kmmui.common.localAppColors
import kotlinx.coroutines.delay
import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import com.next.space.cflow.editor.ui.aiagent.model.AgentExecutorType
import com.next.space.cflow.editor.ui.aiagent.model.AgentHistoryDialogState
import com.next.space.cflow.editor.ui.aiagent.model.AgentHistoryItem
import com.next.space.cflow.editor.ui.aiagent.model.AgentHistoryPagingState
import com.next.space.cflow.editor.ui.aiagent.model.AgentHistoryScope
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskSummary
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.foundation.border
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnectorBrand
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppIconSize
import com.next.space.kmmui.widget.AppButton
import com.next.space.kmmui.widget.AppButtonStyle
import com.next.space.kmmui.widget.AppSwitch
import com.next.space.kmmui.widget.AppTextButton
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskShareStatus
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import android.content.Intent
import androidx.compose.foundation.layout.RowScope

// Content of the agent plus-menu bottom sheet: its title and the scrollable list of upload,
// page, connector, skill, mode and media rows. Each row hides the sheet before running its action.
@Composable
fun ColumnScope.AgentPlusMenuSheetContent(
    colors: com.next.space.kmmui.theme.AppColors,
    uploadEnabled: Boolean,
    scope: CoroutineScope,
    sheetState: SheetState,
    onUpload: () -> Unit,
    onPage: () -> Unit,
    onConnectors: () -> Unit,
    skillsVisible: Boolean,
    onSkills: () -> Unit,
    modesVisible: Boolean,
    onMode: (AgentComposerMode) -> Unit,
    videoVisible: Boolean,
    menuOpen: MutableState<Boolean>,
    onMedia: (AgentChatViewModel.AgentMediaKind) -> Unit,
) {
    // The title sits outside the scrolling column below, so it stays fixed while the rows scroll;
    // fontSize and fontWeight here override the size and weight that the shared text style would
    // give.
    Text(
        text = stringResource(R.string.agent_plus_menu_title),
        style = AppTextStyle.c2_14px_regular,
        color = colors.text_color_1,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp),
    )
    // Only this inner column scrolls; the bottom padding keeps the last row clear of the sheet
    // edge even when the list is scrolled to its end.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
        // Upload is the only row whose enabled flag comes from the caller; with uploadEnabled
        // false ComposerMenuRow still draws it, dimmed and ignoring taps, so the menu keeps the
        // same layout.
        ComposerMenuRow(
            titleRes = R.string.agent_plus_upload,
            iconRes = R.drawable.ic_agent_composer_paperclip,
            enabled = uploadEnabled,
            onClick = {
                selectAgentPlusMenu(scope, menuOpen, sheetState) {
                    onUpload()
                }
            },
        )
        ComposerMenuRow(
            titleRes = R.string.agent_plus_page,
            iconRes = R.drawable.ic_line_toolbar_at,
            onClick = {
                selectAgentPlusMenu(scope, menuOpen, sheetState) {
                    onPage()
                }
            },
        )
        ComposerMenuRow(
            titleRes = R.string.agent_plus_connectors,
            iconRes = R.drawable.edit_bar_link,
            onClick = {
                selectAgentPlusMenu(scope, menuOpen, sheetState) {
                    onConnectors()
                }
            },
        )
        // The skills row exists only while skillsVisible is true; the rows around it do not shift
        // to leave a gap.
        if (skillsVisible) {
            ComposerMenuRow(
                titleRes = R.string.agent_plus_skills,
                iconRes = R.drawable.ic_agent_composer_wand,
                onClick = {
                    selectAgentPlusMenu(scope, menuOpen, sheetState) {
                        onSkills()
                    }
                },
            )
        }
        // modesVisible gates the divider, the four mode rows and the media rows together, so the
        // video row appears only when both modesVisible and videoVisible are true.
        if (modesVisible) {
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 6.dp),
                color = colors.divider_color_1,
            )
            // Each mode row passes a fixed AgentComposerMode to onMode once the sheet has hidden;
            // the four rows differ only in title, icon and the enum value.
            ComposerMenuRow(
                titleRes = R.string.agent_mode_slides,
                iconRes = R.drawable.ic_agent_mode_slides,
                onClick = {
                    selectAgentPlusMenu(scope, menuOpen, sheetState) { onMode(AgentComposerMode.SLIDES) }
                },
            )
            ComposerMenuRow(
                titleRes = R.string.agent_mode_research,
                iconRes = R.drawable.ic_agent_mode_research,
                onClick = {
                    selectAgentPlusMenu(scope, menuOpen, sheetState) { onMode(AgentComposerMode.RESEARCH) }
                },
            )
            ComposerMenuRow(
                titleRes = R.string.agent_mode_spreadsheet,
                iconRes = R.drawable.ic_agent_mode_spreadsheet,
                onClick = {
                    selectAgentPlusMenu(scope, menuOpen, sheetState) { onMode(AgentComposerMode.SPREADSHEET) }
                },
            )
            ComposerMenuRow(
                titleRes = R.string.agent_mode_visualization,
                iconRes = R.drawable.ic_agent_mode_visualization,
                onClick = {
                    selectAgentPlusMenu(scope, menuOpen, sheetState) { onMode(AgentComposerMode.VISUALIZATION) }
                },
            )
            // The image and video rows call onMedia with the matching AgentMediaKind rather than
            // onMode, even though they sit in the same modes block.
            ComposerMenuRow(
                titleRes = R.string.agent_media_image,
                iconRes = R.drawable.ic_agent_composer_photo,
                onClick = {
                    selectAgentPlusMenu(scope, menuOpen, sheetState) { onMedia(AgentChatViewModel.AgentMediaKind.IMAGE) }
                },
            )
            if (videoVisible) {
                ComposerMenuRow(
                    titleRes = R.string.agent_media_video,
                    iconRes = R.drawable.ic_agent_composer_video,
                    onClick = {
                        selectAgentPlusMenu(scope, menuOpen, sheetState) { onMedia(AgentChatViewModel.AgentMediaKind.VIDEO) }
                    },
                )
            }
        }
    }
}

// One row of the agent plus menu: a tinted icon and its title. A disabled row stays visible at
// reduced opacity and ignores taps.
@Composable
private fun ComposerMenuRow(
    titleRes: Int,
    iconRes: Int,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Alpha is applied before clickable and padding after it, so the whole padded row, not just
    // the icon and text, is the tap and ripple area.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.35f)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        AgentGlyphIcon(resId = iconRes, tint = colors.text_color_1, size = 20)
        Spacer(Modifier.width(12.dp))
        Text(
            text = stringResource(titleRes),
            style = AppTextStyle.c2_14px_regular,
            color = colors.text_color_1,
        )
    }
}

// Hides the plus-menu sheet first; once the hide animation ends (or is cancelled) the menu is
// marked closed and the picked action runs.
private fun selectAgentPlusMenu(
    scope: CoroutineScope,
    menuOpen: MutableState<Boolean>,
    sheetState: SheetState,
    action: () -> Unit,
) {
    // The action and the menuOpen update run from the hide job's completion handler, so anything
    // keyed on menuOpen still sees the menu as open during the hide animation and the action only
    // starts after it.
    scope.launch { sheetState.hide() }.invokeOnCompletion {
        menuOpen.value = false
        action()
    }
}

// ----- 问卷：单题单页 -----

@Composable
internal fun AgentQuestionnaireDialog(
    colors: AppColors,
    questionnaire: AgentQuestionnaire,
    draft: AgentQuestionDraft,
    submitting: Boolean,
    locked: Boolean,
    updateDraft: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    onSubmit: (JSONObject) -> Unit,
    onWorkspacePick: (String?, (String, String) -> Unit) -> Unit,
    onFilePick: ((String, String) -> Unit) -> Unit,
    onUnsupported: () -> Unit,
) {
    val questions = questionnaire.questions
    // step is clamped into the question range before indexing: with 3 questions a step of 5 gives
    // index min(5, 2) = 2. With no questions the bound is max(-1, 0) = 0, which is safe only
    // because the empty case returns before questions[index] is read; the step counter and isLast
    // still use the raw step.
    val step = draft.step
    // 当前题目下标，限制在题目范围内
    val index = step.coerceAtMost((questions.size - 1).coerceAtLeast(0))
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(colors.main_color_w4)
            .padding(16.dp)
    ) {
        // A questionnaire that cannot be shown natively gets only a notice and an OK button wired
        // to onUnsupported; return@Column skips every question widget below.
        if (!questionnaire.supportsNative) {
            Text(
                text = stringResource(R.string.agent_questionnaire_unsupported),
                color = colors.text_color_1, style = AppTextStyle.c2_14px_regular
            )
            Spacer(Modifier.height(12.dp))
            OutlinedButton(onClick = onUnsupported) { Text("OK") }
            return@Column
        }
        // With an empty question list the OK button submits an empty JSON object straight away;
        // this branch must stay before questions[index], which would throw on an empty list.
        if (questions.isEmpty()) {
            Button(onClick = { onSubmit(JSONObject()) }, enabled = !submitting) { Text("OK") }
            return@Column
        }
        // 步骤指示：上一题 + 当前 / 总数
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The previous link appears from the second question on and writes step - 1 through
            // updateDraft; earlier answers stay in the draft maps, which are keyed by question
            // index.
            if (step > 0) {
                Text(
                    text = stringResource(R.string.agent_questionnaire_previous),
                    modifier = Modifier
                        .clickable { updateDraft { it.copy(step = step - 1) } }
                        .padding(4.dp),
                    color = colors.main_color_B1, style = AppTextStyle.c6_12px_medium
                )
            }
            Spacer(Modifier.weight(1f))
            // The counter shows the raw step plus one over the total, for example step 1 of 4
            // questions reads 2 / 4.
            Text(
                "${step + 1} / ${questions.size}",
                color = colors.text_color_4, style = AppTextStyle.c6_12px_medium
            )
        }
        Spacer(Modifier.height(10.dp))
        // q is the JSON object of the shown question; its fields are read with defaults because
        // any of them may be missing.
        val q = questions[index]
        // A question counts as required unless it says required: false, and required questions get
        // a trailing asterisk after their text.
        val required = q.optBoolean("required", true)
        Text(
            text = (q.str("question") ?: "") + if (required) " *" else "",
            color = colors.text_color_1, style = AppTextStyle.h4_16px_medium
        )
        Spacer(Modifier.height(10.dp))
        // A missing kind is treated as choice and a missing multiSelect as single choice.
        val kind = q.str("kind") ?: "choice"
        val multi = q.optBoolean("multiSelect", false)
        // selected holds the option ids stored for this question index, or an empty set when
        // nothing has been picked yet.
        val selected = draft.selections[index] ?: emptySet()
        // The visible options are recomputed from the current selections on each recomposition, so
        // the list follows every updateDraft call without extra state.
        val options = JSONArray(questionnaire.visibleOptions(index, draft.selections))
        // Only a text question with no visible options gets the plain text field; a text question
        // that does have options falls to the option list, where needDetail below still adds a
        // Details field.
        if (kind == "text" && options.length() == 0) {
            // Each keystroke replaces the texts entry for this question index; other questions'
            // texts are kept.
            OutlinedTextField(
                value = draft.texts[index] ?: "",
                onValueChange = { text -> updateDraft { it.copy(texts = it.texts + (index to text)) } },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 4,
                minLines = 2
            )
        } else {
            // The option list is capped at 300 dp and scrolls on its own, so long option lists
            // cannot push the submit button off the card.
            Column(
                modifier = Modifier
                    .heightIn(max = 300.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                for (i in 0 until options.length()) {
                    // Entries that are not JSON objects, or for which optionValue returns null,
                    // are skipped, so the drawn rows can be fewer than options.length().
                    val opt = options.optJSONObject(i) ?: continue
                    val id = questionnaire.optionValue(opt) ?: continue
                    val picked = selected.contains(id)
                    // The label falls back to the option id, and the detail line reads description
                    // first and detail second; an empty detail draws no second line.
                    val label = opt.str("label") ?: id
                    val detail = opt.str("description") ?: opt.str("detail")
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 2.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (picked) colors.main_color_B1_006 else colors.btn_color_2)
                            .clickable(enabled = !submitting && !locked) {
                                updateDraft { d ->
                                    val current = d.selections[index].orEmpty()
                                    // Multi-select toggles the id: with {a} a tap on b gives {a,
                                    // b} and a tap on a gives {}. Single select always replaces
                                    // the set with {id}, so tapping the picked option keeps it
                                    // picked.
                                    val next = if (multi) {
                                        if (current.contains(id)) current - id else current + id
                                    } else {
                                        setOf(id)
                                    }
                                    // Only the entry for this question index is replaced;
                                    // selections for other questions are carried over unchanged.
                                    d.copy(selections = d.selections + (index to next))
                                }
                            }
                            .padding(horizontal = 10.dp, vertical = 8.dp)
                    ) {
                        // The marker and its colour follow picked, which is computed from selected
                        // for this option's id.
                        Text(
                            if (picked) "◉" else "○",
                            color = if (picked) colors.main_color_B1 else colors.text_color_4
                        )
                        Spacer(Modifier.width(8.dp))
                        Column(Modifier.weight(1f)) {
                            Text(
                                label,
                                color = colors.text_color_1,
                                style = AppTextStyle.c2_14px_regular
                            )
                            if (!detail.isNullOrEmpty()) {
                                Text(
                                    detail,
                                    color = colors.text_color_4,
                                    style = AppTextStyle.c5_12px_regular
                                )
                            }
                        }
                    }
                }
                // 已选 detailKind（资源选择 / 文件上传 / 自由文本）
                val selectedOptions = selected.mapNotNull { id ->
                    (0 until options.length()).mapNotNull { options.optJSONObject(it) }
                        .firstOrNull { questionnaire.optionValue(it) == id }
                }
                // selectedOptions maps each selected id back to its visible option object, so ids
                // whose options are no longer visible drop out; detailKinds then collects the
                // detailKind strings of those options.
                val detailKinds = selectedOptions.mapNotNull { it.str("detailKind") }
                // Picker rows appear only when some selected option asks for a workspace resource
                // or a file upload; both rows can show at once when two selected options ask for
                // different kinds.
                if (detailKinds.any { it == "workspace_resource" || it == "file_upload" }) {
                    Spacer(Modifier.height(8.dp))
                    if (detailKinds.contains("workspace_resource")) {
                        // The workspace row hands onWorkspacePick the current resource id and a
                        // callback that stores the picked id and name under this question index.
                        ResourcePickerRow(
                            label = stringResource(R.string.agent_questionnaire_pick_page),
                            resourceId = draft.resources[index],
                            resourceName = draft.resourceNames[index],
                            disabled = locked,
                            onWorkspacePick = onWorkspacePick,
                            onPickedHandle = { id, name ->
                                updateDraft {
                                    it.copy(
                                        resources = it.resources + (index to id),
                                        resourceNames = it.resourceNames + (index to name)
                                    )
                                }
                            }
                        )
                    }
                    // The file row writes to the same resources and resourceNames slot as the
                    // workspace row, so a file pick replaces a workspace pick for this question
                    // and both rows then show the same name.
                    if (detailKinds.contains("file_upload")) {
                        Spacer(Modifier.height(6.dp))
                        // This row is given onFileUpload, so its button calls onFilePick with a
                        // callback that stores the uploaded id and name under this question index.
                        ResourcePickerRow(
                            label = stringResource(R.string.agent_questionnaire_pick_file),
                            resourceId = draft.resources[index],
                            resourceName = draft.resourceNames[index],
                            disabled = locked,
                            onFileUpload = {
                                onFilePick { id, name ->
                                    updateDraft {
                                        it.copy(
                                            resources = it.resources + (index to id),
                                            resourceNames = it.resourceNames + (index to name)
                                        )
                                    }
                                }
                            },
                            onPickedHandle = { id, name ->
                                updateDraft {
                                    it.copy(
                                        resources = it.resources + (index to id),
                                        resourceNames = it.resourceNames + (index to name)
                                    )
                                }
                            }
                        )
                    }
                }
                // needDetail is true when any selected option is the custom id, has detailKind
                // free_text, or is custom_described on a style_preset question; the trailing check
                // makes it true for every text or choice question whatever is selected.
                val needDetail = selected.any { id ->
                    val detailKind = selectedOptions
                        .firstOrNull { questionnaire.optionValue(it) == id }
                        ?.str("detailKind")
                    id == "__custom__" || detailKind == "free_text" ||
                        (kind == "style_preset" && id == "custom_described")
                } || setOf("text", "choice").contains(kind)
                if (needDetail) {
                    Spacer(Modifier.height(8.dp))
                    // The Details field edits the same texts entry as the plain text field, so
                    // switching a question between the two layouts keeps what was typed.
                    OutlinedTextField(
                        value = draft.texts[index] ?: "",
                        onValueChange = { text -> updateDraft { it.copy(texts = it.texts + (index to text)) } },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Details") },
                        maxLines = 4,
                        minLines = 2
                    )
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        // isLast uses the raw step, so any step at or past the last index counts as the final
        // page.
        val isLast = step >= questions.size - 1
        // payload is built over the whole questionnaire with null texts turned into empty strings;
        // a null result disables the button on the last page and makes the click do nothing.
        val payload = questionnaire.payload(
            draft.selections, draft.texts.mapValues { it.value ?: "" }, draft.resources
        )
        // 必答题：整卷校验未通过时，再单独校验当前题
        val canSubmit = when {
            // For a required question the full payload is checked first; if that fails, a
            // one-question questionnaire built from q with the same chatId checks only this answer
            // under key 0. So an unanswered earlier question does not block Next here, but an
            // empty answer to this one does.
            required &&
                questionnaire.payload(draft.selections, draft.texts, draft.resources) == null &&
                AgentQuestionnaire(
                    JSONObject().put("questions", JSONArray().put(q)),
                    questionnaire.chatId
                ).payload(
                    mapOf(0 to selected),
                    mapOf(0 to (draft.texts[index] ?: "")),
                    draft.resources[index]?.let { mapOf(0 to it) } ?: emptyMap()
                ) == null -> false
            // On the last page every question must validate, so the whole-questionnaire payload
            // must be non-null.
            isLast && payload == null -> false
            // Even a complete answer cannot be sent while a submit is running or the questionnaire
            // is locked.
            submitting || locked -> false
            else -> true
        }
        // On the last page the click submits the payload built in this composition; on other pages
        // it only advances the step, leaving the answers in the draft.
        Button(
            onClick = {
                if (isLast) {
                    if (payload != null) {
                        onSubmit(payload)
                    }
                } else {
                    updateDraft { it.copy(step = step + 1) }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = canSubmit,
            colors = ButtonDefaults.buttonColors(containerColor = colors.main_color_B1)
        ) {
            // While submitting, a small spinner sits before the label inside the disabled button.
            if (submitting) {
                CircularProgressIndicator(
                    Modifier.size(14.dp), color = Color.White, strokeWidth = 1.5.dp
                )
                Spacer(Modifier.width(6.dp))
            }
            // The label reads submit on the last page and next on every other page.
            Text(
                if (isLast) stringResource(R.string.agent_questionnaire_submit)
                else stringResource(R.string.agent_questionnaire_next),
                fontWeight = FontWeight.Medium
            )
        }
    }
}

// 问卷内资源选取行：工作空间页 / 文件上传
@Composable
private fun ResourcePickerRow(
    label: String,
    resourceId: String?,
    resourceName: String?,
    disabled: Boolean,
    onWorkspacePick: ((String?, (String, String) -> Unit) -> Unit)? = null,
    onFileUpload: (() -> Unit)? = null,
    onPickedHandle: (String, String) -> Unit,
) {
    val colors = localAppColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
    ) {
        // The picked resource name replaces the label once one exists; the text colour turns
        // darker only when a resource id is stored.
        Text(
            resourceName ?: label,
            color = if (resourceId != null) colors.text_color_1
            else colors.text_color_4,
            style = AppTextStyle.c2_14px_regular,
            modifier = Modifier.weight(1f)
        )
        val active = resourceId != null
        // The button label always stays the row label; active only changes its content colour to
        // show that a resource is already picked.
        OutlinedButton(
            onClick = {
                when {
                    // onWorkspacePick wins when both callbacks are given; with neither, the tap
                    // does nothing.
                    onWorkspacePick != null -> onWorkspacePick.invoke(resourceId, onPickedHandle)
                    onFileUpload != null -> onFileUpload.invoke()
                }
            },
            enabled = !disabled,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = if (active) colors.text_color_2 else colors.main_color_B1
            ),
            border = BorderStroke(1.dp, colors.divider_color_1)
        ) {
            Text(label, style = AppTextStyle.c5_12px_regular)
        }
    }
}

// Small update helpers for the agent questionnaire: they step the question index, add texts,
// toggle selections, bind resources, and handle navigation.

private fun decrementIndex(
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int
) {
    // The new step is shown - 1 taken from the argument, not from the draft's own step: shown 2
    // gives step 1 whatever step the draft holds.
    update { it.copy(step = shown - 1) }
}

private fun addText(
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int,
    text: String
) {
    // Adds or replaces the text stored under the shown question index; other entries stay as they
    // were.
    update { it.copy(texts = it.texts + (shown to text)) }
}

private fun toggleSelection(
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int,
    isMulti: Boolean,
    option: String
) {
    // Applies the same toggle rule as the dialog: multi-select adds or removes option, single
    // select replaces the set, and the result is handed to select for the shown index.
    update {
        val current = it.selections[shown] ?: emptySet()
        it.select(
            shown,
            if (isMulti) {
                if (current.contains(option)) current - option else current + option
            } else {
                setOf(option)
            }
        )
    }
}

private fun updateResource(
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int,
    index: String,
    value: String?
) {
    // Here index is a string key, not a question position; it and value go to resource together
    // with the shown question index.
    update { it.resource(shown, index, value) }
}

// Asks for a resource pick and stores the chosen artifact for the shown question.
private fun bindResourceSelection(
    pickResource: ((String, String) -> Unit) -> Unit,
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int
) {
    // The draft changes only when pickResource calls its callback, so a pick that is cancelled
    // leaves the draft untouched.
    pickResource { artifactId, name -> applyResourceSelection(update, shown, artifactId, name) }
}

private fun applyResourceSelection(
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int,
    artifactId: String,
    name: String
) {
    // Stores the picked artifact id and its display name for the shown question through resource.
    update {
        it.resource(shown, artifactId, name)
    }
}

private fun updateResourceEntry(
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int,
    id: String,
    value: String?
) {
    // Same write path as applyResourceSelection, except that the value may be null.
    update {
        it.resource(shown, id, value)
    }
}

private fun addTextEntry(
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int,
    value: String
) {
    update {
        // Same update as addText: the text for the shown index is replaced and other entries are
        // kept.
        it.copy(texts = it.texts + (shown to value))
    }
}

private fun handleNavigation(
    submitOnCompletion: Boolean,
    pending: JSONObject?,
    onResponse: (JSONObject) -> Unit,
    update: ((AgentQuestionDraft) -> AgentQuestionDraft) -> Unit,
    shown: Int
) {
    // Three cases: submit with a pending payload sends it, submit without one does nothing, and
    // any other call advances the step to shown + 1.
    if (submitOnCompletion && pending != null) {
        onResponse(pending)
    } else if (!submitOnCompletion) {
        update { it.copy(step = shown + 1) }
    }
}

/**
 * timebox is preferred over epochTime, and the timebox flag is true whenever timebox is non-null,
 * so that value is read as nanoseconds. Other numbers go to formatHistoryTimeValue as doubles,
 * strings are shown as they are, and null or any other type gives an empty label.
 */
private fun historyTimeLabel(item: AgentHistoryItem): String {
    return when (val clock = item.timebox ?: item.epochTime) {
        is Double -> formatHistoryTimeValue(clock, item.timebox != null)
        is Number -> formatHistoryTimeValue(clock.toDouble(), item.timebox != null)
        is String -> clock
        else -> ""
    }
}

// A non-blank title is shown as it is; an untitled conversation is shown by its session code.
private fun historyDisplayLabel(item: AgentHistoryItem): String =
    item.title?.takeIf { it.isNotBlank() } ?: item.codeString().orEmpty()

private fun formatHistoryTimeValue(value: Double, isTimebox: Boolean): String {
    val instant = if (isTimebox) {
        // A timebox value is nanoseconds, so it is divided by one billion and truncated to whole
        // seconds.
        Instant.fromEpochSeconds((value / 1_000_000_000.0).toLong())
    } else if (value > 10_000_000_000.0) {
        Instant.fromEpochMilliseconds(value.toLong())
    } else {
        Instant.fromEpochSeconds(value.toLong())
    }
    val now = Clock.System.now()
    val duration = now - instant
    // Durations are bucketed coarsely: 90 minutes gives inWholeHours 1, an hours-ago label with 1.
    // A time in the future has a negative duration, which is below one minute, so it gets the
    // just-now label.
    return when {
        duration.inWholeMinutes < 1 -> "刚刚"
        duration.inWholeHours < 1 -> "${duration.inWholeMinutes} 分钟前"
        duration.inWholeDays < 1 -> "${duration.inWholeHours} 小时前"
        duration.inWholeDays < 7 -> "${duration.inWholeDays} 天前"
        else -> instant.toLocalDateTime(TimeZone.currentSystemDefault()).date.toString()
    }
}

/**
 * Simple history dialog: a title with a refresh action, a search field, a new-conversation row,
 * and a list of past conversations filtered locally by the typed query.
 */
@Composable
internal fun AgentHistoryDialog(
    colors: AppColors,
    items: List<AgentHistoryItem>,
    runtime: Map<String, Any?>,
    pendingNewSessionCode: String?,
    loading: Boolean,
    refreshing: Boolean,
    onItemClick: (AgentHistoryItem) -> Unit,
    onNewClick: () -> Unit,
    onClear: () -> Unit,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit,
) {
    val listState = rememberLazyListState()
    // The query is held and shown in the field, and only rows whose label contains it are passed
    // to historyListContent.
    var query by remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(colors.main_color_w4)
                .padding(16.dp)
                .heightIn(max = 560.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.agent_history_title),
                    style = AppTextStyle.h4_16px_medium,
                    color = colors.text_color_1,
                    modifier = Modifier.weight(1f),
                )
                // The refresh action is disabled while refreshing, so repeated taps cannot start
                // overlapping refreshes from this dialog.
                AgentIconAction(
                    iconRes = R.drawable.ic_agent_composer_retry,
                    contentDescription = stringResource(R.string.agent_history_refresh),
                    onClick = onRefresh,
                    enabled = !refreshing,
                )
            }
            Spacer(Modifier.height(8.dp))
            // The hint is drawn only while the query is empty, and inner() is always drawn after
            // it, so the cursor and typed text sit over the hint's place.
            BasicTextField(
                value = query,
                onValueChange = { query = it },
                textStyle = AppTextStyle.c3_14px_regular.copy(color = colors.text_color_1),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .background(colors.btn_color_2)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                decorationBox = { inner ->
                    if (query.isEmpty()) Text("搜索历史…", style = AppTextStyle.c3_14px_regular, color = colors.text_color_4)
                    inner()
                },
            )
            Spacer(Modifier.height(8.dp))
            // 顶部「新对话」动作
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .background(colors.main_color_B1_006)
                    .clickable(onClick = onNewClick)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_add),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.agent_history_new),
                    style = AppTextStyle.c2_14px_regular,
                    color = colors.main_color_B1,
                    fontWeight = FontWeight.Medium,
                )
            }
            Spacer(Modifier.height(6.dp))
            // weight with fill = false lets the list shrink to its content yet never grow past the
            // space left under the 560 dp cap.
            LazyColumn(
                modifier = Modifier.weight(1f, fill = false),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The filter uses the trimmed query without case, and an empty query matches every
                // row because contains of an empty string is true; filtering happens before
                // historyListContent, so its empty-state check sees the filtered list.
                historyListContent(items.filter { historyDisplayLabel(it).contains(query.trim(), ignoreCase = true) }, runtime, loading, refreshing, pendingNewSessionCode, colors, onItemClick, onClear)
            }
        }
    }
}

private fun LazyListScope.historyListContent(
    items: List<AgentHistoryItem>,
    runtime: Map<String, Any?>,
    loading: Boolean,
    refreshing: Boolean,
    pendingNewSessionCode: String?,
    colors: AppColors,
    onItemClick: (AgentHistoryItem) -> Unit,
    onClear: () -> Unit,
) {
    // The empty message shows only when there are no rows and neither loading nor refreshing is
    // set, so the list does not flash empty during a load.
    if (items.isEmpty() && !loading && !refreshing) {
        item {
            Row(modifier = Modifier.fillMaxWidth().padding(24.dp), horizontalArrangement = Arrangement.Center) {
                Text("暂无对话历史", style = AppTextStyle.c5_12px_regular, color = colors.text_color_4)
            }
        }
    }
    // 跳过无编号条目与待创建的新会话
    val filteredItems = items.filter { item ->
        val code = item.codeString().orEmpty()
        // Rows without a session code are dropped, as is the row whose code equals
        // pendingNewSessionCode. With codes a, b and pending b, only a is listed; if every row is
        // dropped this way, neither the empty message nor the clear row appears.
        code.isNotBlank() && (pendingNewSessionCode == null || code != pendingNewSessionCode)
    }
    items(filteredItems) { item ->
        val code = item.codeString()
        // A row is highlighted when its code is a key of runtime; the map's values are not read.
        val selected = code?.let { it in runtime } == true
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onItemClick(item) }
                .background(if (selected) colors.bg_color_1 else Color.Transparent, RoundedCornerShape(4.dp))
                .padding(horizontal = 10.dp, vertical = 8.dp),
        ) {
            // Types hypercode and code, compared without case, get the code icon; any other type,
            // or none, gets the text icon.
            val histIconRes = if (item.type?.equals("hypercode", true) == true || item.type?.equals("code", true) == true) R.drawable.ic_aas_code else R.drawable.ic_aas_text
            Image(painter = painterResource(histIconRes), contentDescription = "历史", modifier = Modifier.size(15.dp))
            Spacer(Modifier.width(8.dp))
            Text(historyDisplayLabel(item), style = AppTextStyle.c3_14px_regular, color = colors.text_color_1, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(historyTimeLabel(item), style = AppTextStyle.c5_12px_regular, color = colors.text_color_4, maxLines = 1)
        }
    }
    item {
        // The clear row is emitted as a list item in every case, but draws content only when at
        // least one row survived the filter.
        if (filteredItems.isNotEmpty()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .clickable(onClick = onClear)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                Text(text = "清空历史", style = AppTextStyle.c5_12px_regular, color = colors.main_color_B1)
            }
        }
    }
}

/**
 * Paged history sheet driven by AgentHistoryDialogState: search, scope tabs, loading, error and
 * empty states, task cards, and automatic loading of the next page near the end of the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentHistoryDialog(
    state: AgentHistoryDialogState,
    colors: AppColors,
    onDismiss: () -> Unit,
    onItemClick: (String?) -> Unit,
    onNewChat: () -> Unit,
    onSearchChange: (String) -> Unit,
    onScopeChange: (AgentHistoryScope) -> Unit,
    createPermissionLabel: String? = null,
    onLoadMore: () -> Unit = {},
) {
    // The local draft is re-seeded whenever state.keyword changes, so a keyword set from outside
    // overwrites what is being typed.
    var searchDraft by remember(state.keyword) { mutableStateOf(state.keyword) }
    // The permission row appears only for a non-blank label, and that label is shown as it comes.
    val showCreatePermission = !createPermissionLabel.isNullOrBlank()
    val showError = state.errorMessage != null
    val listState = rememberLazyListState()

    // 接近底部时触发分页。
    LaunchedEffect(listState, state.pagingState) {
        // nearEnd is true when the last visible index is within three of the end: with 20 items
        // and index 17 visible, 17 >= 17. With nothing laid out, total is 0 and last is -1, so it
        // is also true.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val total = layoutInfo.totalItemsCount
            val last = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // The effect restarts when pagingState changes, and the fresh snapshotFlow emits its
            // first value again, so a list still near its end after a page loads asks for the next
            // page. canLoadMore and pagingState in the collector are read from the state captured
            // at the effect's last start.
            last >= total - 3
        }
            .distinctUntilChanged()
            .collectLatest { nearEnd ->
                if (
                    nearEnd &&
                    state.canLoadMore &&
                    state.pagingState != AgentHistoryPagingState.Loading &&
                    state.pagingState != AgentHistoryPagingState.LoadingMore
                ) {
                    onLoadMore()
            }
        }
    }

    // skipPartiallyExpanded opens the sheet straight to full height, and with no drag handle the
    // close button and outside taps are the visible ways to dismiss it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.bg_color_6,
        dragHandle = null,
    ) {
        // The column takes 88 percent of the sheet height, so the list below gets a bounded area
        // to weight into.
        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.88f)
                .padding(PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 20.dp)),
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.agent_history_title),
                    style = AppTextStyle.c2_14px_regular.copy(fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
                    color = colors.text_color_1,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onDismiss) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = stringResource(R.string.close),
                        tint = colors.text_color_4,
                        modifier = Modifier.size(24.dp),
                    )
                }
            }

            // The takeIf and let pair simply renders the block when showCreatePermission is true.
            showCreatePermission.takeIf { it }?.let {
                Spacer(Modifier.height(8.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.agent_history_new_permission),
                        style = AppTextStyle.c5_12px_regular,
                        color = colors.text_color_2,
                        modifier = Modifier.weight(1f),
                    )
                    Text(
                        text = createPermissionLabel.orEmpty(),
                        style = AppTextStyle.c6_12px_medium,
                        color = colors.main_color_B1,
                    )
                }
            }

            Spacer(Modifier.height(12.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(colors.btn_color_2, RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Every keystroke both updates the local draft and reports the text, and the
                // keyboard search action reports the current draft once more.
                BasicTextField(
                    value = searchDraft,
                    onValueChange = {
                        searchDraft = it
                        onSearchChange(it)
                    },
                    singleLine = true,
                    textStyle = AppTextStyle.c3_14px_regular.copy(color = colors.text_color_1),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearchChange(searchDraft) }),
                    decorationBox = { innerTextField ->
                        Box {
                            if (searchDraft.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.agent_history_search_hint),
                                    style = AppTextStyle.c3_14px_regular,
                                    color = colors.text_color_4,
                                )
                            }
                            innerTextField()
                        }
                    },
                )
            }

            Spacer(Modifier.height(10.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                // The three scopes are drawn as text tabs; the one equal to state.scope is
                // coloured, and a tap reports the scope even when it is already selected.
                listOf(
                    AgentHistoryScope.ALL to R.string.agent_history_scope_all,
                    AgentHistoryScope.MINE to R.string.agent_history_scope_mine,
                    AgentHistoryScope.SHARED_BY_ME to R.string.agent_history_scope_shared_by_me,
                ).forEach { (scope, labelRes) ->
                    Text(
                        text = stringResource(labelRes),
                        style = AppTextStyle.c6_12px_medium,
                        color = if (state.scope == scope) colors.main_color_B1 else colors.text_color_2,
                        modifier = Modifier.clickable { onScopeChange(scope) },
                    )
                }
            }

            Spacer(Modifier.height(12.dp))
            // The branches are ordered loading, error, empty, list, so a loading state hides an
            // error message, and an error hides the empty text.
            when {
                state.isLoading -> {
                    Box(
                        Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            color = colors.main_color_B1,
                            modifier = Modifier.size(28.dp),
                            strokeWidth = 2.dp,
                        )
                    }
                }

                showError -> {
                    Column(
                        Modifier.fillMaxWidth().weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = state.errorMessage.orEmpty(),
                            style = AppTextStyle.c3_14px_regular,
                            color = colors.text_color_4,
                        )
                        Spacer(Modifier.height(12.dp))
                        // Retry resends the current scope through onScopeChange; there is no
                        // separate retry callback.
                        Text(
                            text = stringResource(R.string.retry),
                            style = AppTextStyle.c4_14px_medium,
                            color = colors.main_color_B1,
                            modifier = Modifier.clickable { onScopeChange(state.scope) },
                        )
                    }
                }

                state.items.isEmpty() -> {
                    Box(
                        Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = stringResource(R.string.agent_history_empty),
                            style = AppTextStyle.c3_14px_regular,
                            color = colors.text_color_4,
                        )
                    }
                }

                else -> {
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        contentPadding = PaddingValues(bottom = 24.dp),
                    ) {
                        // Cards are keyed by id so each keeps its slot when pages are appended;
                        // ids must be unique across state.items, since LazyColumn rejects
                        // duplicate keys.
                        items(
                            items = state.items,
                            key = { it.id },
                        ) { item ->
                            TaskItemCard(
                                item = item,
                                colors = colors,
                                onClick = { onItemClick(item.id) },
                            )
                        }
                        // The manual load-more link backs up the automatic trigger and calls the
                        // same onLoadMore.
                        if (state.canLoadMore) {
                            item {
                                Text(
                                    text = stringResource(R.string.agent_history_load_more),
                                    style = AppTextStyle.c6_12px_medium,
                                    color = colors.main_color_B1,
                                    modifier = Modifier
                                        .clickable(onClick = onLoadMore)
                                        .padding(8.dp),
                                )
                            }
                        }
                        // The bottom spinner appears only for LoadingMore; a first load is shown
                        // by the full-area spinner in the loading branch.
                        if (state.pagingState == AgentHistoryPagingState.LoadingMore) {
                            item {
                                Box(
                                    Modifier.fillMaxWidth().padding(vertical = 12.dp),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(20.dp),
                                        strokeWidth = 2.dp,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // The footer stays below the list in every branch and starts a new agent chat through
            // onNewChat.
            Row(
                Modifier.fillMaxWidth().padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.agent_history_list_footer),
                    style = AppTextStyle.c5_12px_regular,
                    color = colors.text_color_4,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = stringResource(R.string.agent_history_new_agent),
                    style = AppTextStyle.c6_12px_medium,
                    color = colors.main_color_B1,
                    modifier = Modifier.clickable { onNewChat() },
                )
            }
        }
    }
}

@Composable
private fun TaskItemCard(
    item: AgentTaskSummary,
    colors: AppColors,
    onClick: () -> Unit,
) {
    // Any executor type other than DELEGATED is treated as the owner, which picks the owner label
    // and hides the arrow in the third row.
    val isOwner = item.executorType != AgentExecutorType.DELEGATED
    Column(
        Modifier
            .fillMaxWidth()
            .background(colors.btn_color_2, RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(8.dp),
    ) {
        // A blank title falls back to the untitled string and is cut to one line.
        Text(
            text = item.title.ifBlank { stringResource(R.string.agent_history_untitled) },
            style = AppTextStyle.c2_14px_regular.copy(fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
            color = colors.text_color_1,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // 第一行：agent 头像（loading）+ agent 名称 + 更新时间
        Row(
            Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The agent avatar always gets the loading ring in this card.
            AgentAvatar(avatarUrl = item.iconUrl, size = 24.dp, showLoadingRing = true)
            Spacer(Modifier.width(6.dp))
            Text(
                text = item.agentName,
                style = AppTextStyle.c5_12px_regular,
                color = colors.text_color_2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // Shows updateTime, or executeTime when updateTime is blank, reduced by
            // formatHistoryDateTime.
            Text(
                text = formatHistoryDateTime(item.updateTime, item.executeTime),
                style = AppTextStyle.c5_12px_regular,
                color = colors.text_color_4,
            )
        }
        // The task result line is drawn only when taskResult is non-null, even if it is empty.
        item.taskResult?.let {
            Text(
                text = it,
                style = AppTextStyle.c5_12px_regular,
                color = colors.text_color_2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        // 第二行：文档空间 icon + 文档名称
        Row(
            Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without a space icon URL the bundled default space image is drawn instead of an
            // empty avatar.
            if (item.spaceIconUrl.isNotBlank()) {
                AgentAvatar(avatarUrl = item.spaceIconUrl, size = 16.dp)
            } else {
                Image(
                    painter = painterResource(R.drawable.icon_default_space_bg),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
            }
            Spacer(Modifier.width(6.dp))
            Text(
                text = item.spaceName.ifBlank { "-" },
                style = AppTextStyle.c5_12px_regular,
                color = colors.text_color_2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // 第三行：Owner/分享者 → 标签
        Row(
            Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Owners read the owner prefix plus the owner name, or a dash without one; delegated
            // tasks read the sharer prefix only. Both are capped at 96 dp so the tags keep room.
            Text(
                text = if (isOwner) {
                    stringResource(R.string.agent_history_owner_prefix) + (item.ownerName ?: "-")
                } else {
                    stringResource(R.string.agent_history_sharer_prefix)
                },
                style = AppTextStyle.c5_12px_regular,
                color = colors.text_color_2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.widthIn(max = 96.dp),
            )
            // The arrow leads from the sharer label to the tags; owners get a plain 4 dp gap
            // instead.
            if (!isOwner) {
                Text(
                    text = "→",
                    style = AppTextStyle.c5_12px_regular,
                    color = colors.text_color_4,
                    modifier = Modifier.padding(horizontal = 4.dp),
                )
            } else {
                Spacer(Modifier.width(4.dp))
            }
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One chip is drawn per tagCount, with null or negative counts giving none. The
                // first chip has a translucent background and red text, later chips a red
                // background with bg_color_2 text, labelled tag-1, tag-2 and so on.
                repeat((item.tagCount ?: 0).coerceAtLeast(0)) { index ->
                    Row(
                        Modifier
                            .padding(end = 4.dp)
                            .background(
                                when {
                                    index == 0 -> colors.bg_color_2.copy(alpha = 0.4f)
                                    else -> Color.Red
                                },
                                RoundedCornerShape(50),
                            )
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.icon_new_tag),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                        )
                        Spacer(Modifier.width(2.dp))
                        Text(
                            text = "tag-${index + 1}",
                            style = AppTextStyle.c5_12px_regular,
                            color = when {
                                index == 0 -> Color.Red
                                else -> colors.bg_color_2
                            },
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun AgentAvatar(
    avatarUrl: String?,
    size: Dp,
    showLoadingRing: Boolean = false,
) {
    Box(
        modifier = Modifier.size(size).clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The ring is drawn behind the image, which is shrunk by 4 dp so 2 dp of ring shows on
        // each side: a 24 dp avatar gets a 20 dp image.
        if (showLoadingRing) {
            CircularProgressIndicator(
                modifier = Modifier.size(size),
                color = LocalAppColors.current.bg_color_2,
                strokeWidth = 1.5.dp,
            )
        }
        // A null URL becomes an empty string model, so the image loader is always given a non-null
        // model.
        AsyncImage(
            model = avatarUrl.orEmpty(),
            contentDescription = null,
            modifier = Modifier
                .size(size - if (showLoadingRing) 4.dp else 0.dp)
                .clip(CircleShape),
        )
    }
}

private fun formatHistoryDateTime(updateTime: String, fallback: String?): String {
    // updateTime wins unless blank, then the fallback; when both are blank the label is a dash.
    val text = updateTime.takeIf { it.isNotBlank() } ?: fallback.orEmpty()
    if (text.isBlank()) return "-"
    // The text must start with four, two and two digits joined by slashes; otherwise it is shown
    // unchanged, so 'x 12:00:00' stays as it is.
    val date = Regex("""^\d{4}/\d{2}/\d{2}""").find(text)?.value ?: return text
    // The time is any hh:mm:ss run in the text; without one only the date part is shown, and any
    // fractional seconds or zone after the time are dropped.
    val time = Regex("""\d{2}:\d{2}:\d{2}""").find(text)?.value ?: return date
    return "$date $time"
}

/**
 * Shared by every ConnectorAvatar in the process and keyed by favicon URL; the concurrent map
 * allows writes from several effects at once, only successful loads are stored, and nothing in
 * this file removes entries.
 */
private val connectorFaviconCache = ConcurrentHashMap<String, ConnectorFavicon>()

/** 连接器通用头像:内置品牌图标 > 网站 favicon(内存缓存) > 链接图标。 */
@Composable
fun ConnectorAvatar(
    name: String,
    type: String? = null,
    url: String? = null,
    size: Int = 36
) {
    // Draws a connector icon, picking in order a bundled brand drawable, a fetched favicon, or a
    // generic link glyph.
    val colors = LocalAppColors.current
    val brand = AgentConnectorBrand.brand(type, name)
    // Ten brand keys map to bundled drawables; any other key, or none, leaves builtin null so the
    // favicon path is tried.
    val builtin: Int? = when (brand) {
        "github" -> R.drawable.ic_agent_connector_github
        "notion" -> R.drawable.ic_agent_connector_notion
        "figma" -> R.drawable.ic_agent_connector_figma
        "slack" -> R.drawable.ic_agent_connector_slack
        "feishu" -> R.drawable.ic_agent_connector_feishu
        "gmail" -> R.drawable.ic_agent_connector_gmail
        "telegram" -> R.drawable.ic_agent_connector_telegram
        "dida365" -> R.drawable.ic_agent_connector_dida365
        "jira" -> R.drawable.ic_agent_connector_jira
        "googledrive" -> R.drawable.ic_agent_connector_googledrive
        else -> null
    }
    // No favicon URL is computed for bundled brands, which keeps them from triggering a network
    // fetch.
    val faviconUrl = if (builtin == null) {
        AgentConnectorBrand.faviconUrl(url, false)
    } else {
        null
    }
    // The state is seeded from the cache and keyed by URL, so a cached favicon is drawn on the
    // first frame and a changed URL starts from its own cache entry.
    val favState = remember(faviconUrl) {
        mutableStateOf(
            faviconUrl?.let { connectorFaviconCache[it] }
        )
    }
    LaunchedEffect(faviconUrl) {
        // Nothing is fetched without a URL or when the state already holds a favicon from the
        // cache.
        if (faviconUrl == null || favState.value != null) return@LaunchedEffect
        // The fetch runs on the IO dispatcher; if the effect is cancelled by a URL change or by
        // leaving composition, the result is never stored.
        val loaded = withContext(Dispatchers.IO, AgentSheetsConnectorFaviconFetcher(faviconUrl))
        // A null result is put into the state but not cached, so the next composition with the
        // same URL tries again.
        if (loaded != null) connectorFaviconCache[faviconUrl] = loaded
        favState.value = loaded
    }
    // Corners are a quarter of the size: 36 gives a 9 dp radius.
    val shape = RoundedCornerShape((size * 0.25f).dp)
    val ring = Modifier
        .size(size.dp)
        .clip(shape)
        .background(colors.bg_color_6)
        .border(0.5.dp, colors.divider_color_1, shape)
    Box(
        modifier = ring,
        contentAlignment = Alignment.Center
    ) {
        // Icons take 60 percent of the box: 36 gives 21.6 dp, and the glyph fallback gets 21
        // because its size is truncated to an Int.
        when {
            builtin != null -> Image(
                painter = painterResource(builtin),
                contentDescription = null,
                modifier = Modifier.size((size * 0.6f).dp),
                colorFilter = if (brand == "github" || brand == "notion") {
                    ColorFilter.tint(colors.text_color_1)
                } else {
                    null
                }
            )
            favState.value != null -> Image(
                bitmap = favState.value!!.bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.size((size * 0.6f).dp),
                colorFilter = if (favState.value!!.monochrome) {
                    ColorFilter.tint(colors.text_color_1)
                } else {
                    null
                }
            )
            else -> AgentGlyphIcon(
                resId = R.drawable.edit_bar_link,
                tint = colors.text_color_4,
                size = (size * 0.6f).toInt()
            )
        }
    }
}

/** 后台任务弹窗:按 runId 分组任务,在底部弹层中展示。 */
@Composable
fun AgentBackgroundTasksDialog(
    tasks: List<AgentBackgroundTask>,
    loading: Boolean = false,
    refreshing: Boolean = false,
    onRefresh: () -> Unit,
    onViewProduct: (AgentBackgroundTask) -> Unit,
    onDismiss: () -> Unit
) {
    val colors = LocalAppColors.current
    val grouped = remember(tasks) { tasks.groupBy { it.runId } }
    AgentBottomSheet(
        onDismissRequest = onDismiss
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
        )
    }
}

/**
 * Card content of the background task list: a header with retry, status lines for loading, error
 * and empty, then the tasks grouped by run.
 */
@Composable
fun AgentBackgroundTasksDialogContent(
    colors: AppColors,
    isLoading: Boolean,
    hasError: Boolean,
    tasks: List<AgentBackgroundTask>,
    groupedTasks: Map<String, List<AgentBackgroundTask>>,
    onTaskClick: (AgentBackgroundTask) -> Unit,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(colors.main_color_w4)
            .padding(16.dp)
            .heightIn(max = 520.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.agent_background_tasks),
                style = AppTextStyle.h4_16px_medium,
                color = colors.text_color_1,
                modifier = Modifier.weight(1f),
            )
            // Retry is disabled only while loading, so it can be pressed again after an error.
            Text(
                stringResource(R.string.agent_retry),
                style = AppTextStyle.c6_12px_medium,
                color = colors.main_color_B1,
                modifier = Modifier
                    .clickable(enabled = !isLoading, onClick = onRetry)
                    .padding(4.dp),
            )
        }
        Spacer(Modifier.height(8.dp))

        // Spinner, error and empty text are independent checks; loading and error can show
        // together, and the empty text needs both to be false.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 1.5.dp,
            )
        }
        if (hasError) {
            Text(
                stringResource(R.string.agent_network_error),
                color = colors.main_color_R1,
            )
        }
        if (tasks.isEmpty() && !isLoading && !hasError) {
            Text(
                stringResource(R.string.agent_parity_bg_empty),
                color = colors.text_color_4,
                modifier = Modifier.padding(vertical = 24.dp),
            )
        }

        // The list takes the space left under the 520 dp cap, since the card's height is bounded
        // by heightIn.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // One header per run, followed by that run's tasks
            groupedTasks.forEach { (runId, runTasks) ->
                item(key = "run:$runId") {
                    // The run header shows the first eight characters of runId followed by an
                    // ellipsis, added even when the id is shorter. Header keys carry a run prefix
                    // while tasks are keyed by jobId, so job ids must be unique across all runs.
                    Text(
                        runId.take(8) + "…",
                        style = AppTextStyle.c5_12px_regular,
                        color = colors.text_color_4,
                    )
                }
                items(runTasks, key = { it.jobId }) { task ->
                    BackgroundTaskRow(
                        task = task,
                        onView = {
                            onTaskClick(task)
                        },
                    )
                }
            }
        }
    }
}

@Composable
fun AgentBackgroundTaskGroup(
    tasks: List<AgentBackgroundTask>,
    onViewProduct: (AgentBackgroundTask) -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = LocalAppColors.current
    // An empty group draws nothing, which also protects the tasks.first() calls below.
    if (tasks.isEmpty()) return
    // The expanded flag starts collapsed and is reset whenever a different task becomes the first
    // of the group.
    var expanded by remember(tasks.first().jobId) { mutableStateOf(false) }
    val activeCount = tasks.count { it.isActiveBySelf }
    val publishedCount = tasks.count { it.published }
    // The first matching rule wins: running, then all delivered, then any failed, any submission
    // unknown, all cancelled, then ready-unpublished. For example, three idle tasks with one
    // failed and two published fall to failed, since not all are published.
    val summaryRes = when {
        activeCount > 0 -> R.string.agent_status_running
        tasks.all { it.published } -> R.string.agent_bg_delivered
        tasks.any { it.state == "failed" } -> R.string.agent_bg_failed
        tasks.any { it.state == "submission_unknown" } -> R.string.agent_bg_submission_unknown
        tasks.all { it.state == "cancelled" } -> R.string.agent_bg_cancelled
        tasks.any { it.state != "ready" || it.taskKind == null || it.goalId != null } ->
            R.string.agent_bg_ready_unpublished
        else -> R.string.agent_parity_bg_materialready
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 2.dp, bottom = 4.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(c.btn_color_2)
            .clickable { expanded = !expanded }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Any active task shows a spinner; otherwise the icon follows the first task's kind,
            // video or audio.
            if (activeCount > 0) {
                CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 1.5.dp)
                Spacer(Modifier.width(6.dp))
            } else {
                AgentGlyphIcon(
                    resId = if (tasks.first().kind == "video") R.drawable.ic_agent_composer_video else R.drawable.ic_insert_block_audio,
                    tint = c.text_color_4,
                    size = 16,
                )
                Spacer(Modifier.width(6.dp))
            }
            // The summary joins the task count, the status label and, when any task is published,
            // that count with a check mark.
            val summary = stringResource(R.string.agent_background_tasks_count, tasks.size) +
                " · " + stringResource(summaryRes) +
                if (publishedCount > 0) " · $publishedCount ✓" else ""
            Text(
                text = summary,
                modifier = Modifier.weight(1f),
                color = c.text_color_4,
                style = AppTextStyle.c3_14px_regular,
            )
            Text(text = "▾", color = c.text_color_4, fontSize = 12.sp)
        }
        // Expanded groups list one row per task under the summary; a tap anywhere on the card
        // outside the view links toggles it.
        if (expanded) {
            tasks.forEach { task ->
                BackgroundTaskRow(task, onView = { onViewProduct(task) })
            }
        }
    }
}

@Composable
internal fun BackgroundTaskRow(
    task: AgentBackgroundTask,
    onView: () -> Unit
) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(colors.btn_color_2)
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            AgentGlyphIcon(
                resId = if (task.kind == "video") R.drawable.ic_agent_composer_video else R.drawable.ic_insert_block_audio,
                tint = colors.text_color_4,
                size = 16
            )
            Spacer(Modifier.width(6.dp))
            // Failed tasks are coloured red, ready ones in the accent colour, and every other
            // state muted.
            Text(
                text = backgroundStatusText(task),
                color = when (task.state) {
                    "failed" -> colors.main_color_R1
                    "ready" -> colors.main_color_B1
                    else -> colors.text_color_4
                },
                style = AppTextStyle.c5_12px_regular,
                maxLines = 1,
                modifier = Modifier.weight(1f)
            )
            // The view link needs both a published task and a product artifact id.
            if (task.published && task.productArtifactId != null) {
                Text(
                    text = stringResource(R.string.agent_background_view),
                    color = colors.main_color_B1,
                    style = AppTextStyle.c5_12px_regular,
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .clickable(onClick = onView)
                        .padding(4.dp)
                )
            }
        }
        // Only the last path segment is shown, and a path with no slash is shown whole.
        task.outputPath?.substringAfterLast('/')?.let {
            Text(
                text = it,
                color = colors.text_color_1,
                style = AppTextStyle.c3_14px_regular,
                maxLines = 2
            )
        }
        // Help text follows the same priority as the status: published, then material ready,
        // active, ready, submission unknown, and stopped for the rest.
        Text(
            text = stringResource(
                when {
                    task.published -> R.string.agent_parity_bg_deliveredhelp
                    task.state == "ready" && task.taskKind != null && task.goalId == null ->
                        R.string.agent_parity_bg_materialhelp
                    task.isActiveBySelf() -> R.string.agent_parity_bg_activehelp
                    task.state == "ready" -> R.string.agent_parity_bg_unpublishedhelp
                    task.state == "submission_unknown" -> R.string.agent_parity_bg_unknownhelp
                    else -> R.string.agent_parity_bg_stoppedhelp
                }
            ),
            color = colors.text_color_4,
            style = AppTextStyle.c5_12px_regular,
            modifier = Modifier.padding(top = 4.dp)
        )
        // A short date and time formatter in the default locale is built on each composition; the
        // timestamps are passed to Date, which reads them as epoch milliseconds.
        val formatter = java.text.DateFormat.getDateTimeInstance(
            java.text.DateFormat.SHORT,
            java.text.DateFormat.SHORT
        )
        // Zero or negative timestamps hide their line, so a task without times shows no created or
        // updated row.
        if (task.createdAt > 0) {
            Text(
                text = "${stringResource(R.string.agent_parity_bg_created)} · ${formatter.format(java.util.Date(task.createdAt))}",
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular
            )
        }
        if (task.updatedAt > 0) {
            Text(
                text = "${stringResource(R.string.agent_parity_bg_updated)} · ${formatter.format(java.util.Date(task.updatedAt))}",
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular
            )
        }
        // Each warning picks a template from its code, unknown codes taking the generic duration
        // text, and fills in expected and actual seconds, using 0.0 for missing values.
        if (task.qualityWarnings.isNotEmpty()) {
            task.qualityWarnings.forEach { warning ->
                val template = when (warning.code) {
                    "MEDIA_COMPOSE_VOICEOVER_EXTENDED" -> R.string.agent_parity_bg_narrationextended
                    "MEDIA_COMPOSE_SOURCE_DURATION_MISMATCH" -> R.string.agent_parity_bg_sourcedurationwarning
                    else -> R.string.agent_parity_bg_durationwarning
                }
                Text(
                    text = stringResource(
                        template,
                        warning.expectedSeconds ?: 0.0,
                        warning.actualSeconds ?: 0.0
                    ),
                    color = colors.main_color_R1,
                    style = AppTextStyle.c5_12px_regular,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }
}

/**
 * Maps a task state to its status label; queued tasks with dependencies, provider waits per kind
 * and unpublished ready tasks get finer labels, and any unlisted state reads unknown.
 */
@Composable
private fun backgroundStatusText(task: AgentBackgroundTask): String = when (task.state) {
        "queued" -> stringResource(if (task.dependsOnJobIds.isNotEmpty()) {
            R.string.agent_parity_bg_waitingdependencies
        } else {
            R.string.agent_bg_queued
        })

        "submitting" -> stringResource(R.string.agent_bg_submitting)
        "submission_unknown" -> stringResource(R.string.agent_bg_submission_unknown)
        "waiting_provider" -> stringResource(
            if (task.kind == "video") R.string.agent_parity_bg_generatingvideo else R.string.agent_parity_bg_generatingaudio
        )

        "rendering" -> stringResource(R.string.agent_bg_rendering)
        "downloading" -> stringResource(R.string.agent_bg_downloading)
        "ready" -> if (task.published) {
            stringResource(R.string.agent_bg_delivered)
        } else {
            stringResource(
                if (task.taskKind != null && task.goalId == null) R.string.agent_parity_bg_materialready else if (task.isActiveBySelf()) {
                    R.string.agent_parity_bg_delivering
                } else {
                    R.string.agent_bg_ready_unpublished
                }
            )
        }
        "failed" -> stringResource(R.string.agent_bg_failed)
        "cancelled" -> stringResource(R.string.agent_bg_cancelled)
        else -> stringResource(R.string.agent_bg_unknown)
    }

/**
 * Bottom sheet that shows a title and markdown content in a card capped at 560 dp that scrolls
 * when longer.
 */
@Composable
fun AgentMarkdownPreviewDialog(
    title: String,
    content: String,
    onDismiss: () -> Unit,
) {
    val colors = localAppColors.current
    AgentBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(colors.main_color_w4)
                .padding(16.dp)
                .heightIn(max = 560.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(title, color = colors.text_color_1, style = AppTextStyle.h4_16px_medium)
            Spacer(modifier = Modifier.height(8.dp))
            AgentMarkdownText(content)
        }
    }
}

@Composable
fun AgentSkillUploadDialog(
    isUploading: Boolean,
    isGithubEnabled: Boolean,
    hasFile: Boolean,
    onPickFile: (String) -> Unit,
    onImportGithub: (String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = localAppColors.current
    // The typed repository URL and chosen scope live only while the dialog is composed; the scope
    // starts as user.
    var githubUrl by remember { mutableStateOf("") }
    var targetScope by remember { mutableStateOf("user") }
    // The sheet cannot be dismissed while an upload runs.
    AgentWorkspaceSheet(
        title = stringResource(R.string.agent_skill_upload_title),
        onDismiss = onDismiss,
        dismissible = !isUploading,
    ) {
        // One-shot notice for validation errors.
        val toast: (String) -> Unit = ToastUtils::showToast
        // The error text is resolved during composition because stringResource cannot be called
        // from the click handler below.
        val errEmptyGithubUrlToast = stringResource(R.string.agent_bg_err_empty_github_url)
        Column(
            Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Scope selector
            WorkspaceFilterMenu(
                options = listOf(
                    WorkspaceFilterMenuOption(stringResource(R.string.agent_skill_scope_user), "user"),
                    WorkspaceFilterMenuOption(stringResource(R.string.agent_skill_scope_workspace), "space"),
                ),
                selectedValue = targetScope,
                onValueChange = { targetScope = it },
                enabled = !isUploading,
            )

            // Local ZIP upload
            Button(
                onClick = { onPickFile(targetScope) },
                modifier = Modifier.fillMaxWidth().height(44.dp),
                shape = RoundedCornerShape(8.dp),
                enabled = !isUploading,
                colors = ButtonDefaults.buttonColors(containerColor = colors.main_color_B1),
            ) {
                // The paperclip hides while uploading, but the spacer stays, so the label keeps an
                // 8 dp gap.
                if (!isUploading) {
                    AgentGlyphIcon(resId = R.drawable.ic_agent_composer_paperclip, tint = colors.text_color_6, size = 16)
                }
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    stringResource(if (isUploading) R.string.agent_skill_uploading else R.string.agent_skill_upload_zip),
                    color = colors.text_color_6, style = AppTextStyle.c3_14px_regular,
                )
            }

            // GitHub import
            if (isGithubEnabled) {
                // The divider row, the URL field and the import button all appear only when the
                // repository import is enabled.
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    HorizontalDivider(modifier = Modifier.weight(1f), color = colors.divider_color_1)
                    Text(stringResource(R.string.agent_skill_or), color = colors.text_color_4, style = AppTextStyle.c5_12px_regular)
                    HorizontalDivider(modifier = Modifier.weight(1f), color = colors.divider_color_1)
                }
                OutlinedTextField(
                    value = githubUrl,
                    onValueChange = { githubUrl = it },
                    placeholder = { Text(stringResource(R.string.agent_skill_github_hint), style = AppTextStyle.c3_14px_regular, color = colors.text_color_4) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = AppTextStyle.c3_14px_regular.copy(color = colors.text_color_1),
                    shape = RoundedCornerShape(8.dp),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(),
                )
                // The URL is trimmed first, so whitespace alone counts as empty and only toasts;
                // otherwise the trimmed URL and current scope are passed to onImportGithub.
                AppTextButton(
                    stringResource(R.string.agent_skill_import_github),
                    textStyle = AppTextStyle.c3_14px_regular,
                    buttonStyle = AppButtonStyle.Outline,
                    onClick = {
                        val url = githubUrl.trim()
                        if (url.isEmpty()) toast(errEmptyGithubUrlToast)
                        else onImportGithub(url, targetScope)
                    },
                    enabled = !isUploading,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }
        }
    }
}

/** One choice of a [WorkspaceFilterMenu]: the label shown and the value reported when it is picked. */
private data class WorkspaceFilterMenuOption(val label: String, val value: String)

/**
 * Drop-down picker: the field shows the label of the option whose value is selectedValue, a tap
 * lists every option, and picking one closes the list and reports its value. A disabled menu is
 * dimmed and does not open.
 */
@Composable
private fun WorkspaceFilterMenu(
    options: List<WorkspaceFilterMenuOption>,
    selectedValue: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
) {
    val colors = localAppColors.current
    var open by remember { mutableStateOf(false) }
    Box {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (enabled) 1f else 0.35f)
                .clip(RoundedCornerShape(8.dp))
                .background(colors.btn_color_2)
                .clickable(enabled = enabled) { open = true }
                .padding(horizontal = 12.dp, vertical = 10.dp),
        ) {
            // When no option matches selectedValue the field shows an empty label rather than
            // failing.
            Text(
                text = options.firstOrNull { it.value == selectedValue }?.label.orEmpty(),
                style = AppTextStyle.c3_14px_regular,
                color = colors.text_color_1,
                modifier = Modifier.weight(1f),
            )
            AgentGlyphIcon(resId = R.drawable.ic_down_16, tint = colors.text_color_4, size = 12)
        }
        // The drop-down is anchored in the same Box as the field, so it opens under it; an outside
        // tap closes it without a change.
        DropdownMenu(
            expanded = open,
            onDismissRequest = { open = false },
            containerColor = colors.bg_color_6,
        ) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Text(
                            option.label,
                            color = if (option.value == selectedValue) colors.main_color_B1 else colors.text_color_1,
                        )
                    },
                    onClick = {
                        open = false
                        onValueChange(option.value)
                    },
                )
            }
        }
    }
}

// Content of the agent skill upload dialog: the source tabs, the file picker button and,
// when requested, a name field with its submit button.
@Composable
private fun AgentSkillUploadDialogContent(
    colors: AppColors,
    showTabs: Boolean,
    onPick: (source: String) -> Unit,
    uploading: Boolean,
    showName: Boolean,
    onSubmit: (name: String, source: String) -> Unit,
    tab: MutableState<String>,
    name: MutableState<String>,
) {
    // Labels are resolved once up front and reused by both tabs.
    val userLabel = stringResource(R.string.agent_skills_tab_mine)
    val spaceLabel = stringResource(R.string.agent_skills_tab_space)
    Column(
        modifier =
            Modifier.clip(RoundedCornerShape(10.dp))
                .background(colors.bg_color_6)
                .padding(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Tabs are optional; without them the tab value from the caller is used as it stands. The
        // tab and name states are owned by the caller, so they outlive this content.
        if (showTabs) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = userLabel,
                    color =
                        if (tab.value == "user") colors.main_color_B1
                        else colors.text_color_4,
                    modifier = Modifier.clickable(enabled = !uploading) { tab.value = "user" }
                        .padding(12.dp),
                )
                Text(
                    text = spaceLabel,
                    color =
                        if (tab.value == "space") colors.main_color_B1
                        else colors.text_color_4,
                    modifier = Modifier.clickable(enabled = !uploading) { tab.value = "space" }
                        .padding(12.dp),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.agent_skill_upload_hint),
            style = AppTextStyle.c5_12px_regular,
            color = colors.text_color_4,
        )
        Spacer(Modifier.height(10.dp))
        // The pick button sends the current tab value, so the upload targets whichever tab is
        // selected at the moment of the tap.
        OutlinedButton(
            onClick = { onPick(tab.value) },
            enabled = !uploading,
        ) {
            Text(
                if (uploading) stringResource(R.string.agent_uploading_attachment)
                else stringResource(R.string.agent_skill_pick_file)
            )
        }
        if (showName) {
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = { Text(stringResource(R.string.agent_skill_name_label)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(6.dp))
            // The name is trimmed before it is sent, and the button stays off while uploading or
            // while the name is blank.
            OutlinedButton(
                onClick = { onSubmit(name.value.trim(), tab.value) },
                enabled = !uploading && name.value.isNotBlank(),
            ) {
                Text(
                    stringResource(R.string.agent_skill_enter_name)
                )
            }
        }
    }
}

/**
 * 任务分享设置弹窗。打开时立即拉取状态；审核仍在进行，或分享与自动审核都开启时，每 3 秒轮询刷新；
 * 分享链接可一键复制。
 */
@Composable
fun AgentTaskShareDialog(conversationId: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val colors = localAppColors.current
    // These states are remembered without keys, so they persist if conversationId changes; only
    // the two effects at the end restart.
    val status = remember { mutableStateOf<AgentTaskShareStatus?>(null) }
    // loading starts true, so the switches and refresh button stay disabled until the first reload
    // finishes.
    val loading = remember { mutableStateOf(true) }
    val copied = remember { mutableStateOf(false) }
    // reloadVersion is bumped by every manual refresh and every switch change; reload and
    // setEnabled keep a result only if the value they captured is still current.
    val reloadVersion = remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()

    // Returns null when no status has loaded yet.
    fun shareUrl(s: AgentTaskShareStatus?): String? = s?.shareUrl(GlobalHostConfig.h5Host)

    // Binds the top-level copy helper to this sheet's context, scope and copied flag, so the copy
    // icon and its reset follow this sheet.
    fun copyToClipboard(text: String) = copyToClipboard(context, scope, copied, text)

    suspend fun reload() {
        // The version is captured before the network call; reload itself never bumps it, so the
        // initial load and polling never cancel each other's results.
        val version = reloadVersion.value
        // Any exception other than cancellation, including a failed network call, becomes null
        // here and is reported by a toast rather than thrown.
        val result = runCatching { AgentChatRepo.taskShareStatus(conversationId) }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull()
        // 请求期间版本变化说明已有更新的修改，丢弃这次的结果
        if (version == reloadVersion.value) {
            // A stale reply is dropped silently: if the user flips a switch during the call,
            // version 3 was captured but the counter is now 4, so neither status nor the toast
            // changes. loading is still cleared whatever happened.
            if (result != null) status.value = result else {
                ToastUtils.showToast(context.getString(R.string.agent_task_share_unavailable))
            }
        }
        loading.value = false
    }

    AgentBottomSheet(onDismissRequest = onDismiss) {
        val s = status.value
        val url = shareUrl(s)
        fun setEnabled(enabled: Boolean, autoReview: Boolean) {
            // The counter is bumped before launching, so any reload or earlier switch change still
            // in flight is discarded, and a later change discards this one in turn.
            val version = ++reloadVersion.value
            scope.launch {
                val result = runCatching { AgentChatRepo.setTaskShareEnabled(conversationId, enabled, autoReview) }
                    .onFailure { if (it is CancellationException) throw it }
                    .getOrNull()
                // Only the newest change may write status or show the failure toast.
                if (version != reloadVersion.value) return@launch
                if (result != null) status.value = result else {
                    ToastUtils.showToast(context.getString(R.string.agent_task_share_update_failed))
                }
            }
        }

        Column(
            Modifier.fillMaxWidth().background(colors.bg_color_6).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            Text(stringResource(R.string.agent_task_share_title), color = colors.text_color_1, style = AppTextStyle.c4_13px_regular.copy(fontWeight = FontWeight.SemiBold))
            // The share token is shown in monospace on one line, empty until a status has loaded.
            Text(
                s?.shareToken ?: "",
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                    .background(colors.btn_color_2).padding(horizontal = 12.dp, vertical = 11.dp),
                color = colors.text_color_1, style = AppTextStyle.c5_12px_regular.copy(fontFamily = FontFamily.Monospace), maxLines = 1
            )
            // Each switch sends both flags, carrying the other one over from the current status:
            // turning sharing on keeps the stored auto review value.
            ShareSwitchRow(
                label = stringResource(R.string.agent_task_share_enabled),
                checked = s?.enabled == true,
                enabled = !loading.value,
                onCheckedChange = { setEnabled(it, s?.autoReview ?: false) }
            )
            ShareSwitchRow(
                label = stringResource(R.string.agent_task_share_auto_review),
                checked = s?.autoReview == true,
                enabled = !loading.value,
                onCheckedChange = { setEnabled(s?.enabled == true, it) }
            )
            // The review label is green only when the last check passed; every other status text
            // is muted.
            Text(
                reviewStatusLabel(s, context),
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                    .background(colors.bg_color_1).padding(horizontal = 12.dp, vertical = 11.dp),
                color = if (s?.lastCheckPassed == true) colors.green else colors.text_color_4,
                style = AppTextStyle.c5_12px_regular
            )
            s?.lastCheckSummary?.takeIf { it.isNotEmpty() }?.let {
                Text(it, color = colors.text_color_4, style = AppTextStyle.c5_12px_regular, maxLines = 3)
            }
            // The link row needs sharing on and a non-empty URL from shareUrl.
            if (s?.enabled == true && !url.isNullOrEmpty()) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(9.dp)
                ) {
                    Text(
                        url,
                        modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                            .background(colors.btn_color_2).padding(horizontal = 12.dp, vertical = 11.dp),
                        color = colors.main_color_B1, style = AppTextStyle.c5_12px_regular, maxLines = 1
                    )
                    // After a copy the icon shows a checkmark until the copied flag is reset 1.5
                    // seconds later.
                    AgentIconAction(
                        iconRes = if (copied.value) R.drawable.ic_agent_composer_checkmark else R.drawable.ic_menu_copy_24,
                        modifier = Modifier.size(AppIconSize.Icon36.size),
                        tint = colors.main_color_B1,
                        onClick = { copyToClipboard(url) }
                    )
                }
            }
            // While loading, the refresh icon turns into a spinner and the button ignores taps.
            AppButton(
                onClick = { reloadVersion.value++; loading.value = true; scope.launch { reload() } },
                modifier = Modifier.fillMaxWidth(),
                color = colors.main_color_B1,
                enabled = !loading.value,
            ) {
                // The spinner replaces the refresh glyph while loading.
                if (loading.value) {
                    CircularProgressIndicator(Modifier.size(14.dp), color = colors.text_color_6, strokeWidth = 1.5.dp)
                } else {
                    AgentGlyphIcon(resId = R.drawable.ic_agent_composer_retry, tint = colors.text_color_6, size = 16)
                }
                Spacer(Modifier.width(6.dp))
                Text(stringResource(R.string.agent_task_share_refresh), color = colors.text_color_6, style = AppTextStyle.c3_14px_regular)
            }
        }
    }

    // The first reload runs once per conversationId. The loop polls every 3 seconds while the
    // status is pending or enabled with auto review on, restarts whenever that condition changes,
    // and is cancelled when the sheet leaves composition or conversationId changes.
    LaunchedEffect(conversationId) {
        // Runs the first reload as soon as the sheet is composed.
        reload()
    }
    // Polling is recomputed on each composition: a pending review polls, and so does sharing
    // enabled with auto review on, even after the review has passed.
    val polling = status.value?.reviewStatus == "pending" || (status.value?.enabled == true && status.value?.autoReview == true)
    LaunchedEffect(conversationId, polling) {
        // polling is fixed for one run of the effect, so this loop never ends on its own; it stops
        // when the effect restarts with a new polling value or leaves composition.
        while (polling) {
            delay(3000)
            reload()
        }
    }
}

// A labelled switch row of the task share sheet; a disabled row is dimmed and its switch ignores
// taps.
@Composable
private fun ShareSwitchRow(
    label: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Passing null as onCheckedChange when disabled is what makes the switch ignore taps; the
    // alpha only dims it.
    val colors = localAppColors.current
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = colors.text_color_1, style = AppTextStyle.c3_14px_regular, modifier = Modifier.weight(1f))
        AppSwitch(
            checked = checked,
            modifier = Modifier.alpha(if (enabled) 1f else 0.35f),
            onCheckedChange = if (enabled) onCheckedChange else null,
        )
    }
}

/**
 * Rules are checked in order: sharing off or no status, manual review, then the review status
 * values, with any other status shown as idle.
 */
@Composable
private fun reviewStatusLabel(status: AgentTaskShareStatus?, context: Context): String = when {
    status == null || !status.enabled -> context.getString(R.string.agent_task_share_review_off)
    !status.autoReview -> context.getString(R.string.agent_task_share_review_manual)
    status.reviewStatus == "pending" -> context.getString(R.string.agent_task_share_review_pending)
    status.reviewStatus == "failed" -> context.getString(R.string.agent_task_share_review_failed)
    status.reviewStatus == "passed" -> context.getString(R.string.agent_task_share_review_passed)
    status.reviewStatus == "blocked" -> context.getString(R.string.agent_task_share_review_blocked)
    status.reviewStatus == "skipped" -> context.getString(R.string.agent_task_share_review_skipped)
    else -> context.getString(R.string.agent_task_share_review_idle)
}

suspend fun agentTaskShareToggle(
    context: Context,
    taskShareStatusState: MutableState<AgentTaskShareStatus?>,
    receiptRefreshTokenState: MutableState<Int>,
    isTaskShareActionRunningState: MutableState<Boolean>,
    taskId: String,
    scope: CoroutineScope,
    shareCopied: MutableState<Boolean>
) {
    // Only a share link created by this toggle is copied to the clipboard
    val taskWasShared = taskShareStatus(taskShareStatusState)?.shareToken == null
    // The refresh token is bumped by one before the request starts, so anything keyed on it sees a
    // change on every toggle attempt.
    setReceiptRefreshToken(receiptRefreshTokenState, receiptRefreshToken(receiptRefreshTokenState) + 1)
    setTaskShareActionRunning(isTaskShareActionRunningState, true)
    // runCatching catches every Throwable, cancellation included, so any failure ends in the toast
    // branch and the running flag is still cleared below.
    val status = runCatching { AgentChatRepo.taskShareToggle(taskId) }.getOrNull()
    if (status != null) {
        setTaskShareStatus(taskShareStatusState, status)
        // The link is copied only when the task had no share token before the toggle and the new
        // status yields a URL.
        if (taskWasShared) shareUrlOf(status)?.let { copyToClipboard(context, scope, shareCopied, it) }
    } else {
        ToastUtils.showToast(context.getString(R.string.agent_task_share_unavailable))
    }
    // The running flag is cleared last in both branches, after status or the toast.
    setTaskShareActionRunning(isTaskShareActionRunningState, false)
}

suspend fun agentTaskShareReview(
    context: Context,
    receiptRefreshTokenState: MutableState<Int>,
    isTaskShareActionRunningState: MutableState<Boolean>,
    taskId: String,
    taskShareStatusState: MutableState<AgentTaskShareStatus?>
) {
    // Same sequence as the toggle: bump the refresh token, raise the running flag, call, then
    // store the status or toast.
    setReceiptRefreshToken(receiptRefreshTokenState, receiptRefreshToken(receiptRefreshTokenState) + 1)
    setTaskShareActionRunning(isTaskShareActionRunningState, true)
    val status = runCatching { AgentChatRepo.taskShareReview(taskId) }.getOrNull()
    if (status != null) {
        setTaskShareStatus(taskShareStatusState, status)
    } else {
        ToastUtils.showToast(context.getString(R.string.agent_task_share_unavailable))
    }
    // The flag is cleared whether or not the review call returned a status.
    setTaskShareActionRunning(isTaskShareActionRunningState, false)
}

/**
 * Shared sheet frame: always fully expanded, with 20 dp rounded top corners, the theme sheet
 * colour, and content centred at the top with 16 dp bottom padding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentBottomSheet(
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    val colors = LocalAppColors.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = colors.bg_color_6,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            content()
        }
    }
}

/**
 * The toggle coroutine runs in the caller's scope, so it is cancelled when that scope ends;
 * status, the refresh token and the running flag are updated through the passed states.
 */
private fun launchTaskShareToggle(
    scope: CoroutineScope,
    context: Context,
    status: MutableState<AgentTaskShareStatus?>,
    mutationVersion: MutableState<Int>,
    loading: MutableState<Boolean>,
    conversationId: String,
    copied: MutableState<Boolean>,
) {
    // The toggle also gets the scope and the copied flag, so a newly created link can be copied.
    scope.launch(block = AgentSheetsTaskShareToggleRun(context, status, mutationVersion, loading, conversationId, scope, copied))
}

/**
 * Launches the review in the caller's scope with AgentSheetsTaskShareReviewRun built from these
 * states, so it ends with that scope.
 */
private fun launchTaskShareReview(
    scope: CoroutineScope,
    context: Context,
    mutationVersion: MutableState<Int>,
    loading: MutableState<Boolean>,
    conversationId: String,
    status: MutableState<AgentTaskShareStatus?>,
) {
    // The review result goes into status; nothing is copied.
    scope.launch(block = AgentSheetsTaskShareReviewRun(context, mutationVersion, loading, conversationId, status))
}

/**
 * Only reorders the arguments for copyToClipboard.
 */
private fun copyShareTextToClipboard(text: String, context: Context, scope: CoroutineScope, copied: MutableState<Boolean>) {
    copyToClipboard(context, scope, copied, text)
}

private fun RowScope.shareSheetTextChooser(text: String, context: Context) {
    // A plain-text send intent wrapped in a chooser with no title.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // runCatching swallows any exception from startActivity, for example when no app can take the
    // intent, so a failed share does nothing visible.
    runCatching { context.startActivity(Intent.createChooser(intent, null)) }
}

// Setters for the delegated state values held by the sheet composables.
private fun setResourcePickerQuery(resourceQuery: MutableState<String>, it: String) {
    resourceQuery.value = it
}

private fun setResourcePickerPages(resources: MutableState<List<AgentMentionPage>>, resourceItems: List<AgentMentionPage>) {
    resources.value = resourceItems
}

private fun setResourcePickerFilter(resourceFilter: MutableState<String>, f: String) {
    resourceFilter.value = f
}

private fun setHistoryQuery(historyQuery: MutableState<String>, text: String) {
    historyQuery.value = text
}

private fun setConnectorFavicon(favicon: MutableState<ConnectorFavicon>, key: ConnectorFavicon) {
    favicon.value = key
}

private fun setSkillUploadName(skillName: MutableState<String>, newValue: String) {
    skillName.value = newValue
}

private fun setSkillUploadError(skillError: MutableState<String>, newValue: String) {
    skillError.value = newValue
}

private fun setShareStatus(shareStatus: MutableState<AgentTaskShareStatus>, newValue: AgentTaskShareStatus) {
    shareStatus.value = newValue
}

/**
 * Reads the current status, which is null before any status has been stored.
 */
private fun taskShareStatus(taskShareStatus: MutableState<AgentTaskShareStatus?>): AgentTaskShareStatus? =
    taskShareStatus.value

private fun setTaskShareStatus(taskShareStatus: MutableState<AgentTaskShareStatus?>, newValue: AgentTaskShareStatus?) {
    taskShareStatus.value = newValue
}

/**
 * Reads the current refresh token; callers add one and write it back with setReceiptRefreshToken.
 */
private fun receiptRefreshToken(receiptRefreshToken: MutableState<Int>): Int = receiptRefreshToken.value

private fun setReceiptRefreshToken(receiptRefreshToken: MutableState<Int>, newValue: Int) {
    receiptRefreshToken.value = newValue
}

private fun setTaskShareActionRunning(isTaskShareActionRunning: MutableState<Boolean>, newValue: Boolean) {
    isTaskShareActionRunning.value = newValue
}

// The public link of the task on the H5 host, or null while sharing is off or no token was issued.
private fun shareUrlOf(status: AgentTaskShareStatus): String? = status.shareUrl(GlobalHostConfig.h5Host)

/**
 * The share sheet's copy: the text goes to the clipboard (skipped when the service is unavailable,
 * yet the icon and toast still report success), the toast confirms it, and copied stays set for
 * 1.5 seconds; repeated taps each launch their own reset.
 */
private fun copyToClipboard(context: Context, scope: CoroutineScope, copied: MutableState<Boolean>, text: String) {
    SystemUtils.copyTextToClipboard(text)
    // The flag is set right after the copy call, before the toast.
    copied.value = true
    ToastUtils.showToast(context.getString(R.string.agent_task_share_link_copied))
    // Each call starts its own reset: taps at 0 s and 1 s both set copied, and the first reset
    // clears it at 1.5 s while the second clears it again at 2.5 s.
    scope.launch { delay(1500); copied.value = false }
}
