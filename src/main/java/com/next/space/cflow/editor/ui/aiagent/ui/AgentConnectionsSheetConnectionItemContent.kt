package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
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
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle

/** Renders one connection row; clicking it opens the connection detail. */
class AgentConnectionsSheetConnectionItemContent(
    private val items: List<AgentConnection>,
    private val colors: AppColors,
    private val detailConnectionId: MutableState<String?>,
    private val detailCatalogId: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The row reads the item at this index from the captured list, so that list must match
        // what the lazy list was told it holds.
        val item = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.bg_color_1, RoundedCornerShape(10.dp))
                .clickable(onClick = remember(item) {
                    {
                        detailConnectionId.value = item.id
                        // A connection without a registryId falls back to its own id as the
                        // catalog id, so the catalog detail is never set to null from here.
                        detailCatalogId.value = item.registryId ?: item.id
                    }
                })
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ConnectorAvatar(
                item.name,
                item.toolkit,
                item.serverOrigin,
            )

            Spacer(Modifier.width(12.dp))

            // The weight makes the text column take the width left over, pushing the arrow icon to
            // the far end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(item.name, style = AppTextStyle.c4_14px_medium, color = colors.text_color_1, fontSize = 15.sp)
                val status = connectionStatus(item)
                Text(
                    status,
                    modifier = Modifier.padding(top = 5.dp),
                    style = AppTextStyle.c5_12px_regular,
                    color = if (item.state == "error") colors.main_color_R1 else colors.text_color_4,
                )
            }

            AgentGlyphIcon(
                resId = R.drawable.ic_arrow_right_black,
                size = 12,
                tint = colors.text_color_4,
            )
        }
    }
}
