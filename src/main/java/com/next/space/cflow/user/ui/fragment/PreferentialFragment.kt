/*
 * Renders a full-screen, scrollable promotional popup in Compose from a PopupConfig carried in the
 * fragment arguments. From top to bottom it shows a header image, an optional content image, an
 * action button, a fixed rights image and an optional "learn more" link, with a close button
 * floating over the top-end corner. The action button branches on confirmType. Depending on the
 * type it closes the popup, queues work on an activity named NoteActivity until that activity is
 * resumed, runs an Rx chain that copies invitation text, or opens a web view dialog. RightsCard
 * and BenefitItem lay out benefit entries as a grid under a gradient-divided title.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.next.space.cflow.arch.compose.BaseComposeFragment
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppTextStyle
import com.zenrorel.application.activity.AndroidActivityStackProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.fragment.navigation.findNavController
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.compose.painterResource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import next.space.kmm.resource.SharedRes
import unnamed.LaunchScreenPopup

/**
 * composeContent draws nothing when popupInfo is null, so instances should come from newInstance,
 * which puts the config where popupInfo reads it.
 */
@Suppress("PrivatePropertyName")
class PreferentialFragment : BaseComposeFragment() {
    /**
     * Read through bindExtra under KEY_POPUP_CONFIG, the same key newInstance writes with
     * putSerializable.
     */
    private val popupInfo by bindExtra<PopupConfig>(KEY_POPUP_CONFIG)

    companion object {
        private const val KEY_POPUP_CONFIG = "key_popup_config"

        // Wraps the config in a fresh Bundle. Because headerImg and contentImg are typed Any, the
        // values passed in must themselves be Serializable for the Bundle to be written out by
        // Java serialization.
        fun newInstance(
            popup: PopupConfig,
        ) = PreferentialFragment().apply {
            arguments =
                Bundle().apply {
                    putSerializable(KEY_POPUP_CONFIG, popup)
                }
        }
    }

    /**
     * headerImg and contentImg are handed to Glide unchanged as models. detailLink feeds both the
     * learn-more text and the OPEN_LINK action. confirmText, when set, replaces the label that
     * confirmType would supply.
     */
    data class PopupConfig(
        val headerImg: Any,
        val contentImg: Any,
        val detailLink: String,
        val confirmType: LaunchScreenPopup.ConfirmType = LaunchScreenPopup.ConfirmType.OPEN_UPGRADE,
        val upgradeType: String? = null,
        var confirmText: String? = null,
        var title: String? = null,
        var subTitle: String? = null,
    ) : Serializable

    /**
     * Shares its name with the BenefitItem composable below. Calls with three positional values
     * build this class, while calls with item and modifier resolve to the composable.
     */
    class BenefitItem(
        val icon: ImageResource,
        val title: String,
        val detail: String,
    )

    /**
     * popupInfo is a delegated property, so it cannot be smart-cast. Copying it into a local lets
     * the null check below make info non-null for the rest of the function.
     */
    @Composable
    override fun composeContent() {
        val info = popupInfo // 直接引用

        /**
         * Returning before MaterialTheme leaves the fragment's composed content empty.
         */
        if (info == null) {
            return
        }

        MaterialTheme {
            // The column and the close button are stacked in one Box. The close button is declared
            // last, so it draws above the content and stays put while the column scrolls
            // underneath it.
            Box(contentAlignment = Alignment.TopStart) {
                //弹窗内容
                val horizontalPadding = 24.dp
                Column(
                    modifier =
                        Modifier
                            .verticalScroll(rememberScrollState()),
                ) {
                    // aspectRatio derives the header height from its width, so the height is the
                    // width divided by the ratio. For example, a width of 360dp gives a height of
                    // about 278dp.
                    ImageFullWidth(
                        info.headerImg,
                        modifier =
                            Modifier
                                .aspectRatio(1.2931035f),
                    )

                    // contentImg is typed Any, so only a String equal to "" takes the else branch;
                    // any other model, including non-String ones, is drawn. The 20dp box in the
                    // else branch keeps roughly the gap the image's vertical padding would have
                    // provided.
                    if (info.contentImg != "") {
                        ImageFullWidth(
                            info.contentImg,
                            modifier =
                                Modifier
                                    .padding(
                                        horizontal = horizontalPadding,
                                        vertical = 20.dp,
                                    ).wrapContentHeight(),
                        )
                    } else {
                        Box(modifier = Modifier.height(20.dp))
                    }

                    GoBuyButton(horizontalPadding, info)

                    // Loaded from Android drawable resources rather than through Glide. The bottom
                    // padding is zero because the learn-more text below carries its own vertical
                    // padding.
                    ResourceImageWithFullWith(
                        R.drawable.img_pro_rights,
                        modifier =
                            Modifier
                                .padding(
                                    start = horizontalPadding,
                                    top = 20.dp,
                                    end = horizontalPadding,
                                    bottom = 0.dp,
                                ),
                    )

                    // Only the link text is hidden when detailLink is empty. The OPEN_LINK button
                    // action still passes detailLink as it is.
                    if (info.detailLink.isNotEmpty()) {
                        GoDetailText(info.detailLink, horizontalPadding)
                    }
                }

                FloatCloseButton(
                    modifier =
                        Modifier
                            .align(Alignment.TopEnd),
                )
            }
        }
    }

