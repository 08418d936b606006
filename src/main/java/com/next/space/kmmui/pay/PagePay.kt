/*
 * Renders the upgrade purchase screen for a workspace, with two tabs: space plans and AI usage
 * plans. PagePay owns the screen state: the tab, the billing period, the workspace id, its space
 * block, its current plan, and a plan list that is fetched once per tab and then cached. The
 * selected plan is the one whose month count matches the chosen period, and a new expiry date is
 * computed from it. The scrolling body shows the header, period picker, expiry line and rights
 * table; FixHeader is layered on top with tabs whose background fades in while scrolling; Footer
 * is pinned at the bottom with the price, a breakdown sheet and the pay button, and it reports its
 * height back so the body can reserve room for it. jumpPay carries out a purchase step by step and
 * stops at the first failing step.
 */
package com.next.space.kmmui.pay

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.next.space.kmm.base.format
import com.next.space.kmm.common.AppIconType
import com.next.space.kmm.entity.Block
import com.next.space.kmm.entity.PlanDTO
import com.next.space.kmm.entity.SpacePlanDTO
import com.next.space.kmm.entity.SpaceType
import com.next.space.kmm.net.FlowusApi
import com.next.space.kmmui.base.LaunchedEffectWithCatch
import com.next.space.kmmui.base.background
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.common.LocalAppNavigator
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppIconSize
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.ImageIcon
import com.next.space.kmmui.widget.shapeRoundCorner2
import com.next.space.kmmui.widget.shapeRoundCorner6
import dev.icerock.moko.resources.compose.painterResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import next.space.kmm.resource.SharedRes
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.next.space.kmmui.navigation.AppNavigator
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.widget.clickableSimple
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import com.next.space.kmm.base.AppCoroutineExceptionHandler
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.navigation.AppNavController
import com.next.space.kmmui.widget.AppButton
import com.next.space.kmmui.widget.AppTextButton
import com.next.space.kmmui.widget.AppButtonContentPaddingDefault
import com.next.space.kmmui.widget.AppButtonStyle
import com.next.space.kmmui.widget.AppTextButtonStyle
import com.next.space.kmmui.widget.SimpleRow
import com.next.space.kmmui.widget.leftAlignLine
import com.next.space.kmmui.widget.setSideAlignLine
import com.next.space.kmmui.widget.shapeTopRoundCorner10
import com.next.space.kmmui.widget.simpleRowFirstItemRightAlignLine
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.layout.defaultMinSize
import com.next.space.kmmui.common.localAppUiContext
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.next.space.kmm.base.setLoadingView
import com.next.space.kmm.common.AppBus
import com.next.space.kmm.entity.PreOrderRequestDTO
import com.next.space.kmm.navigation.ShowPageType
import com.next.space.kmm.pay.PayCompleteEvent
import com.next.space.kmm.pay.PayContext

/**
 * Entry screen for buying an upgrade. A null workspaceId starts the id state as an empty string,
 * which makes the plan query return early; startAi chooses whether the AI tab or the space tab is
 * shown first.
 */
