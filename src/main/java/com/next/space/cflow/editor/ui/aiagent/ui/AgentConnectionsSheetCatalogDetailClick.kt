package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.runtime.MutableState
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnector

/** Opens the catalog detail for a connector and clears any selected connection. */
internal class AgentConnectionsSheetCatalogDetailClick(
    private val item: AgentConnector,
    private val detailCatalogId: MutableState<String?>,
    private val detailConnectionId: MutableState<String?>,
) : () -> Unit {
    /**
     * Setting the catalog id alone is not enough; the connection id is cleared too, so a detail
     * view opened earlier from a connection row does not stay tied to that connection.
     */
    override fun invoke() {
        detailCatalogId.value = item.id
        detailConnectionId.value = null
    }
}
