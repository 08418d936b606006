/*
 * Builds a subscription screen: a horizontal row of table-name tabs sits above a vertical list of
 * recommendation cards for the selected table. The table map starts from the caller's map, or an
 * empty one, and is then collected from a flow built out of
 * SubscriptionActions.recommendTableList. The tab row and the card list share one selected-index
 * state. Each tab item receives that state, the tab row's scroll state and a coroutine scope,
 * while the card list reads the selected index to choose which table's entries to show.
 * ListItemCard draws one recommendation, opens its page on tap and collects three per-item flows
 * that set its subtitle text, the subtitle colour and an optional tag image.
 */
package com.next.space.kmmui.business.subscription

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.next.space.kmm.business.subscription.SubscriptionActions
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.base.LaunchedEffectWithCatch
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.common.localAppUiContext
import com.next.space.kmmui.navigation.AppNavController
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.PlatformImage
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.shapeRoundCorner4
import dev.icerock.moko.resources.compose.painterResource
import kotlinx.coroutines.flow.flowOf
import next.space.kmm.resource.SharedRes
import kotlin.coroutines.EmptyCoroutineContext

@Composable
fun SubscriptionCenter(
    recommendTableList: Map<String, List<SubscriptionRecommend>>? = null
) {
    // The caller's map, or an empty map, is the value used until the flow produces one. The flow
    // comes from passing the table list to SubscriptionCenterRecommendCategoryGrouper.
    val recommendMap by collectAsStateLazy(recommendTableList ?: emptyMap()) {
        // Fall back to an empty table list when it can't be obtained
        val tableList = try {
            // Any exception thrown while reading this property is caught, and a flow with one
            // empty list takes its place, so the screen still renders with no tabs.
            SubscriptionActions.recommendTableList
        } catch (e: Exception) {
            flowOf(emptyList())
        }
        SubscriptionCenterRecommendCategoryGrouper(tableList)
    }
    val colors = localAppColors.current
    // The map's key order sets the tab order, and a key's position in this list is the index
    // stored in selectedIndexState.
    val tableNames by derivedStateOf { recommendMap.keys.toList() }
    // Because the state is keyed on tableNames, the selection resets whenever the names change.
    // For example, with tabs [A, B] and B selected (index 1), a new list [A, B, C] starts again at
    // 0. An empty list gives -1, which selects nothing.
    val selectedIndexState = remember(tableNames) {
        mutableStateOf(
            if (tableNames.isNotEmpty()) 0 else -1
        )
    }
    val selectedIndex by selectedIndexState
    Column(
        modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        LazyRow(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().background(colors.main_color_w3),
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val names = tableNames
            // The positional arguments are count, key, content type and item content. The key is
            // null, so the tabs are identified by position only.
            items(
                names.size,
                null,
                SubscriptionCenterTabNullContentType(names),
                { index ->
                    SubscriptionCenterTabItemContent(
                        names,
                        selectedIndexState,
                        coroutineScope,
                        listState,
                        colors,
                    )(this, index)
                },
            )
        }
        Divider(
            modifier = Modifier.height(1.dp),
            color = colors.divider_color_2,
        )
        // The index resolves to a table name and then to that table's entries. An index of -1, an
        // index out of range or a missing entry each give an empty list. For example, index 1 with
        // names [A, B] yields recommendMap[B], or an empty list if B maps to null.
        val collection: List<SubscriptionRecommend> = remember(recommendMap, selectedIndex) {
            tableNames.getOrNull(selectedIndex)?.let {
                recommendMap[it].orEmpty()
            }.orEmpty()
        }
        val collectionState = rememberLazyListState()
        // The list is scrolled back to the top whenever the collection changes, so a newly
        // selected tab does not keep the previous tab's scroll offset.
        LaunchedEffectWithCatch(collection) {
            collectionState.scrollToItem(0)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(colors.bg_color_1),
            state = collectionState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Each card's blockId is the key function passed to the key lookup below.
            val key: (SubscriptionRecommend) -> Any = { it.blockId }
            items(
                collection.size,
                SubscriptionCenterCardKeyLookup(key, collection),
                SubscriptionCenterCardContentTypeLookup(
                    SubscriptionCenterCardNullContentType,
                    collection,
                ),
                { index -> SubscriptionCenterCardItemContent(collection)(this, index) },
            )
        }
    }
}

/**
 * Draws one recommendation as a bordered card. Tapping anywhere on the card opens the
 * recommendation's page.
 */
@Composable
internal fun ListItemCard(recommend: SubscriptionRecommend) {
    val colors = localAppColors.current
    val context = localAppUiContext.current
    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().clickableSimple {
            // The whole recommend object goes into the destination, and the current UI context is
            // passed along with it.
            AppNavController.navigateTo(
                NavDestination.SubscriptionRecommendPage(recommend),
                context
            )
        },
        shape = shapeRoundCorner4,
        border = BorderStroke(1.dp, colors.divider_color_1),
        backgroundColor = colors.main_color_w4,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The width fills the card, and the aspect ratio sets the height from that width. For
            // example, a card 357dp wide gets an image about 200dp tall.
            PlatformImage(
                recommend.imageUrl,
                Modifier.fillMaxWidth().aspectRatio(1.78534031413612565f),
                341.dp,
            )
            Divider(
                modifier = Modifier.height(1.dp),
                color = colors.divider_color_2,
            )
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 12.dp, top = 16.dp),
                color = colors.text_color_1,
                style = AppTextStyle.c2_16px_medium.noPadding,
                text = recommend.title,
            )
            // The three flows below each start from a fixed value: true, an empty string and
            // false. Until they emit, the subtitle is empty, uses the highlighted colour and shows
            // no tag.
            val isHighlighted by collectAsStateLazy(
                true,
                null,
                EmptyCoroutineContext,
                true,
                SubscriptionCenterListItemCardIsFreeFlow(recommend),
            )
            val subtitle by collectAsStateLazy(
                "",
                null,
                EmptyCoroutineContext,
                true,
                SubscriptionCenterListItemCardAccessFeeTextFlow(recommend),
            )
            val showTag by collectAsStateLazy(
                false,
                null,
                EmptyCoroutineContext,
                true,
                SubscriptionCenterListItemCardDistributionRatioFlow(recommend),
            )
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 12.dp, end = 12.dp, top = 8.dp, bottom = 12.dp)
                    .height(24.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The subtitle colour switches to text_color_4 when isHighlighted is true and is
                // text_color_1 otherwise.
                Text(
                    color = if (isHighlighted) colors.text_color_4 else colors.text_color_1,
                    style = AppTextStyle.c5_12px_regular.noPadding,
                    text = subtitle,
                )
                // The tag image is shown only after the distribution flow reports true, and it has
                // no content description.
                if (showTag) {
                    Image(
                        painter = painterResource(SharedRes.images.img_distribution_tag),
                        contentDescription = null,
                    )
                }
            }
        }
    }
}