@Composable
fun PagePay(workspaceId: String? = null, startAi: Boolean = false) {

    val appColors = LocalAppColors.current
    // Height of the title bar area below the top inset, passed to both the body header and
    // FixHeader so the two line up.
    val titleBarHeight = 44.dp
    val mainColor = appColors.main_color_w1
    val density = LocalDensity.current
    val navigator = LocalAppNavigator.current
    val coroutineScope = rememberCoroutineScope()

    val scrollState = rememberScrollState()

    // Keyed on startAi, so a new startAi value from the caller resets the tab; otherwise a tab
    // picked by the user survives recomposition.
    val upgradeTypeState = remember(startAi) {
        mutableStateOf(if (startAi) UpgradeType.AI else UpgradeType.Space)
    }
    // Defaults to the yearly period; PayTimeGroup writes the user's choice here, which re-keys the
    // selected plan below.
    val payTimeState = remember {
        mutableStateOf(PayTime.Year)
    }
    val workspaceIdState = remember {
        mutableStateOf(workspaceId ?: "")
    }
    val spaceState = remember {
        mutableStateOf<Block?>(null)
    }
    val spacePlanState = remember {
        mutableStateOf<SpacePlanDTO?>(null)
    }
    // Height of the trailing spacer at the end of the scroll content. 126dp is only the starting
    // value; the Footer size callback replaces it once the footer has been measured.
    val fixHeaderHeight = remember {
        mutableStateOf(126.dp)
    }

    // Keyed on Unit, so it runs once while the screen stays composed. The loader runs on the IO
    // dispatcher and receives the id, space and space-plan states that the header, the expiry date
    // and the plan query read.
    LaunchedEffectWithCatch(Unit) {
        withContext(Dispatchers.IO, PagePayWorkspacePlanLoader(workspaceIdState, spaceState, spacePlanState))
    }

    val plansState = remember { mutableStateOf<List<PlanDTO>>(emptyList()) }
    // A plain remembered map, not Compose state, so writing to it triggers no recomposition. It is
    // keyed by upgrade type only, so switching back to a tab reuses the earlier list instead of
    // calling the API again.
    val plansCache = remember { mutableMapOf<UpgradeType, List<PlanDTO>>() }

    // Keyed on the pair, so the block reruns whenever the tab or the workspace id changes; while
    // the id is still empty nothing is loaded and the plan list keeps its previous value.
    LaunchedEffectWithCatch(upgradeTypeState.value to workspaceIdState.value) {
        val id = workspaceIdState.value
        if (id.isEmpty()) return@LaunchedEffectWithCatch
        val upgradeType = upgradeTypeState.value
        val plans = plansCache[upgradeType]
        if (plans != null) {
            plansState.value = plans
        } else {
            // The AI tab requests the AI usage plan list and the space tab requests the list for
            // the personal space type. A null response becomes an empty list, and that empty list
            // is cached too, so the tab is not requested again while this screen stays composed.
            val plans = if (upgradeTypeState.value == UpgradeType.AI) {
                FlowusApi.Plans.getAiUsagePlanList(id)
            } else {
                FlowusApi.Plans.getOverseaList(id, SpaceType.Personal)
            } ?: emptyList()
            plansCache[upgradeType] = plans
            plansState.value = plans
        }
    }

    val payTime = payTimeState.value
    val plans = plansState.value
    // Recreated whenever the period or the plan list changes. It picks the first plan whose
    // monthNum equals the period's month count. It is null when no plan matches or the list is
    // still empty; the pay button then does nothing and the derived texts are blank.
    val planSelectState = remember(payTime, plans) {
        mutableStateOf(plans.find { it.monthNum == payTimeState.value.monthNum })
    }
    val selectedPlan = planSelectState.value
    // New expiry date, shown under the period picker and on the success sheet. The base is the
    // current plan's endAt when it is positive, otherwise now; the plan's months are added in the
    // system time zone, using 1 when monthNum is null. For example, a plan ending in two months
    // plus a 12-month plan gives a date fourteen months from today. The text is empty when no plan
    // is selected.
    val selectedPlanTimeStr = selectedPlan?.let {
        val temp = spacePlanState.value
        val expireTime = temp?.endAt?.takeIf { it > 0 }?.let {
            Instant.fromEpochMilliseconds(it)
        } ?: Clock.System.now()
        val time = expireTime.plus(
            value = it.monthNum ?: 1,
            unit = DateTimeUnit.MONTH, TimeZone.currentSystemDefault()
        )
        time.format("yyyy/MM/dd")
    } ?: ""

    val safeAreaInsets = WindowInsets.safeDrawing
    // The root box stacks three layers: the scrolling body, the fixed header above it, and the
    // footer aligned to the bottom. Bottom safe-area insets are marked as consumed for everything
    // inside.
    Box(
        Modifier
            .fillMaxSize()
            .background(mainColor)
            .consumeWindowInsets(safeAreaInsets.only(WindowInsetsSides.Bottom))
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            Box {
                // Remembered per insets value and applied to both the crossfading background and
                // the workspace row, so the two cover exactly the same area: the top inset, then
                // the 44dp title bar, then 24dp of vertical padding around a 36dp-tall content
                // band.
                val headerModifier = remember(safeAreaInsets) {
                    Modifier
                        .windowInsetsPadding(safeAreaInsets.only(WindowInsetsSides.Top))
                        .fillMaxWidth()
                        .padding(top = titleBarHeight)
                        .padding(horizontal = 16.dp, vertical = 24.dp)
                        .height(36.dp)
                }
                // Crossfades between the space and AI header images when the tab changes; the
                // workspace row is drawn on top of whichever image is showing.
                Crossfade(upgradeTypeState.value) { type ->
                    when (type) {
                        UpgradeType.Space -> Box(
                            Modifier
                                .background(painterResource(SharedRes.images.pay_header), ContentScale.Crop)
                                .then(headerModifier)
                        )
                        UpgradeType.AI -> Box(
                            Modifier
                                .background(painterResource(SharedRes.images.pay_header_ai), ContentScale.Crop)
                                .then(headerModifier)
                        )
                    }
                }
                Row(
                    Modifier.then(headerModifier),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ImageIcon(
                        workspaceIdState.value,
                        AppIconType.Workspace,
                        AppIconSize.Icon36,
                        Modifier
                            .border(1.dp, appColors.divider_color_3, shapeRoundCorner6)
                            .clip(shapeRoundCorner6)
                    )
                    Spacer(Modifier.width(8.dp))
                    // Fills the 36dp band so the title sits on its top edge and the space type on
                    // its bottom edge; both texts are single-line and ellipsized.
                    Box(Modifier.fillMaxHeight()) {
                        val space = spaceState.value
                        Text(
                            space?.title ?: "",
                            Modifier.align(Alignment.TopStart),
                            color = appColors.text_color_1,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTextStyle.c1_16px_regular.noPadding
                        )
                        // The space type's displayName resource is resolved to text; the line is
                        // empty until the space block is loaded.
                        Text(
                            space?.spaceType?.displayName?.let { stringResource(it) } ?: "",
                            Modifier.align(Alignment.BottomStart),
                            color = appColors.text_color_4,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTextStyle.c5_12px_regular.noPadding
                        )
                    }
                }
            }

            Column(
                Modifier.padding(horizontal = 16.dp)
            ) {
                // Only the space tab shows the upgrade target line, named after the selected
                // plan's space type; the name is empty when no plan is selected.
                if (upgradeTypeState.value == UpgradeType.Space) {
                    val dtoName = selectedPlan?.spaceType?.displayName
                        ?.let { stringResource(it) } ?: ""
                    Text(
                        stringResource(SharedRes.strings.upgrade_to, dtoName),
                        Modifier.padding(top = 24.dp),
                        color = appColors.text_color_1,
                        style = AppTextStyle.h4_16px_medium
                    )
                }

                Text(
                    stringResource(SharedRes.strings.pagepay_1697810432175_0),
                    Modifier.padding(top = 24.dp),
                    color = appColors.text_color_1,
                    style = AppTextStyle.c2_16px_medium
                )
                // Selecting a period only writes the state; the plan selection and the expiry text
                // follow from the recomposition that this write triggers.
                PayTimeGroup(
                    payTimeState.value,
                    appColors,
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .height(60.dp)
                ) {
                    payTimeState.value = it
                }

                // Shows the computed expiry date; the date part is empty while no plan matches the
                // period.
                Text(
                    stringResource(SharedRes.strings.pay_time_to, selectedPlanTimeStr),
                    Modifier
                        .padding(top = 8.dp)
                        .background(appColors.bg_color_1, shapeRoundCorner2)
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    color = appColors.text_color_4,
                    style = AppTextStyle.c5_12px_regular
                )

                RightsTable(upgradeTypeState.value, appColors)
            }

            // Trailing space sized from fixHeaderHeight; reading the state here recomposes the
            // body whenever the footer reports a new height.
            Spacer(modifier = Modifier.height(fixHeaderHeight.value))
        }

        // Drawn after the body, so it sits above the scrolled content. A tab picked here comes
        // back through the callback and switches the header image, the rights table and the plan
        // query.
        FixHeader(density, scrollState, mainColor, titleBarHeight, upgradeTypeState.value, appColors, navigator) {
            upgradeTypeState.value = it
        }

        // Aligned to the bottom of the root box, over the scroll content. The price, the pay
        // action and the success sheet all use the selected plan and its expiry text computed
        // above.
        Footer(Modifier.align(Alignment.BottomCenter),
            selectedPlan, upgradeTypeState.value, workspaceIdState.value, coroutineScope, navigator, selectedPlanTimeStr) {
            // Keeps the end of the scroll content clear of the footer when its height changes
            val fixHeaderMax = 6.dp
            // Converts the reported pixel height to dp and adds 6dp; at density 2.0, a 200px
            // footer gives 100dp + 6dp = 106dp of spacer.
            val height = fixHeaderMax + with(density) { it.toDp() }
            fixHeaderHeight.value = height
        }
    }
}

