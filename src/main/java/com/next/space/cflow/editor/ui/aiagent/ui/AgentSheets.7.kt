package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnectorBrand
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shared across all avatars and threads; the IO fetch writes to it off the main thread, hence the
 * concurrent map.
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
    val colors = LocalAppColors.current
    val brand = AgentConnectorBrand.brand(type, name)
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
    // Favicon lookup is skipped for brands with a built-in drawable, so those never touch the
    // cache or network.
    val faviconUrl = if (builtin == null) {
        AgentConnectorBrand.faviconUrl(url, false)
    } else {
        null
    }
    // Seeded from the process-wide cache so a favicon fetched by any earlier avatar shows on first
    // frame with no reload.
    val favState = remember(faviconUrl) {
        mutableStateOf(
            faviconUrl?.let { connectorFaviconCache[it] }
        )
    }
    // Keyed on faviconUrl, so a new URL restarts the fetch. The early return skips the network
    // when there is no URL or the cache already filled the state.
    LaunchedEffect(faviconUrl) {
        if (faviconUrl == null || favState.value != null) return@LaunchedEffect
        val loaded = withContext(Dispatchers.IO, AgentSheetsConnectorAvatarFetchedClosure1x1x1(faviconUrl))
        // Only successful loads are cached, so a failed fetch (null) is retried the next time this
        // URL is composed, while still falling back to the link icon now.
        if (loaded != null) connectorFaviconCache[faviconUrl] = loaded
        favState.value = loaded
    }
    // Corner radius scales with size: the default 36 gives 9dp corners, and icons inside are 60%,
    // about 21.6dp.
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
                drawableRes = R.drawable.edit_bar_link,
                tint = colors.text_color_4,
                sizeDp = (size * 0.6f).toInt()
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
    // Grouping is recomputed only when the tasks list instance changes.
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
