package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.next.space.cflow.editor.ui.aiagent.model.AgentConnector
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * Renders one row of the connectors list; index comes from the lazy list and must be within items,
 * or the lookup throws.
 */
class AgentConnectionsSheetCatalogItemContent(
    private val items: List<AgentConnector>,
    private val colors: AppColors,
    private val detailCatalogIdDelegate: MutableState<String?>,
    private val detailConnectionIdDelegate: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The row reads items at call time, so the list must not shrink between counting and
        // composing.
        val connector = items[index]
        // Opens the connector's detail view when the row is tapped
        val onClick = remember(connector) {
            // The handler captures both detail state holders so a tap can set the catalog and
            // connection ids the sheet reads to show details.
            AgentConnectionsSheetCatalogDetailClick(
                connector,
                detailCatalogIdDelegate,
                detailConnectionIdDelegate,
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.bg_color_1, RoundedCornerShape(10.dp))
                .clickable(onClick = onClick)
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ConnectorAvatar(connector.name, connector.name)
            Spacer(Modifier.width(12.dp))
            Text(
                text = connector.name,
                modifier = Modifier.weight(1f),
                color = colors.text_color_1,
                fontSize = 15.sp,
                style = AppTextStyle.c4_14px_medium,
            )
            AgentGlyphIcon(
                resId = R.drawable.ic_arrow_right_black,
                tint = colors.text_color_4,
                size = 12,
            )
        }
    }
}