/**
 * Matches a digit followed by any run of digits and dots, such as "12.50" inside "$12.50/mo".
 */
private val numberRex = """\d[\d.]*""".toRegex()

/**
 * Overlay bar pinned at the top, with the tab switcher centered and a text button at the end that
 * finishes navigation. Its total height is the top safe inset plus the given title-bar height.
 */
@Composable
private fun FixHeader(
    density: Density,
    scrollState: ScrollState,
    containerColor: Color,
    height: Dp,
    currentType: UpgradeType,
    colors: AppColors,
    navigator: AppNavigator,
    onSelected: (UpgradeType) -> Unit
) {
    // Scroll distance at which the background becomes fully opaque. It is converted to pixels
    // because ScrollState.value counts pixels; at density 3.0 it is 240px.
    val finalValue = density.run {
        80.dp.roundToPx()
    }

    // The header background fades in over the first 80dp of scrolling.
    val progress by remember {
        // derivedStateOf limits recomposition to changes in the computed alpha. With a 240px
        // limit, a 120px scroll gives alpha 0.5, and any scroll past 240px stays at 1.
        derivedStateOf {
            (scrollState.value.toFloat() / finalValue).coerceAtMost(1f)
        }
    }

    // The background is drawn with the computed alpha before the inset padding is applied, so the
    // fade also covers the status-bar area.
    Box(
        modifier = Modifier.fillMaxWidth()
            .background(
                brush = SolidColor(containerColor),
                alpha = progress
            )
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top))
            .height(height),
    ) {
        UpgradeTypeGroup(
            currentType,
            colors,
            Modifier.align(Alignment.Center),
            onSelected
        )

        // Padding sits on both sides of the click modifier. The outer 8dp keeps the label away
        // from the edge and is not clickable; the inner 8dp enlarges the touch area around the
        // text.
        Text(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 8.dp)
                .clickableSimple {
                    navigator.finishNavigation()
                }
                .padding(horizontal = 8.dp),
            text = stringResource(SharedRes.strings.pagepay_1697810432175_1),
            style = AppTextStyle.c2_16px_medium,
            color = colors.main_color_B1,
        )
    }
}

