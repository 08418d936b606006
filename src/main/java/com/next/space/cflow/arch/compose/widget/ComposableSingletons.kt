/*
 * Holds the Compose lambdas that build a space settings page. settingPage puts a title bar with a
 * back action above a SettingPage. The page has three SettingGroups, each filled by SettingCards.
 * Each card is filled by SettingItems, and their trailing slots take the smaller RowScope lambdas.
 * Every click, check and switch handler is empty, so the page shows fixed text and does nothing
 * when touched.
 */
package com.next.space.cflow.arch.compose.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.next.space.cflow.resources.R
import com.next.space.kmm.widget.TitleActionScopeInstance
import com.next.space.kmm.widget.TitleLeft
import com.next.space.kmmui.common.LocalAppColors

// Composable content for the sample space settings page.
object ComposableSingletons {
    /**
     * Has the trailing-slot shape: it takes a RowScope and draws nothing.
     */
    internal val emptyRowContent = @Composable { _: RowScope -> }

    /**
     * The TitleActionScopeInstance receiver is what makes iconBack callable here; settingPage
     * passes this as the title bar's left action.
     */
    internal val titleBackIcon: @Composable TitleActionScopeInstance.() -> Unit = @Composable {
        iconBack()
    }

    /**
     * The null contentDescription means screen readers skip this image.
     */
    internal val settingsIcon: @Composable () -> Unit = @Composable {
        Image(
            painter = painterResource(R.drawable.ic_fill_settings_space),
            contentDescription = null
        )
    }

    /**
     * Here the RowScope is a plain parameter, not a receiver, so nameItem has to pass its scope in
     * by hand as nameEditIcon(this).
     */
    internal val nameEditIcon = @Composable { _: RowScope ->
        SettingItemRightIconEdit({ })
    }

    internal val nameItem: @Composable SettingCardScope.() -> Unit = @Composable {
        SettingItem(
            title = "空间名称 AAA",
            trailingContent = {
                settingsIcon()
                nameEditIcon(this)
            }
        )
    }

    internal val domainEditIcon = @Composable { _: RowScope ->
        SettingItemRightIconEdit({ })
    }

    /**
     * domainEditIcon already has the trailing-slot type, so it is passed as is, without a wrapping
     * lambda.
     */
    internal val domainItem: @Composable SettingCardScope.() -> Unit = @Composable {
        SettingItem(
            title = "空间域名",
            subtitle = "自定义分享页面域名",
            trailingContent = domainEditIcon
        )
    }

    internal val usageHelpIcon = @Composable { _: RowScope ->
        SettingItemRightIconHelp({ })
    }

    /**
     * The usage numbers in the subtitle are fixed text, not values worked out at runtime.
     */
    internal val aiItem: @Composable SettingCardScope.() -> Unit = @Composable {
        SettingItem(
            title = "AI 权益",
            subtitle = "本月使用量 0    剩余使用量 450",
            trailingContent = usageHelpIcon
        )
    }

    /**
     * Emits three separate cards in this order, one item in each.
     */
    internal val infoCards: @Composable () -> Unit = @Composable {
        SettingCard(content = nameItem)
        SettingCard(content = domainItem)
        SettingCard(content = aiItem)
    }

    /**
     * Only two labels are offered, and the choice is dropped because onChecked is empty.
     */
    internal val weekDaysCheckGroup = @Composable { _: RowScope ->
        val weekDays = listOf("周一", "周日")
        SettingItemRightCheckGroup(
            items = weekDays,
            onChecked = { }
        )
    }

    internal val referenceSwitch = @Composable { _: RowScope ->
        SettingItemRightSwitch { }
    }

    /**
     * Both items sit in one card, so they share a single card outline.
     */
    internal val dateCard: @Composable SettingCardScope.() -> Unit = @Composable {
        SettingItem(
            title = "日期设置",
            subtitle = "设置每星期起始日",
            trailingContent = weekDaysCheckGroup
        )
        SettingItem(
            title = "引用记录显示",
            subtitle = "当前页面被其他页面引用时，显示引用记录",
            trailingContent = referenceSwitch
        )
    }

    internal val settingsCard: @Composable () -> Unit = @Composable {
        SettingCard(content = dateCard)
    }

    internal val deleteItem: @Composable SettingCardScope.() -> Unit = @Composable {
        // Reads the color from the current LocalAppColors, so it follows the colors set further up
        // the tree.
        val mainColor = LocalAppColors.current.main_color_R1
        SettingItem(
            title = "删除空间",
            textColor = mainColor,
            onClick = { }
        )
    }

    internal val deleteCard: @Composable () -> Unit = @Composable {
        SettingCard(
            title = "永久删除空间，且空间数据无法恢复",
            content = deleteItem
        )
    }

    internal val settingPage: @Composable () -> Unit = @Composable {
        val header: @Composable () -> Unit = @Composable {
            TitleLeft(
                title = "空间设置",
                leftAction = titleBackIcon
            )
        }
        // The groups appear in call order: info, settings, then delete.
        SettingPage(header = header) {
            SettingGroup(
                title = "空间信息",
                content = infoCards
            )
            SettingGroup(
                title = "空间设置",
                content = settingsCard
            )
            // This group has no title; the warning text is the delete card's own title.
            SettingGroup(
                content = deleteCard
            )
        }
    }
}
