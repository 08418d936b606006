/*
 * Builds the user center card: a header row with the user's icon, nickname and an optional auth
 * tag, then a bottom row of up to three entries for activity center, invitations and distribution.
 * Each entry is gated by an AppEnvironment.ability flag. Repository Rx sources are turned into
 * Compose state through the lazy collect and subscribe helpers, and each helper starts from a
 * default value until its source emits. Item draws every entry the same way. Taps open pages
 * through the host navigation controller from LocalPageNavController, except distribution, which
 * starts a WebView route.
 */
package com.next.space.cflow.user.ui.compose

import android.project.com.editor_provider.EditorProvider
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.compose.LocalPageNavController
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.router.startRoute
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.setTitleBarLeftButton
import com.next.space.cflow.config.RouterTable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.model.ActivationCodeStatusType
import com.next.space.cflow.user.model.CreditBalanceStatistics
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.activity.InviteFragment
import com.next.space.cflow.user.ui.fragment.ActivityEventFragment
import com.next.space.cflow.user.ui.fragment.UserAccountInfoFragment
import com.next.space.kmm.business.distribution.DistributionActions
import com.next.space.kmm.common.AppIconType
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.base.subscribeAsStateLazy
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppIconSize
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.shapeRoundCorner2
import com.next.space.kmmui.widget.shapeRoundCorner6
import com.next.space.kmmui.widget.ImageIcon
import com.next.space.kmmui.widget.AppResourceImage
import com.next.space.preview.previewWrapper
import com.zenrorel.arch.fragment.navigation.INavigationController
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import next.space.kmm.resource.SharedRes
import retrofit2.CacheType

@Preview
@Composable
private fun previews() {
    previewWrapper {
        // A preview-only counter, handed to UserInfoCard as its optional state.
        val state = remember { mutableStateOf(0) }
        UserInfoCard(
            UserDTO().apply {
                nickname = "预览用户"
            },
            state
        )
    }
}

/**
 * The optional state is not read here. It is passed into UserCenterWidgetsCreditScoreUpdater,
 * which onEach runs on every credit statistics emission.
 */
@Composable
fun UserInfoCard(
    dto: UserDTO,
    state: MutableState<Int>? = null
) {
    val appColors = LocalAppColors.current
    val pageNavController = LocalPageNavController.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(appColors.main_color_w7, shapeRoundCorner6)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickableSimple {
                        // When the host controller is null, the tap does nothing.
                        pageNavController.hostNavController?.let {
                            // A null uuid becomes an empty string, so the settings page is still
                            // opened.
                            it.showAccountSettings(dto.uuid.orEmpty())
                        }
                    },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            ImageIcon(
                dto.uuid.orEmpty(),
                AppIconType.User,
                iconSize = AppIconSize.Icon44,
                modifier = Modifier,
            )
            Column(
                modifier =
                    Modifier
                        .padding(start = 12.dp)
                        .wrapContentSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = dto.nickname.orEmpty(),
                    color = appColors.text_color_1,
                    style = AppTextStyle.h4_16px_medium.noPadding,
                )
                // The initial value is false, so the auth tag stays hidden until loadAuthState
                // emits true.
                if (subscribeAsStateLazy(false, null) { loadAuthState() }.value) {
                    Box(
                        modifier =
                            Modifier
                                .height(20.dp)
                                .background(appColors.main_color_B1_006, shapeRoundCorner2)
                                .padding(horizontal = 6.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = stringResource(R.string.usercenterwidgets_1701346449836_1),
                            color = appColors.main_color_B1,
                            style = AppTextStyle.c5_12px_regular.noPadding,
                        )
                    }
                }
            }
            // The weighted spacer takes the free width and pushes the arrow icon to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            AppResourceImage(R.drawable.ic_line_directory_tree_right)
        }
        // The bottom row is only shown when at least one of its entries is enabled
        val ability = AppEnvironment.ability
        // Column is inline, so this return leaves UserInfoCard itself. The divider and the bottom
        // row are then never composed.
        if (!ability.activityCenter && !ability.inviteActivity && !ability.withdraw) {
            return
        }
        Divider(
            Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 16.dp),
            color = appColors.divider_color_1,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Collected once in the row and shared by the activity and invite entries. It is null
            // until the first emission, and the subtitles then show 0 through orZero.
            val statistics =
                collectAsStateLazy(null) {
                    loadUserIntegral().onEach(UserCenterWidgetsCreditScoreUpdater(state))
                }
            // Each shown entry has weight 1f, so the enabled entries split the row width equally:
            // two entries get half each.
            if (AppEnvironment.ability.activityCenter) {
                ActivityItem(
                    modifier =
                        Modifier
                            .weight(1f)
                            .clickableSimple {
                                pageNavController.hostNavController?.let {
                                    it.navigation(ActivityEventFragment())
                                }
                            },
                    statistics.value
                )
            }
            // The invite subtitle reads, for example with invitedNum = 3, "<total_invitations> 3
            // <people>".
            if (AppEnvironment.ability.inviteActivity) {
                Item(
                    modifier =
                        Modifier
                            .weight(1f)
                            .clickableSimple {
                                pageNavController.hostNavController?.let {
                                    it.navigation(InviteFragment())
                                }
                            },
                    painter = painterResource(SharedRes.images.ic_invite),
                    title = stringResource(R.string.invite_friends),
                    subtitle =
                        stringResource(R.string.total_invitations) + " " +
                            statistics.value?.invitedNum.orZero() + " " +
                            stringResource(R.string.people),
                )
            }
            // The ability flag only allows the entry. DistributionItem can still compose nothing
            // when the app config hides it.
            if (AppEnvironment.ability.withdraw) {
                DistributionItem()
            }
        }
    }
}