// Row of upgrade-type tabs, one per entry; the selected one gets a stronger label
// and a bar underneath.
@Composable
private fun UpgradeTypeGroup(
    type: UpgradeType,
    colors: AppColors,
    modifier: Modifier,
    onTypeSelected: (UpgradeType) -> Unit
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(40.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tabs follow the declaration order of the UpgradeType entries and are 40dp apart. Each
        // tab reports its own entry on click, even when it is already selected.
        UpgradeType.entries.forEach { entry ->
            val selected = type == entry
            Column(Modifier.clickableSimple { onTypeSelected(entry) }) {
                Text(
                    stringResource(entry.showName),
                    color = if (selected) colors.text_color_1 else colors.text_color_4,
                    style = if (selected) AppTextStyle.h4_16px_medium else AppTextStyle.h5_16px_regular
                )
                // The 20x2dp indicator is always laid out and is only transparent when unselected,
                // so tab heights and label positions stay fixed when the selection changes.
                Box(
                    Modifier
                        .size(20.dp, 2.dp)
                        .align(Alignment.CenterHorizontally)
                        .background(
                            if (selected) colors.text_color_1 else Color.Transparent,
                            shapeRoundCorner2
                        )
                )
            }
        }
    }
}

/**
 * The expanded price breakdown above the footer: the plan's original price, what the current
 * price saves on it (when it is lower) and the amount to pay for the upgrade [type]. Unknown prices
 * show "-".
 */
