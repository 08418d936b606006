package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import com.next.space.cflow.editor.ui.aiagent.model.AgentQuestionDraft
import com.next.space.cflow.editor.ui.aiagent.model.AgentQuestionnaire
import com.next.space.cflow.editor.ui.aiagent.model.str
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import org.json.JSONArray
import org.json.JSONObject

// ----- 问卷：单题单页 -----

@Composable
private fun AgentQuestionnaireDialog(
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
    val step = draft.step
    // 当前题目下标，限制在题目范围内
    val index = step.coerceAtMost((questions.size - 1).coerceAtLeast(0))
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(colors.main_color_w4)
            .padding(16.dp)
    ) {
        // Questionnaires that cannot be shown natively only offer a dismiss button; nothing is
        // submitted from this path.
        if (!questionnaire.supportsNative) {
            Text(
                text = stringResource(R.string.agent_questionnaire_unsupported),
                color = colors.text_color_1, style = AppTextStyle.c2_14px_regular
            )
            Spacer(Modifier.height(12.dp))
            OutlinedButton(onClick = onUnsupported) { Text("OK") }
            return@Column
        }
        if (questions.isEmpty()) {
            // With no questions there is nothing to answer, so an empty object is submitted
            // directly.
            Button(onClick = { onSubmit(JSONObject()) }, enabled = !submitting) { Text("OK") }
            return@Column
        }
        // 步骤指示：上一题 + 当前 / 总数
        Row(verticalAlignment = Alignment.CenterVertically) {
            // "Previous" only moves the step back; answers for every question stay in the draft
            // keyed by question index.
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
            Text(
                "${step + 1} / ${questions.size}",
                color = colors.text_color_4, style = AppTextStyle.c6_12px_medium
            )
        }
        Spacer(Modifier.height(10.dp))
        val q = questions[index]
        // A question with no "required" key counts as required; the asterisk and the validation
        // below both follow this.
        val required = q.optBoolean("required", true)
        Text(
            text = (q.str("question") ?: "") + if (required) " *" else "",
            color = colors.text_color_1, style = AppTextStyle.h4_16px_medium
        )
        Spacer(Modifier.height(10.dp))
        val kind = q.str("kind") ?: "choice"
        val multi = q.optBoolean("multiSelect", false)
        val selected = draft.selections[index] ?: emptySet()
        // Options are recomputed from the current selections on every draw, so a change to an
        // earlier answer can hide options on this page; selections already stored for hidden
        // options stay in the draft.
        val options = JSONArray(questionnaire.visibleOptions(index, draft.selections))
        if (kind == "text" && options.length() == 0) {
            OutlinedTextField(
                value = draft.texts[index] ?: "",
                onValueChange = { text -> updateDraft { it.copy(texts = it.texts + (index to text)) } },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 4,
                minLines = 2
            )
        } else {
            Column(
                modifier = Modifier
                    .heightIn(max = 300.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                for (i in 0 until options.length()) {
                    // Entries that are not objects or have no option value are skipped, so the
                    // rendered list can be shorter than options.length().
                    val opt = options.optJSONObject(i) ?: continue
                    val id = questionnaire.optionValue(opt) ?: continue
                    val picked = selected.contains(id)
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
                                // The draft is read inside the update function rather than from
                                // the captured draft, so taps that arrive before recomposition
                                // build on the newest selections.
                                updateDraft { d ->
                                    val current = d.selections[index].orEmpty()
                                    val next = if (multi) {
                                        if (current.contains(id)) current - id else current + id
                                    } else {
                                        // In single-select mode tapping an already picked option
                                        // keeps it picked; only multi-select lets a tap clear an
                                        // option.
                                        setOf(id)
                                    }
                                    d.copy(selections = d.selections + (index to next))
                                }
                            }
                            .padding(horizontal = 10.dp, vertical = 8.dp)
                    ) {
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
                val detailKinds = selectedOptions.mapNotNull { it.str("detailKind") }
                // Detail kinds come only from options that are both selected and still visible; a
                // selected id whose option is hidden adds no picker.
                if (detailKinds.any { it == "workspace_resource" || it == "file_upload" }) {
                    Spacer(Modifier.height(8.dp))
                    if (detailKinds.contains("workspace_resource")) {
                        ResourcePickerRow(
                            label = stringResource(R.string.agent_questionnaire_pick_page),
                            resourceId = draft.resourceIds[index],
                            resourceName = draft.resourceNames[index],
                            disabled = locked,
                            onWorkspacePick = onWorkspacePick,
                            onPickedHandle = { id, name ->
                                updateDraft {
                                    it.copy(
                                        resourceIds = it.resourceIds + (index to id),
                                        resourceNames = it.resourceNames + (index to name)
                                    )
                                }
                            }
                        )
                    }
                    // The workspace picker and the file picker write to the same per-question id
                    // and name slots, so choosing one replaces the other.
                    if (detailKinds.contains("file_upload")) {
                        Spacer(Modifier.height(6.dp))
                        ResourcePickerRow(
                            label = stringResource(R.string.agent_questionnaire_pick_file),
                            resourceId = draft.resourceIds[index],
                            resourceName = draft.resourceNames[index],
                            disabled = locked,
                            onFileUpload = {
                                onFilePick { id, name ->
                                    updateDraft {
                                        it.copy(
                                            resourceIds = it.resourceIds + (index to id),
                                            resourceNames = it.resourceNames + (index to name)
                                        )
                                    }
                                }
                            },
                            onPickedHandle = { id, name ->
                                updateDraft {
                                    it.copy(
                                        resourceIds = it.resourceIds + (index to id),
                                        resourceNames = it.resourceNames + (index to name)
                                    )
                                }
                            }
                        )
                    }
                }
                // The details field shows when any picked option asks for free text, when the
                // custom option is picked, or always for "text" and "choice" kinds; a "text"
                // question with visible options lands here, not in the plain text field.
                val needDetail = selected.any { id ->
                    val detailKind = selectedOptions
                        .firstOrNull { questionnaire.optionValue(it) == id }
                        ?.str("detailKind")
                    id == "__custom__" || detailKind == "free_text" ||
                        (kind == "style_preset" && id == "custom_described")
                } || setOf("text", "choice").contains(kind)
                if (needDetail) {
                    Spacer(Modifier.height(8.dp))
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
        // The button becomes "Submit" on the last question; earlier ones only advance the step.
        val isLast = step >= questions.size - 1
        // Null texts are mapped to empty strings here, while the check below passes the raw texts
        // map; the payload sent on submit is this one.
        val payload = questionnaire.payload(
            draft.selections, draft.texts.mapValues { it.value ?: "" }, draft.resourceIds
        )
        // 必答题：整卷校验未通过时，再单独校验当前题
        val canSubmit = when {
            required &&
                questionnaire.payload(draft.selections, draft.texts, draft.resourceIds) == null &&
                AgentQuestionnaire(
                    JSONObject().put("questions", JSONArray().put(q)),
                    questionnaire.chatId
                ).payload(
                    mapOf(0 to selected),
                    mapOf(0 to (draft.texts[index] ?: "")),
                    draft.resourceIds[index]?.let { mapOf(0 to it) } ?: emptyMap()
                ) == null -> false
            // On the last question the full payload must be complete, even if this question alone
            // passes.
            isLast && payload == null -> false
            submitting || locked -> false
            else -> true
        }
        Button(
            onClick = {
                if (isLast) {
                    // Guarded again because the payload can be null while the button is still
                    // enabled, e.g. an optional last question with earlier required ones
                    // unanswered.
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
            // The spinner sits beside the label; the button is already disabled while submitting
            // through canSubmit.
            if (submitting) {
                CircularProgressIndicator(
                    Modifier.size(14.dp), color = Color.White, strokeWidth = 1.5.dp
                )
                Spacer(Modifier.width(6.dp))
            }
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
    val colors = ApplicationColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            resourceName ?: label,
            color = if (resourceId != null) colors.text_color_1
            else colors.text_color_4,
            style = AppTextStyle.c2_14px_regular,
            modifier = Modifier.weight(1f)
        )
        // A picked resource is shown in the normal text color and dims the button; with none, the
        // label acts as placeholder.
        val active = resourceId != null
        OutlinedButton(
            onClick = {
                when {
                    // A workspace callback takes priority over file upload; the current id is
                    // passed in so the picker can start from the existing choice.
                    onWorkspacePick != null -> onWorkspacePick.invoke(resourceId, onPickedHandle)
                    onFileUpload != null -> onFileUpload.invoke()
                }
            },
            enabled = !disabled,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = if (active) colors.text_color_2 else colors.main_color_B1
            ),
            border = BorderStroke(1.dp, colors.btn_stroke_color)
        ) {
            Text(label, style = AppTextStyle.c5_12px_regular)
        }
    }
}
