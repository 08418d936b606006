package com.next.space.cflow.editor.ui.aiagent.ui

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
    // The explicit fontSize and fontWeight override those parts of the c2_14px_regular style, so
    // the title renders at 15sp semibold.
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
    // The rows scroll on their own while the title above stays fixed; the 12dp bottom padding is
    // inside the scroll, so it only shows once the last row is scrolled into view.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
        // Only the upload row takes an enabled flag; every other row is always clickable once
        // shown.
        ComposerMenuRow(
            titleRes = R.string.agent_plus_upload,
            iconRes = R.drawable.ic_agent_composer_paperclip,
            enabled = uploadEnabled,
            onClick = {
                selectAgentPlusMenu(scope, menuOpen, sheetState) {
                    // Each action runs through selectAgentPlusMenu with the same scope, menuOpen
                    // and sheetState, so the sheet is dismissed in one shared way whichever row is
                    // picked; a new row should follow the same pattern rather than call its
                    // callback directly.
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
        // Skills stays above the divider with the always-present rows, so toggling skillsVisible
        // never changes whether the divider appears.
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
        // The divider, the four mode rows and the media rows all hang on modesVisible, so hiding
        // modes also hides the image and video entries.
        if (modesVisible) {
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 6.dp),
                color = colors.divider_color_1,
            )
            // Each mode row passes a fixed AgentComposerMode to the single onMode callback, so
            // adding a mode means a new row here plus handling in that callback.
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
            // Image and video share onMedia and differ only by the AgentMediaKind passed.
            ComposerMenuRow(
                titleRes = R.string.agent_media_image,
                iconRes = R.drawable.ic_agent_composer_photo,
                onClick = {
                    selectAgentPlusMenu(scope, menuOpen, sheetState) { onMedia(AgentChatViewModel.AgentMediaKind.IMAGE) }
                },
            )
            // Video additionally needs videoVisible, and it is only reachable when modesVisible is
            // also true because it sits inside that block.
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