@Composable
private fun PriceDetail(colors: AppColors, dto: PlanDTO?, type: UpgradeType, price: String?) {
    // Example: an original price of 100 and a current price of 80 give the original text from
    // originalPriceUnit and a discount row reading "-" plus currentPriceUnit's text for 20. Equal
    // prices, a missing price or a missing current unit hide the discount row.
    val original = dto?.originalPrice
    val current = dto?.currentPrice
    val originalText = dto?.originalPriceUnit?.let { unit -> original?.let { unit.toPrice(it) } }
    val discountText = dto?.currentPriceUnit?.let { unit ->
        if (original != null && current != null && original > current) "-" + unit.toPrice(original - current) else null
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = stringResource(type.showName),
            color = colors.text_color_1,
            style = AppTextStyle.c4_14px_medium,
        )
        PriceDetailRow(colors, stringResource(SharedRes.strings.pay_price_detail_original), originalText ?: "-")
        if (discountText != null) {
            PriceDetailRow(colors, stringResource(SharedRes.strings.pay_price_detail_discount), discountText)
        }
        // The total prefers the price collected in Footer, then the plan's own formatted current
        // price, then "-".
        PriceDetailRow(colors, stringResource(SharedRes.strings.pay_price_detail_total), price ?: dto?.currentPriceFormatted() ?: "-")
    }
}

@Composable
private fun PriceDetailRow(colors: AppColors, label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = colors.text_color_4, style = AppTextStyle.c3_14px_regular)
        Text(text = value, color = colors.text_color_1, style = AppTextStyle.c3_14px_regular)
    }
}

/**
 * Bottom bar with a terms link, the price, an expandable price breakdown and the pay button. It
 * builds its pay context from invitationCode. Only the lower part's height is reported through
 * onHeightChanged, so opening the breakdown does not change the body's spacer.
 */
