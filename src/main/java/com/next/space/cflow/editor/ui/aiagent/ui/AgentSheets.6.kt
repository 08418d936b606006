package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.next.space.cflow.editor.ui.aiagent.model.AgentExecutorType
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskSummary
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentHistoryDialog(
    state: AgentHistoryDialogState,
    colors: AppColors,
    onDismiss: () -> Unit,
    onItemClick: (String?) -> Unit,
    onNewChat: () -> Unit,
    onSearchChange: (String) -> Unit,
    onScopeChange: (AgentHistoryScope) -> Unit,
    createPermissionLabel: String? = null,
    onLoadMore: () -> Unit = {},
) {
    // The local draft is keyed on state.keyword, so an external keyword change resets it, while
    // typing keeps the draft without waiting for the state to round-trip.
    var searchDraft by remember(state.keyword) { mutableStateOf(state.keyword) }
    val showCreatePermission = !createPermissionLabel.isNullOrBlank()
    val showError = state.errorMessage != null
    val listState = rememberLazyListState()

    // 接近底部时触发分页。
    LaunchedEffect(listState, state.pagingState) {
        // This reads the layout inside snapshotFlow so that every scroll re-evaluates the
        // condition without recomposing the dialog.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val total = layoutInfo.totalItemsCount
            val last = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // The list counts as near the end when the last visible index is within three of the
            // total. With 20 items, index 17 or higher qualifies. An empty layout gives -1 >= -3,
            // which is true, so an empty list also counts as near the end.
            last >= total - 3
        }
            .distinctUntilChanged()
            .collectLatest { nearEnd ->
                if (
                    nearEnd &&
                    state.canLoadMore &&
                    state.pagingState != AgentHistoryPagingState.Loading &&
                    state.pagingState != AgentHistoryPagingState.LoadingMore
                ) {
                    onLoadMore()
            }
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.white_0f0f20_bg_color_3_EDF0FB_bg_color_2,
        dragHandle = null,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.88f)
                .padding(PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 20.dp)),
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.agent_history_title),
                    style = AppTextStyle.c2_15px_semibold,
                    color = colors.text_color_1,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onDismiss) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = stringResource(R.string.close),
                        tint = colors.text_color_3,
                        modifier = Modifier.size(24.dp),
                    )
                }
            }

            // takeIf/let renders the permission row only when the label is non-blank, so orEmpty
            // below never actually yields an empty label.
            showCreatePermission.takeIf { it }?.let {
                Spacer(Modifier.height(8.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.agent_history_new_permission),
                        style = AppTextStyle.c6_12px_regular,
                        color = colors.text_color_2,
                        modifier = Modifier.weight(1f),
                    )
                    Text(
                        text = createPermissionLabel.orEmpty(),
                        style = AppTextStyle.c6_12px_medium,
                        color = colors.main_color_B1,
                    )
                }
            }

            Spacer(Modifier.height(12.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(colors.bg_color_0_00000F_white, RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                BasicTextField(
                    value = searchDraft,
                    onValueChange = {
                        searchDraft = it
                        onSearchChange(it)
                    },
                    singleLine = true,
                    textStyle = AppTextStyle.c3_14px_regular.copy(color = colors.text_color_1),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearchChange(searchDraft) }),
                    decorationBox = { innerTextField ->
                        Box {
                            if (searchDraft.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.agent_history_search_hint),
                                    style = AppTextStyle.c3_14px_regular,
                                    color = colors.text_color_4,
                                )
                            }
                            innerTextField()
                        }
                    },
                )
            }

            Spacer(Modifier.height(10.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                listOf(
                    AgentHistoryScope.ALL to R.string.agent_history_scope_all,
                    AgentHistoryScope.MINE to R.string.agent_history_scope_mine,
                    AgentHistoryScope.SHARED_BY_ME to R.string.agent_history_scope_shared_by_me,
                ).forEach { (scope, labelRes) ->
                    Text(
                        text = stringResource(labelRes),
                        style = AppTextStyle.c6_12px_medium,
                        color = if (state.scope == scope) colors.main_color_B1 else colors.text_color_2,
                        modifier = Modifier.clickable { onScopeChange(scope) },
                    )
                }
            }

            Spacer(Modifier.height(12.dp))
            // The order decides what shows: loading wins over an error, an error wins over the
            // item list, and the empty hint appears only when nothing is loading and no error is
            // set. The list owns listState, so pagination can only react while the list branch is
            // shown.
            when {
                state.isLoading -> {
                    Box(
                        Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            color = colors.main_color_B1,
                            modifier = Modifier.size(28.dp),
                            strokeWidth = 2.dp,
                        )
                    }
                }

                showError -> {
                    Column(
                        Modifier.fillMaxWidth().weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = state.errorMessage.orEmpty(),
                            style = AppTextStyle.c3_14px_regular,
                            color = colors.text_color_3,
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = stringResource(R.string.retry),
                            style = AppTextStyle.c3_14px_medium,
                            color = colors.main_color_B1,
                            modifier = Modifier.clickable { onScopeChange(state.scope) },
                        )
                    }
                }

                state.items.isEmpty() -> {
                    Box(
                        Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = stringResource(R.string.agent_history_empty),
                            style = AppTextStyle.c3_14px_regular,
                            color = colors.text_color_3,
                        )
                    }
                }

                else -> {
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        contentPadding = PaddingValues(bottom = 24.dp),
                    ) {
                        items(
                            items = state.items,
                            key = { it.id },
                        ) { item ->
                            TaskItemCard(
                                item = item,
                                colors = colors,
                                onClick = { onItemClick(item.id) },
                            )
                        }
                        // This manual load-more row is shown alongside the scroll-triggered
                        // paging. It calls onLoadMore without the paging-state guard.
                        if (state.canLoadMore) {
                            item {
                                Text(
                                    text = stringResource(R.string.agent_history_load_more),
                                    style = AppTextStyle.c6_12px_medium,
                                    color = colors.main_color_B1,
                                    modifier = Modifier
                                        .clickable(onClick = onLoadMore)
                                        .padding(8.dp),
                                )
                            }
                        }
                        if (state.pagingState == AgentHistoryPagingState.LoadingMore) {
                            item {
                                Box(
                                    Modifier.fillMaxWidth().padding(vertical = 12.dp),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(20.dp),
                                        strokeWidth = 2.dp,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            Row(
                Modifier.fillMaxWidth().padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.agent_history_list_footer),
                    style = AppTextStyle.c6_12px_regular,
                    color = colors.text_color_3,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = stringResource(R.string.agent_history_new_agent),
                    style = AppTextStyle.c6_12px_medium,
                    color = colors.main_color_B1,
                    modifier = Modifier.clickable { onNewChat() },
                )
            }
        }
    }
}