    /**
     * 创建渐变画刷 (Jetpack Compose 实现)
     * @param colors List<Color> 渐变颜色列表
     * @return 渐变画刷对象
     */
    @Composable
    private fun GradientDividerBrush(colors: List<Color>) =
        Brush.linearGradient(
            colors = colors,
            start = Offset.Zero,
            end = Offset(Float.POSITIVE_INFINITY, 0f),
        )

    /**
     * The caller's modifier comes first and fillMaxWidth is appended after it. In ImageFullWidth
     * the order is reversed, so there the caller's padding sits inside the full width.
     */
    @Composable
    private fun ResourceImageWithFullWith(
        imageRes: Int,
        modifier: Modifier = Modifier,
    ) {
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = null,
            modifier = modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
    }

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    private fun ImageFullWidth(
        image: Any,
        modifier: Modifier = Modifier,
    ) {
        // FillWidth scales the loaded image to the available width while keeping its proportions.
        // The height therefore follows the image unless the modifier fixes it, as the header's
        // aspectRatio does.
        GlideImage(
            model = image,
            contentDescription = null,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .then(modifier),
            contentScale = ContentScale.FillWidth,
        )
    }

    @Composable
    private fun GoBuyButton(
        padding: Dp,
        info: PopupConfig,
    ) {
        // textButtonColors gives a transparent container, so the main_color_B1 background drawn by
        // the modifier is what shows as the fill. Empty contentPadding lets the label alone set
        // the button's inner size.
        Button(
            onClick = {
                when (info.confirmType) {
                    // The activity is found by comparing class simple names against the string
                    // "NoteActivity", taking the first match in the stack. The cast below requires
                    // that match to be a FragmentActivity.
                    LaunchScreenPopup.ConfirmType.CREATE_SPACE -> {
                        // 在 NoteActivity 恢复后执行
                        val activity =
                            AndroidActivityStackProvider.getAllActivity().firstOrNull {
                                it.javaClass.simpleName == "NoteActivity"
                            }
                        if (activity != null) {
                            (activity as FragmentActivity).lifecycleScope.launchWhenResumed(
                                PreferentialFragmentCreateSpaceLauncher(activity),
                            )
                        }
                        // The popup is finished immediately whether or not a NoteActivity was
                        // found. The queued launcher runs only once that activity's lifecycle
                        // reaches RESUMED.
                        findNavController().finishNavigation()
                    }

                    LaunchScreenPopup.ConfirmType.CLOSE -> {
                        findNavController().finishNavigation()
                    }

                    // zip emits only once both selectWorkspace and loginUser have emitted, pairing
                    // their emissions in order before flatMap loads the invitation. Work
                    // subscribes on io and is delivered on the main thread with delayError false,
                    // so an error is passed on ahead of any queued items. This branch leaves the
                    // popup open.
                    LaunchScreenPopup.ConfirmType.COPY_INVITE_LINK -> {
                        // 使用 zip 来组合两个 Observable 的结果
                        Observable
                            .zip(
                                UserProvider.instance.selectWorkspace,
                                UserProvider.instance.loginUser,
                                PreferentialFragmentSpaceUserPairer,
                            ).flatMap(PreferentialFragmentInvitationLoader)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe(PreferentialFragmentInvitationTextCopier(this@PreferentialFragment))
                    }

                    LaunchScreenPopup.ConfirmType.OPEN_UPGRADE -> {
                        goBuy()
                    }

                    // The web view dialog is hosted by childFragmentManager, so it belongs to this
                    // fragment and the popup is not finished.
                    LaunchScreenPopup.ConfirmType.OPEN_LINK -> {
                        EditorProvider.instance.showWebViewDialog(childFragmentManager, info.detailLink)
                    }

                    else -> {}
                }
            },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = padding)
                    .background(
                        color = colorResource(R.color.main_color_B1),
                        shape = RoundedCornerShape(6.dp),
                    ),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.textButtonColors(),
            contentPadding = PaddingValues(),
        ) {
            // confirmText wins when it is non-null; otherwise the label comes from the confirm
            // type.
            Text(
                text = info.confirmText ?: info.confirmType.buttonText,
                color = colorResource(R.color.text_color_6),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
            )
        }
    }

    /**
     * Builds a fixed list of four entries whose labels are hard-coded English strings rather than
     * shared string resources.
     */
    private fun getGlobalBenefits(): List<BenefitItem> =
        listOf(
            BenefitItem(SharedRes.images.ic_export_page, "5GB", "Large file uploads"),
            BenefitItem(SharedRes.images.ic_mindmap, "Unlimited", "Mindmap nodes"),
            BenefitItem(SharedRes.images.ic_user, "Guests", "Up to 1,000"),
            BenefitItem(SharedRes.images.ic_space, "1TB", "Space storage"),
        )

    @Composable
    private fun previewGlobalRights() {
        // With four items and two columns, RightsCard lays them out as two rows of two.
        RightsCard(
            list = getGlobalBenefits(),
            columns = 2,
            spacing = 32.dp,
        )
    }

    @Composable
    private fun GoDetailText(
        link: String,
        horizontalPadding: Dp,
    ) {
        // The horizontal padding applied before clickable keeps the touch area inside the side
        // margins. The vertical padding applied after clickable extends the touch area 20dp above
        // and below the text.
        Text(
            text = stringResource(res = SharedRes.strings.learn_more),
            modifier =
                Modifier
                    .padding(horizontal = horizontalPadding)
                    .fillMaxWidth()
                    .clickable {
                        EditorProvider.instance.showWebViewDialog(this@PreferentialFragment.childFragmentManager, link)
                    }.padding(vertical = 20.dp),
            color = colorResource(R.color.text_color_4),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
    }

    /**
     * The outer padding adds the system-bar top inset plus 16dp, so the button clears the status
     * bar. The 4dp inner padding around the 24dp icon makes a 32dp touch and background area. The
     * 20dp corner radius is clamped to half of 32dp, so the shape draws as a circle.
     */
    @Composable
    private fun FloatCloseButton(modifier: Modifier = Modifier) {
        val painter = painterResource(id = R.drawable.ic_navi_close_24)
        val shape = RoundedCornerShape(20.dp)
        Image(
            painter = painter,
            contentDescription = null,
            modifier =
                modifier
                    .padding(
                        start = 0.dp,
                        top = WindowInsets.systemBars.asPaddingValues().calculateTopPadding() + 16.dp,
                        end = 16.dp,
                        bottom = 0.dp,
                    ).background(
                        color = colorResource(R.color.bg_color_6),
                        shape = shape,
                    ).shadow(
                        elevation = 8.dp,
                        shape = shape,
                        ambientColor = Color(0x1A000000), // 10% 不透明度黑（Jetpack Compose 十六进制颜色包含透明度）
                        spotColor = Color(0x1A000000), // 聚光源颜色（通常与 ambient 相同）
                    ).clickable {
                        // Same exit as the CLOSE confirm type.
                        findNavController().finishNavigation()
                    }.padding(4.dp)
                    .size(24.dp, 24.dp),
        )
    }

    /**
     * Follows the same pattern as the CREATE_SPACE branch. It finds the first activity whose
     * simple class name is "NoteActivity", queues a PreferentialFragmentDelayedPayPageOpener for
     * when that activity is resumed, then finishes this popup.
     */
    private fun goBuy() {
        // 在 NoteActivity 恢复后执行
        val activity =
            AndroidActivityStackProvider.getAllActivity().firstOrNull {
                it.javaClass.simpleName == "NoteActivity"
            }
        if (activity != null) {
            val fragmentActivity = activity as FragmentActivity
            fragmentActivity.lifecycleScope.launchWhenResumed(PreferentialFragmentDelayedPayPageOpener(fragmentActivity))
        }

        // Runs even when no NoteActivity exists, in which case the popup closes and nothing is
        // queued.
        findNavController().finishNavigation()
    }

    /**
     * The title sits between two 1dp lines of equal weight. Each line fades from transparent at
     * the outer edge to lineColor next to the text. GradientDividerBrush ends its gradient at an
     * infinite x offset, which makes it span the full width of each line horizontally.
     */
    @Composable
    private fun RightsCard(
        list: List<BenefitItem>,
        columns: Int,
        spacing: Dp,
        modifier: Modifier = Modifier,
    ) {
        val lineColor =
            LocalAppColors.current.text_color_1

        Column(
            modifier = modifier,
        ) {
            // 顶部分割线
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 左侧线条（渐变）
                Box(
                    modifier =
                        Modifier
                            .height(1.dp)
                            .weight(1f)
                            .background(
                                brush =
                                    GradientDividerBrush(
                                        listOf(lineColor.copy(alpha = 0f), lineColor),
                                    ),
                            ),
                )

                // 标题文字
                Text(
                    text = "Exclusive Benefits",
                    color = lineColor,
                    style = AppTextStyle.c3_14px_regular,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )

                // 右侧线条（渐变）
                Box(
                    modifier =
                        Modifier
                            .height(1.dp)
                            .weight(1f)
                            .background(
                                brush =
                                    GradientDividerBrush(
                                        listOf(lineColor, lineColor.copy(alpha = 0f)),
                                    ),
                            ),
                )
            }

            // 权益列表
            val rows = (list.size + columns - 1) / columns
            // rows uses ceiling division: 4 items in 2 columns give (4 + 1) / 2 = 2 rows, and 5
            // items give 3. The inner loop reads list[i * columns + j] for every column of every
            // row, so the list size must be a multiple of columns for each index to exist.
            Column(modifier = Modifier.padding(vertical = 16.dp)) {
                for (i in 0 until rows) {
                    Row(
                        verticalAlignment = Alignment.Top,
                    ) {
                        for (j in 0 until columns) {
                            BenefitItem(
                                item = list[i * columns + j],
                                modifier = Modifier.weight(1f),
                            )
                            // Horizontal spacing goes only between columns, never after the last
                            // one, so each row is columns cells plus columns - 1 gaps.
                            if (j < columns - 1) {
                                Spacer(modifier = Modifier.width(spacing))
                            }
                        }
                    }
                    // The 20dp gap is added only between rows, so there is no trailing space
                    // before the column's 16dp bottom padding.
                    if (i < rows - 1) {
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }

    /**
     * Draws a 36dp circle filled with bg_color_2 at 30% alpha, with the icon centred inside and
     * tinted text_color_4. Next to the circle, the title and detail are stacked with a 4dp gap,
     * both in text_color_4 but with different text styles.
     */
    @Composable
    private fun BenefitItem(
        item: BenefitItem,
        modifier: Modifier = Modifier,
    ) {
        val colors = LocalAppColors.current
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier =
                    Modifier
                        .size(36.dp)
                        .background(
                            color = colors.bg_color_2.copy(alpha = 0.3f),
                            shape = CircleShape,
                        ),
            ) {
                Image(
                    painter = painterResource(item.icon),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(colors.text_color_4),
                )
            }

            Column(modifier = Modifier.padding(start = 8.dp)) {
                Text(
                    text = item.title,
                    color = colors.text_color_4,
                    style = AppTextStyle.c6_12px_medium,
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = item.detail,
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                )
            }
        }
    }
}