@Composable
private fun Footer(
    modifier: Modifier,
    dto: PlanDTO?,
    type: UpgradeType,
    invitationCode: String,
    coroutineScope: CoroutineScope,
    navigator: AppNavigator,
    endTimeStr: String,
    onHeightChanged: (height: Int) -> Unit = {},
) {
    val colors = LocalAppColors.current
    // Whether the price breakdown is open. It is toggled by the detail row and also switches on
    // the rounded top corners and the 6dp shadow.
    var expanded by remember { mutableStateOf(false) }
    val roundCornersShape =
        if (expanded) shapeTopRoundCorner10
        else RectangleShape
    val shadowElevation =
        if (expanded) 6.dp
        else 0.dp
    // Obtained from invitationCode through getPayContext. The DisposableEffect below uses the same
    // key, so its dispose result is rebuilt for the current context whenever the code changes, and
    // it runs when the footer leaves composition.
    val payContext = getPayContext(invitationCode)
    DisposableEffect(invitationCode) {
        PagePayFooterPayContextCloser(payContext)
    }
    // Starts with the plan's own formatted price and, keyed on dto, takes values from the
    // formatted-price query for this context and plan. Null values are skipped, and the rest pass
    // through the suffix stripper before display.
    val price =
        collectAsStateLazy(dto?.currentPriceFormatted(), dto) {
            val flow = PagePayFooterFormattedPriceQuery(payContext, dto)
                .asFlow()
                .filterNotNull()
            PagePayFooterPriceSuffixStripper(flow)
        }
    // The shadow is drawn before the background and both use the same shape, so the rounded top
    // and the elevation appear together, only while expanded. The click handler on this surface is
    // empty.
    Column(
        modifier = modifier
            .shadow(elevation = shadowElevation, shape = roundCornersShape)
            .background(
                color = colors.main_color_w1,
                shape = roundCornersShape
            )
            .clickableSimple { },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The breakdown animates in above the divider and is left out of the height measured
        // below.
        AnimatedVisibility(expanded) {
            PriceDetail(colors, dto, type, price.value)
        }
        Divider(
            color = colors.divider_color_1
        )
        // Only this inner column's height in pixels goes to onHeightChanged, on first layout and
        // on every later size change.
        Column(
            modifier = Modifier.onSizeChanged {
                onHeightChanged(it.height)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(44.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The prefix text is styled grey. Only the linked text sits inside the "Service"
                // annotation, which has an empty payload, so only that span responds to taps.
                val annotatedString = buildAnnotatedString {
                    pushStyle(SpanStyle(color = colors.text_color_4))
                    append(stringResource(SharedRes.strings.pagepay_1697810432175_2))
                    append(" ")
                    pushStringAnnotation(
                        tag = "Service",
                        annotation = "",
                    )
                    append(
                        AnnotatedString(
                            stringResource(SharedRes.strings.pagepay_1697810432175_3),
                            spanStyle = SpanStyle(color = colors.main_color_B1)
                        )
                    )
                    pop()
                }
                // onClick receives a character offset. Looking up annotations in the one-character
                // range from that offset to itself finds the tag only when the tap lands on the
                // linked text, which then opens a fixed page destination.
                ClickableText(
                    text = annotatedString,
                    style = AppTextStyle.c5_12px_regular,
                    onClick = {
                        annotatedString.getStringAnnotations("Service", it, it)
                            .firstOrNull()?.let {
                                AppNavController.navigateTo(
                                    NavDestination.Page("2733e0cc-6c6a-423d-9740-296427b702f5")
                                )
                            }
                    },
                )
            }
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.padding(end = 16.dp)
                ) {
                    // Aligned by simpleRowFirstItemRightAlignLine, while the detail row below uses
                    // leftAlignLine, so the price line and the detail line are positioned against
                    // each other inside this column.
                    SimpleRow(
                        modifier = Modifier
                            .height(32.dp)
                            .alignBy(simpleRowFirstItemRightAlignLine),
                    ) {
                        Text(
                            text = stringResource(SharedRes.strings.pagepay_1697810432175_4),
                            modifier = Modifier.padding(end = 8.dp),
                            color = colors.text_color_1,
                            style = AppTextStyle.c2_14px_regular,
                        )
                        // Shows the collected price, or nothing while it is null.
                        Text(
                            text = price.value ?: "",
                            color = colors.main_color_B1,
                            style = AppTextStyle.h2_20px_medium,
                        )
                    }
                    // Tapping this row flips expanded, which opens or closes the breakdown, rounds
                    // the top corners and turns the arrow.
                    Row(
                        modifier = Modifier
                            .setSideAlignLine()
                            .alignBy(leftAlignLine)
                            .clickableSimple {
                                expanded = !expanded
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(SharedRes.strings.pagepay_1697810432175_5),
                            color = colors.text_color_4,
                            style = AppTextStyle.c5_12px_regular,
                        )
                        Image(
                            painter = painterResource(SharedRes.images.ic_up_16),
                            contentDescription = null,
                            modifier = Modifier
                                .drawWithContent {
                                    // the arrow points down while the price detail is shown
                                    if (expanded) {
                                        rotate(degrees = 180f, pivot = center) {
                                            this@drawWithContent.drawContent()
                                        }
                                    } else this.drawContent()
                                }
                                .then(AppIconSize.Icon16.sizeModifier()),
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(colors.text_color_4)
                        )
                    }
                }
                val buttonText = stringResource(SharedRes.strings.pagepay_1697810432175_6)
                // Fills the available width up to a 180dp cap; the 16dp start padding keeps it
                // away from the price column.
                AppTextButton(
                    text = buttonText,
                    style = AppTextButtonStyle.Blue,
                    textStyle = AppTextStyle.h5_16px_regular,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .sizeIn(maxWidth = 180.dp)
                        .fillMaxWidth(),
                    buttonStyle = AppButtonStyle.Normal,
                    cornerRadius = 6.dp,
                    height = 44.dp,
                ) {
                    // Does nothing while no plan is selected. Otherwise it starts the purchase in
                    // the screen's coroutine scope, with failures handled by an
                    // AppCoroutineExceptionHandler built from PagePayFooterErrorToast.
                    dto?.let {
                        coroutineScope.launchWithCatchError(
                            exceptionHandler = AppCoroutineExceptionHandler(PagePayFooterErrorToast),
                            block = PagePayFooterJumpPayLauncher(payContext, it, navigator, endTimeStr),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Equal-width options, one per PayTime entry in declaration order, each with weight 1 in the row.
 * The selected option gets a filled background and a highlighted border; the choice is reported
 * through onClick and not stored here.
 */
@Composable
private fun PayTimeGroup(
    time: PayTime,
    colors: AppColors,
    modifier: Modifier,
    onClick: (PayTime) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        PayTime.entries.forEach { item ->
            val isSelected = time == item
            val bgColor = if (isSelected) colors.btn_color_2 else Color.Transparent
            val borderColor = if (isSelected) colors.main_color_4_2 else colors.divider_color_1

            // The background comes before the border and both use the same 6dp corner shape; the
            // click area then covers the whole option box.
            Box(
                modifier = Modifier.weight(1f).fillMaxHeight().background(bgColor, shapeRoundCorner6).border(
                    1.dp, borderColor, shapeRoundCorner6
                ).clickableSimple {
                    onClick(item)
                }
            ) {

                Text(
                    text = stringResource(item.showName),
                    color = colors.text_color_1,
                    style = AppTextStyle.c1_16px_regular,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}

/**
 * Titled comparison table for the current tab: a heading chosen by type, then one RightsRow for
 * each entry from getListData, on a tinted background with 8dp padding.
 */
@Composable
private fun RightsTable(
    type: UpgradeType, colors: AppColors
) {
    Text(
        if (type == UpgradeType.AI) stringResource(SharedRes.strings.pagepay_1697810432175_8)
        else stringResource(SharedRes.strings.pagepay_1697810432175_17),
        style = AppTextStyle.c2_16px_medium,
        color = colors.text_color_1,
        modifier = Modifier.padding(vertical = 24.dp)
    )


    val list = getListData(type)

    Column(
        modifier = Modifier
            .background(colors.bg_color_1)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        list.forEach { compare ->
            RightsRow(compare, colors)
        }
    }
}

/**
 * Builds the rows for the current tab and resolves strings during composition. The first row of
 * each list is the header, with an empty name and the two column titles. In the plan cells, the
 * literal "✅" is drawn as a check icon by RightsCell, while "-" is shown as plain text. The AI
 * list has one data row; the space list has twelve.
 */
@Composable
private fun getListData(type: UpgradeType): List<PersonalProRightsCompare> {
    val context = localAppUiContext.current
    return if (type == UpgradeType.AI) {
        listOf(
            // 标题
            PersonalProRightsCompare(
                name = "",
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_18),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_19),
                isHeader = true
            ),
            PersonalProRightsCompare(
                name = "AI Request",
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_21),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_22)
            ),
        )
    } else {
        listOf(
            // 标题
            PersonalProRightsCompare(
                name = "",
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_26),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_27),
                isHeader = true
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432175_30),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_31),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_32)
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432175_33),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_34),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_35)
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432175_36),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_37),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_38)
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_39),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432176_40),
                personal = "300"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_41),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432176_42),
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_43),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_44),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_45),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.workspaceintros_kt_str_16),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_46),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432176_40),
                personal = "5"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_47),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_48),
                personalPro = "✅",
                personal = "-"
            ),
        )
    }
}