@Composable
private fun TaskItemCard(
    item: AgentTaskSummary,
    colors: AppColors,
    onClick: () -> Unit,
) {
    // Any executor type other than DELEGATED is shown as owned, including types added later.
    val isOwner = item.executorType != AgentExecutorType.DELEGATED
    Column(
        Modifier
            .fillMaxWidth()
            .background(colors.bg_color_0_00000F_white, RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(8.dp),
    ) {
        Text(
            text = item.title.ifBlank { stringResource(R.string.agent_history_untitled) },
            style = AppTextStyle.c2_15px_semibold,
            color = colors.text_color_1,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // 第一行：agent 头像（loading）+ agent 名称 + 更新时间
        Row(
            Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AgentAvatar(avatarUrl = item.iconUrl, size = 24.dp, showLoadingRing = true)
            Spacer(Modifier.width(6.dp))
            Text(
                text = item.agentName,
                style = AppTextStyle.c6_12px_regular,
                color = colors.text_color_2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            Text(
                text = formatHistoryDateTime(item.updateTime, item.executeTime),
                style = AppTextStyle.c6_12px_regular,
                color = colors.text_color_3,
            )
        }
        item.taskResult?.let {
            Text(
                text = it,
                style = AppTextStyle.c6_12px_regular,
                color = colors.text_color_2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        // 第二行：文档空间 icon + 文档名称
        Row(
            Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A blank space icon URL falls back to the bundled default drawable instead of loading
            // an empty URL.
            if (item.spaceIconUrl.isNotBlank()) {
                AgentAvatar(avatarUrl = item.spaceIconUrl, size = 16.dp)
            } else {
                Image(
                    painter = painterResource(R.drawable.icon_default_space_bg),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
            }
            Spacer(Modifier.width(6.dp))
            Text(
                text = item.spaceName.ifBlank { "-" },
                style = AppTextStyle.c6_12px_regular,
                color = colors.text_color_2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // 第三行：Owner/分享者 → 标签
        Row(
            Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = if (isOwner) {
                    // Owners see the prefix plus their name, with "-" when the name is null.
                    // Delegated items show only the sharer prefix, followed by an arrow.
                    stringResource(R.string.agent_history_owner_prefix) + (item.ownerName ?: "-")
                } else {
                    stringResource(R.string.agent_history_sharer_prefix)
                },
                style = AppTextStyle.c6_12px_regular,
                color = colors.text_color_2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.widthIn(max = 96.dp),
            )
            if (!isOwner) {
                Text(
                    text = "→",
                    style = AppTextStyle.c6_12px_regular,
                    color = colors.text_color_3,
                    modifier = Modifier.padding(horizontal = 4.dp),
                )
            } else {
                Spacer(Modifier.width(4.dp))
            }
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null or negative tagCount renders no tags. A count of 3 renders tag-1, tag-2
                // and tag-3.
                repeat((item.tagCount ?: 0).coerceAtLeast(0)) { index ->
                    Row(
                        Modifier
                            .padding(end = 4.dp)
                            .background(
                                when {
                                    // The first tag gets the translucent background and red text,
                                    // and every later tag gets the opposite pairing.
                                    index == 0 -> colors.bg_color_3_EDF0FB_bg_color_2.copy(alpha = 0.4f)
                                    else -> Color.Red
                                },
                                RoundedCornerShape(50),
                            )
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.icon_new_tag),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                        )
                        Spacer(Modifier.width(2.dp))
                        Text(
                            text = "tag-${index + 1}",
                            style = AppTextStyle.c6_12px_regular,
                            color = when {
                                index == 0 -> Color.Red
                                else -> colors.bg_color_3_EDF0FB_bg_color_2
                            },
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun AgentAvatar(
    avatarUrl: String?,
    size: Dp,
    showLoadingRing: Boolean = false,
) {
    Box(
        modifier = Modifier.size(size).clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (showLoadingRing) {
            // The ring is drawn first and the image is layered on top, 4dp smaller, so a 2dp band
            // of the ring stays visible around the avatar. A 24dp avatar shows a 20dp image.
            CircularProgressIndicator(
                modifier = Modifier.size(size),
                color = AppColors.getCurrentColors().bg_color_3_EDF0FB_bg_color_2,
                strokeWidth = 1.5.dp,
            )
        }
        AsyncImage(
            model = avatarUrl.orEmpty(),
            contentDescription = null,
            modifier = Modifier
                .size(size - if (showLoadingRing) 4.dp else 0.dp)
                .clip(CircleShape),
        )
    }
}

private fun formatHistoryDateTime(updateTime: String, fallback: String?): String {
    // A blank updateTime falls back to the second value, and "-" is shown only when both are
    // blank.
    val text = updateTime.takeIf { it.isNotBlank() } ?: fallback.orEmpty()
    if (text.isBlank()) return "-"
    // Only the leading yyyy/MM/dd and the first HH:mm:ss are kept. "2024/05/01 10:20:30.123"
    // becomes "2024/05/01 10:20:30". Text that does not start with such a date is shown unchanged,
    // and a date without a time is shown as the date alone.
    val date = Regex("""^\d{4}/\d{2}/\d{2}""").find(text)?.value ?: return text
    val time = Regex("""\d{2}:\d{2}:\d{2}""").find(text)?.value ?: return date
    return "$date $time"
}
