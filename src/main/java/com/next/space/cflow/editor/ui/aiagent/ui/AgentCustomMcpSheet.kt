/*
 * Renders the add-or-edit form for a custom MCP connection inside AgentWorkspaceSheet: name, URL,
 * bearer token, up to 64 extra header rows, plus rows to continue OAuth and to disconnect. Form
 * values live in remembered Compose state. A shared McpSubmitAction is filled in a SideEffect
 * inside the sheet content and fired either by the Save text in the trailing slot or by the OAuth
 * row. Submitting validates through AgentCustomMcpValidator and turns any reason code into a
 * localized error. Otherwise it passes the cleaned values to onSave, whose callback records the
 * saved connection, clears the entered secrets and then dismisses, authorizes or reports missing
 * credentials. McpFormField is the single-line input behind every text field.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection
import com.next.space.cflow.editor.ui.aiagent.model.AgentCustomMcpValidator
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentCustomMcpDialog(
    connection: AgentConnection?,
    isBusy: Boolean,
    externalError: String?,
    onSave: (AgentConnection?, String, String, String, Map<String, String>, Boolean, Boolean, (AgentConnection) -> Unit) -> Unit,
    onAuthorize: (AgentConnection, () -> Unit) -> Unit,
    onDisconnect: (AgentConnection, () -> Unit) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = localAppColors.current
    // Holds the connection returned by the latest successful save. Because current prefers it over
    // the connection parameter, a second save after a first one edits that saved connection
    // instead of creating another.
    var pending by remember { mutableStateOf<AgentConnection?>(null) }
    val current = pending ?: connection
    // Seeded once from the incoming connection; remember has no key, so a later change of the
    // connection parameter does not re-seed the name.
    var name by remember { mutableStateOf(connection?.name.orEmpty()) }
    var url by remember { mutableStateOf("") }
    var token by remember { mutableStateOf("") }
    var replaceHeaders by remember { mutableStateOf(false) }
    val headers = remember { mutableStateListOf<Pair<String, String>>() }
    // Kept as a State object as well as delegated, so the same holder can be passed to
    // AgentCustomMcpSheetCredentialsErrorSetter while the form reads and writes localError
    // directly.
    val localErrorState = remember { mutableStateOf<String?>(null) }
    var localError by localErrorState
    var showDisconnectConfirm by remember { mutableStateOf(false) }

    // The messages are resolved here during composition because stringResource is composable,
    // while messageForReason runs later from a click handler outside composition.
    val invalidNameMessage = stringResource(R.string.agent_mcp_name_invalid)
    val invalidUrlMessage = stringResource(R.string.agent_mcp_url_invalid)
    val invalidTokenMessage = stringResource(R.string.agent_mcp_token_invalid)
    val invalidHeaderMessage = stringResource(R.string.agent_mcp_header_invalid)
    val forbiddenHeaderMessage = stringResource(R.string.agent_mcp_header_forbidden)
    val tooManyHeadersMessage = stringResource(R.string.agent_mcp_headers_too_many)
    val tooLargeHeadersMessage = stringResource(R.string.agent_mcp_headers_too_large)
    // Maps validator reason codes to localized text. An unrecognized code yields null, so the
    // submit still stops but no message is shown.
    val messageForReason = { reason: String ->
        when (reason) {
            "agent_mcp_name_invalid" -> invalidNameMessage
            "agent_mcp_url_invalid" -> invalidUrlMessage
            "agent_mcp_token_invalid" -> invalidTokenMessage
            "agent_mcp_header_invalid" -> invalidHeaderMessage
            "agent_mcp_header_forbidden" -> forbiddenHeaderMessage
            "agent_mcp_headers_too_many" -> tooManyHeadersMessage
            "agent_mcp_headers_too_large" -> tooLargeHeadersMessage
            else -> null
        }
    }
    // Remembered so the Save text in the trailing slot and the submit logic installed inside the
    // sheet content share one holder across recompositions.
    val submit = remember { McpSubmitAction() }
    val credentialsRequiredMessage = stringResource(R.string.agent_mcp_needs_credentials)

    // The title follows the connection parameter, not current, so it stays "add" even after the
    // first save has produced a pending connection. While isBusy is true the sheet is not
    // dismissible.
    AgentWorkspaceSheet(
        title = stringResource(if (connection == null) R.string.agent_mcp_add else R.string.agent_mcp_edit),
        onDismiss = onDismiss,
        dismissible = !isBusy,
        trailing = {
            if (isBusy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 1.5.dp)
            else {
                // Save submits with connectAfterSave false, which means the typed token is
                // validated too.
                Text(
                    stringResource(R.string.agent_mcp_save),
                    modifier = Modifier
                        .clickable { submit.invoke(false) }
                        .padding(8.dp),
                    color = colors.text_color_1
                )
            }
        }
    ) {
        // Read inside the content lambda, so the dismiss handler comes from whatever the sheet
        // provides to its content; the submit lambda below captures it.
        val ownerDismiss = LocalAgentSheetDismiss.current
        // Reinstalls the submit lambda after every successful composition, so a click always sees
        // the latest name, url, token, headers and current rather than values captured in an
        // earlier frame.
        SideEffect {
            // Rows whose name is blank and whose value is empty are dropped, so ("  ", "")
            // disappears but ("", "x") stays with key "". Names are trimmed and values are not. If
            // two rows trim to the same name, associate keeps the later row's value.
            submit.invoke = invoke@{ connectAfterSave ->
                val cleanHeaders = headers
                    .filterNot { it.first.isBlank() && it.second.length <= 0 }
                    .associate { it.first.trim() to it.second }
                // The layout check runs on the raw rows before cleaning, so it also sees rows that
                // the filter above discards. A non-null layout reason skips the field validation.
                val layoutReason = AgentCustomMcpValidator.headerRowsError(headers)
                // On the OAuth-continue path the validator receives an empty token, while onSave
                // below still receives the trimmed typed token.
                val validationReason = layoutReason ?: AgentCustomMcpValidator.validate(
                    name = name.trim(),
                    url = url.trim(),
                    token = if (connectAfterSave) "" else token.trim(),
                    headers = cleanHeaders,
                    editing = current != null,
                    replaceHeaders = replaceHeaders
                )
                // On failure the reason's message is shown and onSave is not called.
                if (validationReason != null) {
                    localError = messageForReason(validationReason)
                    return@invoke
                }
                localError = null
                // The arguments are current (null when adding), trimmed name, url and token, the
                // cleaned header map, the replace flag and connectAfterSave, followed by the
                // completion callback that receives the saved connection.
                onSave(
                    current,
                    name.trim(),
                    url.trim(),
                    token.trim(),
                    cleanHeaders,
                    replaceHeaders,
                    connectAfterSave
                ) { saved ->
                    pending = saved
                    // Clearing url, token and headers after a save makes the edit-mode "keep"
                    // placeholders show, since current is now non-null.
                    token = ""
                    url = ""
                    headers.clear()
                    replaceHeaders = false
                    // An "active" connection closes the sheet. An unauthenticated OAuth connection
                    // starts authorization and closes the sheet once that completes. Any other
                    // state stays open and shows the credentials-required message.
                    when {
                        saved.state == "active" -> ownerDismiss(onDismiss)
                        saved.authType == "oauth" -> onAuthorize(saved) { ownerDismiss(onDismiss) }
                        else -> localError = credentialsRequiredMessage
                    }
                }
            }
        }
        // The third argument is the effect block. It restarts whenever the current connection's id
        // or state changes, and it receives the error state holder so it can set or clear the
        // credentials message.
        LaunchedEffect(
            current?.id,
            current?.state,
            AgentCustomMcpSheetCredentialsErrorSetter(current, credentialsRequiredMessage, localErrorState)
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                "Custom MCP",
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(colors.bg_color_1, RoundedCornerShape(10.dp))
                    .padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Editing is disabled while busy, so no values change while a save, authorization
                // or disconnect is running.
                McpFormField(name, { name = it }, stringResource(R.string.agent_mcp_name), enabled = !isBusy)
                HorizontalDivider(color = colors.divider_color_1)
                // A new connection shows a sample URL as the placeholder. An existing one shows
                // the keep-URL hint, since a blank field is what gets submitted after a save.
                McpFormField(
                    url,
                    { url = it },
                    if (current == null) "https://example.com/mcp" else stringResource(R.string.agent_mcp_keep_url),
                    keyboardType = KeyboardType.Uri,
                    enabled = !isBusy
                )
                // The server origin of an existing connection is shown under the URL field,
                // because the field itself is cleared after each save.
                current?.serverOrigin?.let { origin ->
                    Text(
                        origin,
                        Modifier.padding(bottom = 12.dp),
                        color = colors.text_color_4,
                        style = AppTextStyle.c5_12px_regular
                    )
                }
            }
            Text(
                stringResource(R.string.agent_mcp_auth),
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular
            )
            // Masked with a password keyboard. Its placeholder switches to the keep-token hint
            // once a connection exists.
            McpFormField(
                token,
                { token = it },
                if (current == null) "Bearer Token" else stringResource(R.string.agent_mcp_keep_token),
                Modifier
                    .fillMaxWidth()
                    .background(colors.bg_color_1, RoundedCornerShape(10.dp))
                    .padding(horizontal = 14.dp),
                isPassword = true,
                enabled = !isBusy
            )
            Text(
                stringResource(R.string.agent_mcp_headers_title),
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(colors.bg_color_1, RoundedCornerShape(10.dp))
                    .padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // The replace-headers switch appears only when editing, so a new connection always
                // submits replaceHeaders as false.
                if (current != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(R.string.agent_mcp_replace_headers),
                            Modifier.weight(1f),
                            color = colors.text_color_1,
                            style = AppTextStyle.c3_14px_regular
                        )
                        Switch(
                            replaceHeaders,
                            { replaceHeaders = it },
                            enabled = !isBusy
                        )
                    }
                }
                headers.forEachIndexed { index, header ->
                    Column(verticalArrangement = Arrangement.Top) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The row index is captured in the lambda. getOrNull drops an edit
                            // that arrives after the row at that index has been removed, instead
                            // of throwing.
                            McpFormField(
                                header.first,
                                { value -> headers.getOrNull(index)?.let { headers[index] = value to it.second } },
                                stringResource(R.string.agent_mcp_header_name),
                                Modifier.weight(1f),
                                enabled = !isBusy
                            )
                            AgentIconAction(
                                R.drawable.ic_agent_composer_remove,
                                stringResource(R.string.agent_remove),
                                colors.main_color_R1,
                                !isBusy,
                                Modifier.size(32.dp)
                            ) {
                                // Removal shifts the later rows down one index, and the next
                                // recomposition rebuilds their lambdas with the new indices.
                                headers.removeAt(index)
                            }
                        }
                        // Header values are masked like the token and are submitted untrimmed.
                        McpFormField(
                            header.second,
                            { value -> headers.getOrNull(index)?.let { headers[index] = it.first to value } },
                            stringResource(R.string.agent_mcp_header_value),
                            isPassword = true,
                            enabled = !isBusy
                        )
                        HorizontalDivider(color = colors.divider_color_1)
                    }
                }
                // Adds an empty row only while there are fewer than 64 rows and nothing is busy.
                // The colour switches to the muted tone in the same cases where the click is
                // disabled.
                Text(
                    stringResource(R.string.agent_mcp_add_header),
                    Modifier
                        .fillMaxWidth()
                        .clickable(enabled = headers.size < 64 && !isBusy) { headers.add("" to "") }
                        .padding(vertical = 14.dp),
                    color = if (headers.size < 64 && !isBusy) colors.main_color_B1 else colors.text_color_4,
                    style = AppTextStyle.c3_14px_regular
                )
            }
            (externalError ?: localError)?.let {
                // An externalError from the caller takes priority over the locally produced
                // validation or credentials message.
                Text(
                    it,
                    color = colors.main_color_R1,
                    style = AppTextStyle.c5_12px_regular
                )
            }
            // Shown for an OAuth connection that is not yet active. It runs the same submit with
            // connectAfterSave true, so the typed token is not validated on this path.
            if (current?.authType == "oauth" && current.state != "active") {
                Text(
                    stringResource(R.string.agent_mcp_continue_oauth),
                    Modifier
                        .fillMaxWidth()
                        .background(colors.bg_color_1, RoundedCornerShape(10.dp))
                        .clickable(enabled = !isBusy) { submit.invoke(true) }
                        .padding(14.dp),
                    color = colors.main_color_B1
                )
            }
            // Offered for any existing connection whose state is not "disconnected". It only opens
            // the confirmation sheet.
            if (current != null && current.state != "disconnected") {
                Text(
                    stringResource(R.string.agent_connector_disconnect),
                    Modifier
                        .fillMaxWidth()
                        .background(colors.bg_color_1, RoundedCornerShape(10.dp))
                        .clickable(enabled = !isBusy) { showDisconnectConfirm = true }
                        .padding(14.dp),
                    color = colors.main_color_R1
                )
            }
        }
    }
    // The confirmation targets whatever connection is current, including a pending one just
    // returned by onSave.
    val targetConnection = current
    if (showDisconnectConfirm && targetConnection != null) {
        ModalBottomSheet(
            onDismissRequest = { showDisconnectConfirm = false },
            containerColor = colors.bg_color_6
        ) {
            Text(
                stringResource(R.string.agent_mcp_disconnect_confirm),
                Modifier.padding(20.dp),
                color = colors.text_color_4,
                style = AppTextStyle.c4_14px_medium
            )
            Text(
                stringResource(R.string.agent_connector_disconnect),
                Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The confirmation closes first, and onDismiss is passed to onDisconnect
                        // as its completion so the outer sheet closes once disconnecting finishes.
                        showDisconnectConfirm = false
                        onDisconnect(targetConnection, onDismiss)
                    }
                    .padding(20.dp),
                color = colors.main_color_R1
            )
            Text(
                stringResource(R.string.cancel),
                Modifier
                    .fillMaxWidth()
                    .clickable { showDisconnectConfirm = false }
                    .padding(20.dp),
                color = colors.text_color_1
            )
        }
    }
}

/**
 * A single-line text field with no border. Callers supply padding and the background through
 * modifier.
 */
@Composable
private fun McpFormField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean = true
) {
    val colors = localAppColors.current
    Box(modifier.padding(vertical = 14.dp), contentAlignment = Alignment.TopStart) {
        // The label acts as a placeholder: it is drawn under the text field in the same Box and
        // only while the value is empty.
        if (value.isEmpty()) Text(label, color = colors.text_color_4, style = AppTextStyle.c3_14px_regular)
        // A password field always uses the Password keyboard and masking, overriding any
        // keyboardType passed in. Autocorrect is off for every field.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            textStyle = AppTextStyle.c3_14px_regular.copy(color = colors.text_color_1),
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = false,
                keyboardType = if (isPassword) KeyboardType.Password else keyboardType
            ),
            singleLine = true,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        )
    }
}
