package com.next.space.cflow.editor.ui.aiagent.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskShareStatus
import com.next.space.kmmui.common.LocalAppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentBottomSheet(
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    val colors = LocalAppColors.current
    // Skipping the partially expanded state makes the sheet open fully and lets a drag close it
    // outright instead of stopping at half height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = colors.bg_color_6_0d7,
    ) {
        // The bottom padding keeps the last row of content clear of the sheet's lower edge, and
        // TopCenter pins narrower content to the top middle.
        Box(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            content()
        }
    }
}

/**
 * The refresh coroutine runs in the caller's scope, so it is cancelled when that scope ends;
 * loading, shareLink and status are updated through the passed states.
 */
private fun launchShareStatusRefresh(
    scope: CoroutineScope,
    context: Context,
    currentShareRecordId: MutableState<String?>,
    shareLink: MutableState<String>,
    status: MutableState<AgentTaskShareStatus>,
    serverUrl: String,
    loading: MutableState<Boolean>,
    checked: Boolean,
) {
    // The status refresh passes only the captured states, scope and serverUrl to the coroutine;
    // the checked flag is not handed to it.
    scope.launch(block = AgentSheetsAgentTaskShareDialogClosure1x1x1x1x1x1(context, currentShareRecordId, shareLink, status, serverUrl, scope, loading))
}

private fun launchShareLinkRefresh(
    scope: CoroutineScope,
    context: Context,
    currentShareRecordId: MutableState<String?>,
    shareLink: MutableState<String>,
    runId: String,
    loading: MutableState<Boolean>,
) {
    // The link is looked up by runId, and the result goes into currentShareRecordId and shareLink.
    scope.launch(block = AgentSheetsAgentTaskShareDialogClosure1x1x3x1x1(context, currentShareRecordId, shareLink, runId, loading))
}

private fun copyShareTextToClipboard(text: String, context: Context, scope: CoroutineScope, copied: MutableState<Boolean>) {
    copyToClipboard(context, scope, copied, text)
}

private fun RowScope.shareSheetTextChooser(text: String, context: Context) {
    // The text goes out as plain text, so any app accepting text/plain shows up in the chooser.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // Any exception from startActivity, such as no activity able to handle the chooser, is caught
    // and dropped, so a failed share leaves the sheet open with nothing shown to the user.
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