/**
 * Shared cell padding, chained after each cell's weight in RightsRow.
 */
val cellModifier = Modifier.padding(horizontal = 4.dp, vertical = 10.dp)

/**
 * Weights of 1.27 : 1 : 1 give the name column about 39% of the row (1.27 / 3.27) and each plan
 * column about 31%. Header rows use the medium style in the two plan columns; the name column
 * always uses the grey regular style. Each row is at least 44dp tall.
 */
@Composable
private fun RightsRow(compare: PersonalProRightsCompare, colors: AppColors) {
    val isHeader = compare.isHeader
    Row(
        modifier = Modifier.defaultMinSize(minHeight = 44.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RightsCell(compare.name, Modifier.weight(1.27f).then(cellModifier), colors.text_color_4, AppTextStyle.c2_14px_regular)
        RightsCell(compare.personalPro, Modifier.weight(1f).then(cellModifier), colors.text_color_1, if (isHeader) AppTextStyle.c4_14px_medium else AppTextStyle.c3_14px_regular)
        RightsCell(compare.personal, Modifier.weight(1f).then(cellModifier), colors.text_color_4, if (isHeader) AppTextStyle.c4_14px_medium else AppTextStyle.c3_14px_regular)
    }
}

// A cell reading "✅" is drawn as a tinted check icon instead of text.
@Composable
private inline fun RightsCell(text: String, modifier: Modifier, color: Color, style: TextStyle) {
    if (text != "✅") {
        Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
        )
    } else {
        // ContentScale.Inside never enlarges the icon, and CenterStart keeps it flush with the
        // start edge like the text cells; the tint follows the cell's text color.
        Image(
            painter = painterResource(SharedRes.images.ic_table_checked_20),
            contentDescription = null,
            modifier = modifier,
            alignment = Alignment.CenterStart,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(color),
        )
    }
}

