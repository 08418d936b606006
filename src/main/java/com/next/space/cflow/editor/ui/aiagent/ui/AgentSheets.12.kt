package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle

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
    // Labels are read here, outside the conditional tabs block, so the stringResource calls run on
    // every composition whether or not the tabs are shown.
    val userLabel = stringResource(R.string.agent_skills_tab_mine)
    val spaceLabel = stringResource(R.string.agent_skills_tab_space)
    Column(
        modifier =
            Modifier.clip(RoundedCornerShape(10.dp))
                .background(colors.bg_color_6)
                .padding(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The tab keys "user" and "space" are also the source string passed to onPick and
        // onSubmit. When the tabs are hidden, whatever value tab already holds is used as the
        // source.
        if (showTabs) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tab clicks are disabled while uploading, so the source cannot change during an
                // upload. The selected tab is shown in main_color_B1 and the other in
                // text_color_4.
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
        // This button passes the current tab value as the source. It is disabled while uploading
        // to prevent a second pick from starting.
        OutlinedButton(
            onClick = { onPick(tab.value) },
            enabled = !uploading,
        ) {
            // While uploading, the button label switches to the uploading text instead of the pick
            // prompt.
            Text(
                if (uploading) stringResource(R.string.agent_uploading_attachment)
                else stringResource(R.string.agent_skill_pick_file)
            )
        }
        if (showName) {
            Spacer(Modifier.height(10.dp))
            // The field writes straight into the caller's name state, so the typed text outlives
            // this composable.
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = { Text(stringResource(R.string.agent_skill_name_label)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(6.dp))
            // The name is trimmed before it is passed on, and the button stays disabled while the
            // name is blank, so onSubmit never receives an empty name.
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
