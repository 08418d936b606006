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

@Composable
fun PagePay(workspaceId: String? = null, startAi: Boolean = false) {

    val appColors = LocalAppColors.current
    val titleBarHeight = 44.dp
    val mainColor = appColors.main_color
    val density = LocalDensity.current
    val navigator = LocalAppNavigator.current
    val coroutineScope = rememberCoroutineScope()

    val scrollState = rememberScrollState()

    val upgradeTypeState = remember(startAi) {
        mutableStateOf(if (startAi) UpgradeType.AI else UpgradeType.Space)
    }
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
    val fixHeaderHeight = remember {
        mutableStateOf(126.dp)
    }

    // Runs once per composition of this page; the closure runs on the IO dispatcher and gets the
    // workspace id, space and space plan states to fill, so the header and expiry date stay blank
    // until it finishes.
    LaunchedEffectWithCatch(Unit) {
        withContext(Dispatchers.IO, PagePayPagePayClosure1x1x1(workspaceIdState, spaceState, spacePlanState))
    }

    val plansState = remember { mutableStateOf<List<PlanDTO>>(emptyList()) }
    val plansCache = remember { mutableMapOf<UpgradeType, List<PlanDTO>>() }

    // Keyed on the pair of upgrade type and workspace id, so switching between Space and AI, or
    // the id arriving from the first load, restarts this effect.
    LaunchedEffectWithCatch(upgradeTypeState.value to workspaceIdState.value) {
        val id = workspaceIdState.value
        // An empty id means no workspace is known yet; nothing is requested until one is set.
        if (id.isEmpty()) return@LaunchedEffectWithCatch
        val upgradeType = upgradeTypeState.value
        // Each upgrade type is fetched at most once per page instance; switching back reuses the
        // cached list instead of calling the server again.
        val plans = plansCache[upgradeType]
        if (plans != null) {
            plansState.value = plans
        } else {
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
    // Re-created whenever the pay time or the plan list changes, so the selection always falls
    // back to the plan whose month count matches the chosen pay time, or null if none matches.
    val planSelectState = remember(payTime, plans) {
        mutableStateOf(plans.find { it.monthNum == payTimeState.value.monthNum })
    }
    val selectedPlan = planSelectState.value
    val selectedPlanTimeStr = selectedPlan?.let {
        val temp = spacePlanState.value
        // A missing or non-positive end time means there is no current plan to extend, so the new
        // period counts from now.
        val expireTime = temp?.endAt?.takeIf { it > 0 }?.let {
            Instant.fromEpochMilliseconds(it)
        } ?: Clock.System.now()
        // Adds the plan's months in the device time zone, treating a missing month count as one
        // month; an end time of Jan 31 plus 1 month lands on the last day of February.
        val time = expireTime.plus(
            value = it.monthNum ?: 1,
            unit = DateTimeUnit.MONTH, TimeZone.currentSystemDefault()
        )
        time.format("yyyy/MM/dd")
    } ?: ""

    val safeAreaInsets = WindowInsets.safeDrawing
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
                // One modifier shared by the background image and the workspace row, so both
                // occupy the same area under the status bar and title bar.
                val headerModifier = remember(safeAreaInsets) {
                    Modifier
                        .windowInsetsPadding(safeAreaInsets.only(WindowInsetsSides.Top))
                        .fillMaxWidth()
                        .padding(top = titleBarHeight)
                        .padding(horizontal = 16.dp, vertical = 24.dp)
                        .height(36.dp)
                }
                // Fades between the two header images when the upgrade type changes.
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
                // The upgrade target line only applies to space plans; the AI tab has no space
                // type to name.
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
                PayTimeGroup(
                    payTimeState.value,
                    appColors,
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .height(60.dp)
                ) {
                    // Changing the pay time re-runs the plan selection above and so updates the
                    // expiry date and the footer.
                    payTimeState.value = it
                }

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

            // Trailing space sized by the footer callback, so the last rows can scroll above the
            // overlaid footer; it starts at 126.dp until the footer reports its height.
            Spacer(modifier = Modifier.height(fixHeaderHeight.value))
        }

        // Drawn after the scrolling column so it overlays it; tab changes here update the upgrade
        // type, which reloads the plans.
        FixHeader(density, scrollState, mainColor, titleBarHeight, upgradeTypeState.value, appColors, navigator) {
            upgradeTypeState.value = it
        }

        Footer(Modifier.align(Alignment.BottomCenter),
            selectedPlan, upgradeTypeState.value, workspaceIdState.value, coroutineScope, navigator, selectedPlanTimeStr) {
            // Keeps the end of the scroll content clear of the footer when its height changes
            val fixHeaderMax = 6.dp
            // The footer reports its height in pixels; it is converted with the current density
            // and 6.dp is added, e.g. 300 px at density 3 gives 100.dp + 6.dp = 106.dp.
            val height = fixHeaderMax + with(density) { it.toDp() }
            fixHeaderHeight.value = height
        }
    }
}

private val numberRex = """\d[\d.]*""".toRegex()
private val cellModifier = Modifier.padding(horizontal = 4.dp, vertical = 10.dp)