/**
 * Runs a purchase in three steps and stops at the first failure: goPay on the pay context, then a
 * server pre-order, then a server pay check. Each failure hides the loading view and reports a
 * PayException through onPayResult. Success reports null, sends PayCompleteEvent for the space and
 * opens a result sheet that shows endTimeStr.
 */
internal suspend fun jumpPay(
    payContext: PayContext,
    plan: PlanDTO,
    navigator: AppNavigator,
    endTimeStr: String
) {
    setLoadingView(true)
    // Exceptions are caught and kept as the value, so the is-Exception check below takes the
    // failure branch; the exception's message becomes the CreatePayOrderException message.
    val payRequest = try {
        payContext.goPay(plan).toSet()
    } catch (e: Exception) {
        e
    }
    if (payRequest is Exception) {
        setLoadingView(false)
        val exp = PayException.CreatePayOrderException(payRequest.message)
        payContext.onPayResult(exp)
        return
    }
    //服务端pay
    val payOrder = try {
        // Requests one person and a count of one for this plan, using the pay type, space id and
        // transaction id held by the pay context.
        FlowusApi.Pays.createPreOrder(
            com.next.space.kmm.entity.PreOrderRequestDTO(
                plan.id,
                payType = payContext.payType,
                spaceId = payContext.spaceId,
                people = 1,
                count = 1,
                transactionId = payContext.transactionId
            )
        )
    } catch (e: Exception) {
        e
    }
    if (payOrder is Exception) {
        setLoadingView(false)
        val exp = PayException.CreatePayOrderException(payOrder.message)
        payContext.onPayResult(exp)
        return
    }

    // Any exception here becomes null. Only a literal true passes the check below; both false and
    // null report CheckPayException.
    val isPayCheck = try {
        FlowusApi.Pays.payCheck(
            plan.id,
            payContext.purchaseToken,
            spaceId = payContext.spaceId
        )
    } catch (e: Exception) {
        null
    }
    // Hides the loading view once, covering both outcomes of the check.
    setLoadingView(false)
    if (isPayCheck != true) {
        val exp = PayException.CheckPayException("Pay check failed!")
        payContext.onPayResult(exp)
        return
    }
    // The result is reported before the event and the navigation, so onPayResult has already run
    // even if a later step throws.
    payContext.onPayResult(null)

    // 发送支付完成事件
    AppBus.sendEvent(PayCompleteEvent(payContext.spaceId))
    // Opens the success sheet as a form-sheet page. Its DisposableEffect is tied to the sheet's
    // composition and passes navigator to PagePayJumpPayNavigationFinisher to build its dispose
    // result.
    navigator.navigate(ShowPageType.FORM_SHEET_PAGE) {
        PagePayResult(
            painterResource(SharedRes.images.ic_emoji_happy),
            stringResource(SharedRes.strings.pagepay_1697810432176_50),
            stringResource(SharedRes.strings.end_at, endTimeStr)
        )
        DisposableEffect(Unit) {
            PagePayJumpPayNavigationFinisher(navigator)
        }
    }
}

/**
 * Plain setter that writes a value into the given state holder, so every reader of that state
 * recomposes.
 */
private fun setUpgradeTypeState(state: MutableState<UpgradeType>, upgradeType: UpgradeType) {
    state.value = upgradeType
}

/**
 * Same pattern as the setter above, for the billing period state.
 */
private fun setPayTimeState(state: MutableState<PayTime>, payTime: PayTime) {
    state.value = payTime
}

/**
 * Same pattern, for a string state such as a workspace id holder.
 */
internal fun setStringState(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setBlockState(state: MutableState<Block>, value: Block) {
    state.value = value
}

internal fun setSpacePlanState(state: MutableState<SpacePlanDTO>, value: SpacePlanDTO) {
    state.value = value
}

private fun setPlanListState(state: MutableState<List<PlanDTO>>, value: List<PlanDTO>) {
    state.value = value
}

/**
 * Returns the current value of the given alpha state, so the caller subscribes to it when reading
 * inside composition.
 */
private fun headerAlpha(alphaState: State<Float>) = alphaState.value
