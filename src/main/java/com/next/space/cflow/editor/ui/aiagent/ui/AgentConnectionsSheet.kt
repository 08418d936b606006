/*
 * Shows a bottom sheet for managing agent connections, switching between a searchable list and a
 * detail view for one connection or catalog entry. The detail target is held in two nullable ids:
 * a connection id and a catalog (registry) id. The list rows receive the state holders for both
 * ids. Every action that changes data is passed to the caller through callbacks. The composable
 * itself keeps only UI state: the search text, the two detail ids, the overflow menu flag and the
 * connection waiting for disconnect confirmation. A disconnect chosen from the overflow menu is
 * only sent to onDisconnect after the user confirms it in a second modal sheet.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnector
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * Id callbacks receive connection ids, except onAuthorize, which gets a registry id when one is
 * known. locked disables the reconnect and connect actions. customEnabled gates the "add custom"
 * row. selectedIds drives the per-connection switch.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentConnectionsDialog(
    connections: List<AgentConnection>,
    catalog: List<AgentConnector>,
    available: Boolean,
    showEmptyHint: Boolean,
    hasError: Boolean,
    errorMessage: String?,
    locked: Boolean,
    customEnabled: Boolean,
    selectedIds: Set<String>,
    onToggleSelect: (String, Boolean) -> Unit,
    onEnable: (String, Boolean) -> Unit,
    onAuthorize: (String) -> Unit,
    onDisconnect: (String) -> Unit,
    onOpenCustomForm: (AgentConnection?) -> Unit,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Held with remember, so the query survives recomposition but is reset when the dialog leaves
    // composition.
    var searchQuery by remember { mutableStateOf("") }
    // The MutableState object is kept alongside the delegate because it is passed to the row
    // builders below.
    val detailConnectionIdState = remember { mutableStateOf<String?>(null) }
    var detailConnectionId by detailConnectionIdState
    // Set on its own when the detail view is opened for a catalog entry that has no connection
    // yet.
    val detailRegistryIdState = remember { mutableStateOf<String?>(null) }
    var detailRegistryId by detailRegistryIdState
    // Controls only the overflow DropdownMenu in the detail header.
    var menuExpanded by remember { mutableStateOf(false) }
    // While non-null, the disconnect confirmation sheet at the bottom of this function is shown
    // for this connection.
    var menuConnection by remember { mutableStateOf<AgentConnection?>(null) }

    // Resolve the detail target on each composition so it reflects the latest props.
    val current = connections.find {
        // A direct id match is used first; the registry id is consulted only when no connection id
        // is set. Example: detailConnectionId = null and detailRegistryId = "x"; once the caller
        // adds a connection with registryId "x", the detail view switches to that connection with
        // no extra state change.
        it.id == detailConnectionId ||
            (detailConnectionId == null && detailRegistryId != null && it.registryId == detailRegistryId)
    }
    // Null when no registry id is set or the catalog does not contain it; the detail view then
    // relies on current alone.
    val connector = catalog.find { it.id == detailRegistryId }
    // Detail mode can be active even if neither current nor connector resolves, so the title and
    // body below fall back to the generic title or empty text.
    val showDetail = detailRegistryId != null || detailConnectionId != null

    // Remembered so the same lambda instance is reused across recompositions; it is passed as the
    // header's back action and also called by the effect below.
    val clearDetail = remember {
        {
            detailConnectionId = null
            detailRegistryId = null
        }
    }
    // If the connection being viewed is gone, return to the list.
    LaunchedEffect(connections) {
        // Only a connection-id target is checked. A registry-only target stays open when no
        // connection matches, because the catalog entry can still be shown.
        if (detailConnectionId != null && connections.none { it.id == detailConnectionId }) clearDetail()
    }

    // Arguments are the title, the dismiss callback and a back action that is null in list mode,
    // so the back action exists only in detail mode.
    AgentWorkspaceSheet(
        if (showDetail) {
            current?.name ?: connector?.name
                ?: stringResource(com.next.space.cflow.resources.R.string.agent_connectors_title)
        } else {
            stringResource(com.next.space.cflow.resources.R.string.agent_connectors_title)
        },
        onDismiss,
        if (showDetail) clearDetail else null,
        trailing = {
            if (current != null && (current.provider == "custom" || current.state != "active")) {
                Box {
                    AgentIconAction(
                        com.next.space.cflow.resources.R.drawable.more_icon,
                        stringResource(com.next.space.cflow.resources.R.string.agent_more_actions),
                        modifier = Modifier.size(36.dp),
                        onClick = { menuExpanded = true },
                    )
                    DropdownMenu(
                        expanded = menuExpanded,
                        onDismissRequest = { menuExpanded = false },
                        containerColor = colors.bg_color_6,
                        tonalElevation = 0.dp,
                    ) {
                        // Custom connections get Edit and Disconnect. Disconnect does not call
                        // onDisconnect directly; it stores the connection in menuConnection to
                        // open the confirmation sheet.
                        if (current.provider == "custom") {
                            DropdownMenuItem(
                                text = {
                                    Text(stringResource(com.next.space.cflow.resources.R.string.agent_connector_edit))
                                },
                                onClick = {
                                    menuExpanded = false
                                    onOpenCustomForm(current)
                                },
                            )
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(com.next.space.cflow.resources.R.string.agent_connector_disconnect),
                                        color = colors.main_color_R1,
                                    )
                                },
                                onClick = {
                                    menuExpanded = false
                                    menuConnection = current
                                },
                            )
                        } else {
                            // Non-custom connections get Reconnect, which authorizes with the
                            // registry id and falls back to the connection id. It is disabled
                            // while locked.
                            DropdownMenuItem(
                                text = {
                                    Text(stringResource(com.next.space.cflow.resources.R.string.agent_connector_reconnect))
                                },
                                onClick = {
                                    menuExpanded = false
                                    onAuthorize(current.registryId ?: current.id)
                                },
                                enabled = !locked,
                            )
                        }
                    }
                }
            }
        },
    ) {
        // List mode: search field, then the added connections, then catalog entries that have no
        // connection, then the custom-connector row.
        if (!showDetail) {
            AgentCatalogSearch(
                searchQuery,
                { searchQuery = it },
                stringResource(com.next.space.cflow.resources.R.string.agent_connectors_search),
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            )
            // Blank text shows everything; otherwise the trimmed query is matched
            // case-insensitively, so "  git " matches "GitHub".
            val filteredConnections = connections.filter {
                searchQuery.isBlank() || it.name.contains(searchQuery.trim(), ignoreCase = true)
            }
            // Catalog entries that already have a connection are listed with the added ones.
            val filteredCatalog = catalog.filter { entry ->
                connections.none { it.registryId == entry.id } &&
                    (searchQuery.isBlank() || entry.name.contains(searchQuery.trim(), ignoreCase = true))
            }
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The unavailable notice is one more row; the lists below still render.
                if (!available) {
                    item {
                        Text(
                            stringResource(com.next.space.cflow.resources.R.string.agent_connectors_unavailable),
                            color = colors.text_color_4,
                        )
                    }
                }
                // The error row uses the caller's message or a generic one, and offers a retry
                // link wired to onRetry.
                if (hasError) {
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                errorMessage
                                    ?: stringResource(com.next.space.cflow.resources.R.string.agent_request_error),
                                modifier = Modifier.weight(1f),
                                color = colors.main_color_R1,
                            )
                            Text(
                                stringResource(com.next.space.cflow.resources.R.string.agent_retry),
                                modifier = Modifier.clickable(onClick = onRetry).padding(8.dp),
                                color = colors.main_color_B1,
                            )
                        }
                    }
                }
                // The empty hint needs the caller's flag and both filtered lists to be empty, so a
                // search with no matches shows it only if showEmptyHint is true.
                if (showEmptyHint && filteredConnections.isEmpty() && filteredCatalog.isEmpty()) {
                    item {
                        AgentNoSearchResultState(modifier = Modifier.height(280.dp))
                    }
                }
                // The "added" header is emitted only when at least one connection passes the
                // filter.
                if (filteredConnections.isNotEmpty()) {
                    item {
                        Text(
                            stringResource(com.next.space.cflow.resources.R.string.agent_connectors_added),
                            color = colors.text_color_4,
                            style = AppTextStyle.c5_12px_regular,
                        )
                    }
                }
                // Rows are keyed by connection id, so ids must be unique within the filtered list;
                // LazyColumn rejects duplicate keys.
                items(
                    count = filteredConnections.size,
                    key = AgentConnectionsSheetConnectionKeyAtIndex(
                        { conn: AgentConnection -> conn.id },
                        filteredConnections,
                    ),
                    contentType = AgentConnectionsSheetConnectionContentTypeAtIndex(
                        AgentConnectionsSheetConnectionNullContentType,
                        filteredConnections,
                    ),
                    itemContent = { index -> AgentConnectionsSheetConnectionItemContent(
                        filteredConnections,
                        colors,
                        detailConnectionIdState,
                        detailRegistryIdState,
                    )(this, index) },
                )
                // The "available" header is emitted only when at least one unconnected catalog
                // entry matches.
                if (filteredCatalog.isNotEmpty()) {
                    item {
                        Text(
                            stringResource(com.next.space.cflow.resources.R.string.agent_connectors_available),
                            color = colors.text_color_4,
                            style = AppTextStyle.c5_12px_regular,
                        )
                    }
                }
                // Catalog rows are keyed by entry id. The two detail state holders are passed in
                // the opposite order from the connection rows: registry state first, then
                // connection state.
                items(
                    count = filteredCatalog.size,
                    key = AgentConnectionsSheetCatalogKeyAtIndex(
                        { entry: AgentConnector -> entry.id },
                        filteredCatalog,
                    ),
                    contentType = AgentConnectionsSheetCatalogContentTypeAtIndex(
                        AgentConnectionsSheetCatalogNullContentType,
                        filteredCatalog,
                    ),
                    itemContent = { index -> AgentConnectionsSheetCatalogItemContent(
                        filteredCatalog,
                        colors,
                        detailRegistryIdState,
                        detailConnectionIdState,
                    )(this, index) },
                )
                // Always the last row of the list. When customEnabled is false it is not clickable
                // and is drawn in the muted text color.
                item {
                    Text(
                        stringResource(com.next.space.cflow.resources.R.string.agent_connectors_add_custom),
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colors.bg_color_1, RoundedCornerShape(10.dp))
                            .clickable(enabled = customEnabled) { onOpenCustomForm(null) }
                            .padding(14.dp),
                        color = if (customEnabled) colors.main_color_B1 else colors.text_color_4,
                    )
                }
            }
        } else {
            // Detail mode: a header card, an actions card and an optional error line.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colors.bg_color_1, RoundedCornerShape(12.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        // The name and toolkit come from the connection when one exists, otherwise
                        // from the catalog entry. The avatar size is 56.
                        ConnectorAvatar(
                            current?.name ?: connector?.name ?: "",
                            current?.toolkit ?: connector?.name,
                            current?.serverOrigin,
                            56,
                        )
                        Text(
                            current?.name ?: connector?.name ?: "",
                            color = colors.text_color_1,
                            fontSize = 24.sp,
                            style = AppTextStyle.h4_16px_medium,
                        )
                        // Precedence is catalog description, then the generic custom-connector
                        // text for custom connections, then empty. Empty or blank text hides the
                        // description line.
                        val description = connector?.description
                            ?: if (current?.provider == "custom") {
                                stringResource(com.next.space.cflow.resources.R.string.agent_connector_custom_description)
                            } else {
                                ""
                            }
                        if (description.isNotBlank()) {
                            Text(
                                description,
                                color = colors.text_color_4,
                                fontSize = 16.sp,
                                style = AppTextStyle.c3_14px_regular,
                            )
                        }
                    }
                }
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colors.bg_color_1, RoundedCornerShape(12.dp))
                            .padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            AgentGlyphIcon(
                                com.next.space.cflow.resources.R.drawable.edit_bar_link,
                                tint = colors.text_color_4,
                                size = 18,
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                stringResource(com.next.space.cflow.resources.R.string.agent_connector_connect),
                                modifier = Modifier.weight(1f),
                                color = colors.text_color_1,
                            )
                            // Status text shows the connection's status when one exists. Otherwise
                            // it shows the connect label for a configured catalog entry, or "not
                            // configured".
                            Text(
                                current?.let { connectionStatus(it) }
                                    ?: stringResource(
                                        if (connector?.configured == true) {
                                            com.next.space.cflow.resources.R.string.agent_connector_connect
                                        } else {
                                            com.next.space.cflow.resources.R.string.agent_connector_not_configured
                                        },
                                    ),
                                color = colors.text_color_4,
                            )
                        }
                        // Three cases. A selectable connection gets a use-for-task switch. An
                        // active connection that is not selectable gets an Enable link. Everything
                        // else gets a Connect link.
                        if (current != null && current.selectable) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    stringResource(com.next.space.cflow.resources.R.string.agent_connector_use_for_task),
                                    modifier = Modifier.weight(1f),
                                    color = colors.text_color_1,
                                )
                                // The switch reflects selectedIds; toggling it only reports the
                                // new value, and the caller must update selectedIds for the switch
                                // to move.
                                Switch(
                                    checked = current.id in selectedIds,
                                    onCheckedChange = { checked ->
                                        onToggleSelect(current.id, checked)
                                    },
                                )
                            }
                        } else if (current?.state == "active") {
                            // current is non-null here because its state equals "active". Enable
                            // always passes true.
                            Text(
                                stringResource(com.next.space.cflow.resources.R.string.agent_connector_enable),
                                modifier = Modifier
                                    .clickable { onEnable(current.id, true) }
                                    .padding(vertical = 8.dp),
                                color = colors.main_color_B1,
                            )
                        } else {
                            // Enabled when not locked and either a connection exists or the
                            // catalog entry is configured. Example: no connection,
                            // connector.configured = false gives a muted label that cannot be
                            // clicked.
                            Text(
                                stringResource(com.next.space.cflow.resources.R.string.agent_connector_connect),
                                modifier = Modifier
                                    .clickable(
                                        enabled = !locked && (current != null || connector?.configured == true),
                                    ) {
                                        // Custom connections open the edit form instead of
                                        // authorizing.
                                        if (current?.provider == "custom") {
                                            onOpenCustomForm(current)
                                        } else {
                                            // The authorize id prefers the connection's registry
                                            // id, then the catalog id, then the connection's own
                                            // id.
                                            onAuthorize(current?.registryId ?: connector?.id ?: current?.id ?: "")
                                        }
                                    }
                                    .padding(vertical = 8.dp),
                                color = if (!locked && (current != null || connector?.configured == true)) {
                                    colors.main_color_B1
                                } else {
                                    colors.text_color_4
                                },
                            )
                        }
                    }
                }
                // In detail mode the error is shown without a retry link.
                if (hasError) {
                    item {
                        Text(
                            errorMessage ?: stringResource(com.next.space.cflow.resources.R.string.agent_request_error),
                            color = colors.main_color_R1,
                        )
                    }
                }
            }
        }
    }

    // The confirmation sheet is drawn outside the workspace sheet and uses the connection captured
    // when Disconnect was picked, not the current detail target.
    menuConnection?.let { connection ->
        ModalBottomSheet(
            onDismissRequest = { menuConnection = null },
            containerColor = colors.bg_color_6,
        ) {
            Text(
                stringResource(com.next.space.cflow.resources.R.string.agent_connector_disconnect),
                modifier = Modifier.padding(20.dp),
                color = colors.text_color_4,
                style = AppTextStyle.c4_14px_medium,
            )
            Text(
                stringResource(com.next.space.cflow.resources.R.string.agent_connector_disconnect),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The state is cleared first so the sheet closes, then the disconnect is
                        // reported. If the connection then disappears from connections, the
                        // LaunchedEffect above returns the dialog to the list.
                        menuConnection = null
                        onDisconnect(connection.id)
                    }
                    .padding(20.dp),
                color = colors.main_color_R1,
            )
            // Cancel and dismissing the sheet both just clear menuConnection; no callback is made.
            Text(
                stringResource(com.next.space.cflow.resources.R.string.cancel),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { menuConnection = null }
                    .padding(20.dp),
                color = colors.text_color_1,
            )
        }
    }
}

/**
 * Maps a connection's state string to a status label. The order of the branches matters: an active
 * connection with enabled = false reads as disabled before the plain active case is checked.
 */
@Composable
internal fun connectionStatus(connection: AgentConnection): String =
    stringResource(
        when {
            connection.state == "active" && !connection.enabled ->
                com.next.space.cflow.resources.R.string.agent_connector_disabled
            connection.state == "active" -> com.next.space.cflow.resources.R.string.agent_connector_active
            connection.state == "error" -> com.next.space.cflow.resources.R.string.agent_connector_error
            connection.state == "pending" -> com.next.space.cflow.resources.R.string.agent_connector_pending
            else -> com.next.space.cflow.resources.R.string.agent_connector_disconnected
        },
    )