@Composable
private fun ActivityItem(
    modifier: Modifier,
    statistics: CreditBalanceStatistics?
) {
    // With currentScore 120 and a welfare card count of 2, this gives "120 <activity text>  2
    // <coupons>", with two spaces before the count. A null statistics value or a not-yet-emitted
    // count shows 0.
    val subtitle =
        statistics?.currentScore.orZero().toString() + " " +
            stringResource(R.string.user_fragment_activity_event_text_1) + "  " +
            collectAsStateLazy(0) { loadWelfareCardCount().asFlow() }.value.toString() + " " +
            stringResource(R.string.coupons)
    // Drives the badge dot. It starts false and then follows each value from
    // observeNewActivityEvent.
    val state =
        collectAsStateLazy(false) {
            EditorProvider.instance.observeNewActivityEvent().asFlow()
        }
    Item(
        modifier = modifier,
        painter = painterResource(SharedRes.images.ic_activity),
        title = stringResource(R.string.activity_center),
        subtitle = subtitle,
        showBadge = state.value,
    )
}

@Composable
private fun Item(
    modifier: Modifier,
    painter: Painter,
    title: String,
    subtitle: String,
    showBadge: Boolean = false
) {
    val appColors = LocalAppColors.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val color = appColors.main_color_R1
        // The dot radius is converted to pixels here, outside the draw lambda, because the draw
        // scope works in pixels.
        val radius = with(LocalDensity.current) { 4.dp.toPx() }
        Image(
            painter = painter,
            contentDescription = null,
            modifier =
                Modifier
                    .size(24.dp)
                    .drawWithContent {
                        // The icon is drawn first so that the badge dot is painted on top of it.
                        drawContent()
                        // Badge dot at the top-right corner of the icon
                        if (showBadge) {
                            // The center sits at (width + radius, 0). For the 24dp icon and a 4dp
                            // radius, the dot lies just past the right edge, and half of it is
                            // above the top. So it is drawn outside the icon's bounds.
                            drawCircle(
                                color = color,
                                radius = radius,
                                center = Offset(size.width + radius, 0f),
                            )
                        }
                    },
        )

        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = title,
            color = appColors.text_color_1,
            style = AppTextStyle.c4_14px_medium.noPadding,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // maxLines = 1 keeps the long composed subtitles to a single line in their equal-width
        // slots.
        Text(
            text = subtitle,
            color = appColors.text_color_4,
            style = AppTextStyle.c5_12px_regular.noPadding,
            maxLines = 1,
        )
    }
}

/**
 * Reads the cache first, with a one-day limit of 86,400,000 ms. distinctUntilChanged drops equal
 * consecutive statistics, so the updater and recomposition do not run again for a repeated value.
 */
private fun loadUserIntegral(): Flow<CreditBalanceStatistics> =
    UserRepository
        .getCreditBalanceStatistics(CacheType.firstCache, TimeUnit.DAYS.toMillis(1))
        .distinctUntilChanged()
        .asFlow()

/**
 * Queries the currently selected workspace, or an empty id when none is selected. The status
 * filter is passed as the UNUSED enum ordinal, so reordering ActivationCodeStatusType changes what
 * is requested. UserCenterWidgetsWelfareCardCounter maps the result to the Int shown in the
 * activity subtitle.
 */
private fun loadWelfareCardCount(): Observable<Int> =
    WorkspaceRepository
        .welfareCardList(
            UserProvider.instance.getSelectedWorkspaceSync()?.spaceId.orEmpty(),
            intArrayOf(ActivationCodeStatusType.UNUSED.ordinal),
        ).map(UserCenterWidgetsWelfareCardCounter)

private fun loadAuthState(): Observable<Boolean> = UserRepository.isAuthed()

/**
 * The back button style is set before navigation, so the account page opens with it already
 * configured.
 */
private fun INavigationController.showAccountSettings(userId: String) {
    val fragment = UserAccountInfoFragment.newInstance(userId)
    fragment.setTitleBarLeftButton(LeftButtonStyle.BACK)
    navigation(fragment)
}

@Composable
private fun RowScope.DistributionItem() {
    // The initial value is true, so the entry stays hidden until the app config arrives and
    // UserCenterWidgetsDistributionHiddenMapper yields false. The early return leaves the row
    // without this weighted slot.
    if (subscribeAsStateLazy(true, null) {
            UserProvider.instance
                .getAppConfig(CacheType.firstCache)
                .map(UserCenterWidgetsDistributionHiddenMapper)
        }.value
    ) {
        return
    }
    // The subtitle shows DistributionActions.defaultSignString until
    // UserCenterWidgetsDistributionStateEmitter emits a value through the flow.
    val signature =
        collectAsStateLazy(DistributionActions.defaultSignString, null, EmptyCoroutineContext, true) {
            flow(UserCenterWidgetsDistributionStateEmitter())
        }
    Item(
        modifier =
            Modifier
                .weight(1f)
                .clickableSimple {
                    // Unlike the other entries, this one opens the distribution page through the
                    // router table's WebView route, not the host navigation controller.
                    RouterTable.Common.WebView(
                        specialPage = RouterTable.Common.WebView.WebViewSpecialPage.Distribution,
                    ).startRoute()
                },
        painter = painterResource(SharedRes.images.ic_sale),
        title = stringResource(SharedRes.strings.distribution_title),
        subtitle = signature.value,
    )
}
