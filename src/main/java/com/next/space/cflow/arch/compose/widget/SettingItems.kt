/*
 * Provides the Compose building blocks for settings screens: a scrolling page, titled groups,
 * rounded cards, rows inside cards, and small trailing controls such as text/icon labels, a
 * segmented picker and a switch. SettingPage publishes a SettingPageStyle through
 * LocalSettingPageStyle, and SettingGroup and SettingCard read it back for spacing and colours, so
 * they pick up the style of the nearest enclosing page. Rows are SettingCardScope extensions, so
 * they can only be placed inside a SettingCard's content. Each row reserves dividerThickness at
 * its bottom for a divider drawn in divider_color_1, and the card insets its own bottom by the
 * same thickness.
 */
package com.next.space.cflow.arch.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.next.space.cflow.resources.R
import com.next.space.kmm.widget.PaddingValuesZero
import com.next.space.kmmui.base.nestedScrollCheckRegion
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.AppSwitch
import com.next.space.kmmui.widget.ShapeRoundCorner4
import com.next.space.kmmui.widget.ShapeRoundCorner6
import com.next.space.kmmui.widget.SimpleColumn
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.insetSize
import com.next.space.kmmui.widget.paddingSkipEmpty
import com.next.space.preview.previewWrapper

/**
 * Static local defaulting to SettingPageStyle.Primary, so groups and cards used outside any
 * SettingPage still resolve a style; a static local suits a value that is set once per page rather
 * than changed often.
 */
val LocalSettingPageStyle = staticCompositionLocalOf {
    SettingPageStyle.Primary
}

/**
 * Stacks an optional title above the caller's cards using the current page style's cardSpacing.
 */
@Composable
fun SettingGroup(
    title: String?=null, content: @Composable () -> Unit
) {
    val cardSpacing = LocalSettingPageStyle.current.cardSpacing
    SimpleColumn(modifier = Modifier.fillMaxWidth(), spacing = cardSpacing) {
        // Null and empty titles both skip the Text, and the title's bottom padding adds
        // cardSpacing on top of whatever spacing the column places between children.
        if (!title.isNullOrEmpty()) {
            Text(
                text = title,
                modifier = Modifier.padding(
                    bottom = cardSpacing
                ),
                color = LocalAppColors.current.text_color_4,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTextStyle.c3_14px_regular.noPadding
            )
        }
        content()
    }
}

/**
 * Builds a full-size page with a fixed header and a scrolling body, and provides style to
 * everything inside it. The function is inline with noinline lambdas, so header and content are
 * stored as ordinary function values rather than being inlined.
 */
@Composable
inline fun SettingPage(
    style: SettingPageStyle = SettingPageStyle.Primary,
    modifier: Modifier = Modifier,
    noinline header: @Composable () -> Unit = SettingItemsEmptyHeader,
    noinline content: @Composable (ColumnScope.() -> Unit),
) {
    CompositionLocalProvider(LocalSettingPageStyle provides style) {
        // The caller's modifier is chained after fillMaxSize and the style background, so it
        // applies inside the painted background rather than replacing it.
        Column(
            modifier = Modifier.fillMaxSize().background(style.backgroundColor).then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header is outside the scrolling column, so it stays in place while the body
            // scrolls.
            header()
            // The interop connection lets this scroll cooperate with Android View nested-scrolling
            // parents. contentPadding is applied after verticalScroll, so the padding scrolls with
            // the content and is not fixed to the viewport.
            SimpleColumn(
                modifier = Modifier.fillMaxWidth().nestedScrollCheckRegion(rememberNestedScrollInteropConnection())
                    .verticalScroll(rememberScrollState()).padding(style.contentPadding),
                spacing = style.groupSpacing
            ) {
                content()
            }
        }
    }
}

/**
 * Draws a rounded card in the style's cardColor holding rows that run in SettingCardScope,
 * followed by an optional caption.
 */
@Composable
fun SettingCard(
    title: String? = null,
    content: @Composable SettingCardScope.() -> Unit
) {
    val style = LocalSettingPageStyle.current
    // The bottom inset equals the divider space each row reserves below itself.
    SimpleColumn(
        modifier = Modifier.fillMaxWidth()
            .background(style.cardColor, shape = ShapeRoundCorner6)
            .insetSize(bottom = SettingCardScope.dividerThickness),
        spacing = 0.dp,
    ) {
        SettingCardScope.content()
    }
    // The caption is emitted after the card as a sibling, so it appears below the card in whatever
    // layout contains the card, indented 16dp.
    if (!title.isNullOrEmpty()) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 16.dp),
            color = LocalAppColors.current.text_color_4,
            style = AppTextStyle.c5_12px_regular.noPadding
        )
    }
}

/**
 * Renders trailing text, an icon, or both, and is optionally clickable. If text is null or empty
 * and painter is null, it emits nothing.
 */
@Composable
fun SettingItemRightTextIcon(
    text: String?=null,
    textColor: Color = LocalAppColors.current.text_color_4,
    painter: Painter? = null,
    iconColor: Color = Color.Transparent,
    iconPadding: PaddingValues = PaddingValuesZero,
    onClick: (() -> Unit)?=null,
) {

    if (text.isNullOrEmpty() && painter == null) return
    // Padding comes after clickableSimple, so the 4dp horizontal margin is part of the touch area.
    // Without onClick the element is not clickable and only the padding is kept.
    val modifier = Modifier
        .let { base -> onClick?.let { base.clickableSimple(onClick = it) } ?: base }
        .padding(horizontal = 4.dp)
    // When both are present, the Row carries the click and padding. iconPadding goes on the image
    // alone, and the text and icon sit 4dp apart.
    if (!text.isNullOrEmpty() && painter != null) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                color = textColor,
                style = AppTextStyle.c3_14px_regular.noPadding
            )
            // Color.Transparent works as a "no tint" value here: any other colour becomes a tint
            // filter. PaddingValuesZero likewise skips adding a padding modifier.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = if (iconPadding != PaddingValuesZero) Modifier.padding(iconPadding)
                else Modifier,
                contentScale = ContentScale.Inside,
                colorFilter = if (iconColor != Color.Transparent) ColorFilter.tint(iconColor) else null
            )
        }
    } else if (!text.isNullOrEmpty()) {
        Text(
            text = text,
            modifier = modifier,
            color = textColor,
            style = AppTextStyle.c3_14px_regular.noPadding
        )
    } else if (painter != null) {
        // In the icon-only case the icon padding is chained onto the click modifier, so it also
        // falls inside the touch area.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = if (iconPadding != PaddingValuesZero) modifier.padding(iconPadding)
            else modifier,
            contentScale = ContentScale.Inside,
            colorFilter = if (iconColor != Color.Transparent) ColorFilter.tint(iconColor) else null
        )
    }
}

/**
 * Trailing text plus a right-pointing chevron tinted icon_color_3, with 4dp around the icon;
 * clickable only when onClick is given.
 */
@Composable
fun SettingItemRightIconNext(
    text: String? = null,
    textColor: Color = LocalAppColors.current.text_color_4,
    onClick: (() -> Unit)? = null,
) {
    val painter = painterResource(R.drawable.ic_line_directory_tree_right)
    SettingItemRightTextIcon(
        text = text,
        textColor = textColor,
        painter = painter,
        iconColor = LocalAppColors.current.icon_color_3,
        iconPadding = PaddingValues(4.dp),
        onClick = onClick
    )
}

/**
 * Same layout with a different right icon but no onClick parameter, so it never handles clicks
 * itself; taps fall to whatever encloses it, such as a clickable SettingItem.
 */
@Composable
fun SettingItemRightIconNext2(
    text: String? = null,
    textColor: Color = LocalAppColors.current.text_color_4,
) {
    val painter = painterResource(R.drawable.ic_fill_page_right)
    SettingItemRightTextIcon(
        text = text,
        textColor = textColor,
        painter = painter,
        iconColor = LocalAppColors.current.icon_color_3,
        iconPadding = PaddingValues(4.dp),
    )
}

/**
 * Icon-only edit button tinted icon_color_2 with no extra icon padding.
 */
@Composable
fun SettingItemRightIconEdit(
    onClick: () -> Unit,
) {
    val painter = painterResource(R.drawable.ic_menu_edict_20px)
    SettingItemRightTextIcon(
        painter = painter,
        iconColor = LocalAppColors.current.icon_color_2,
        onClick = onClick
    )
}

/**
 * Icon-only help button, styled the same way as the edit button.
 */
@Composable
fun SettingItemRightIconHelp(
    onClick: () -> Unit,
) {
    val painter = painterResource(R.drawable.ic_line_table_help)
    SettingItemRightTextIcon(
        painter = painter,
        iconColor = LocalAppColors.current.icon_color_2,
        onClick = onClick
    )
}


/**
 * Segmented single-choice picker: one label per item in a 28dp rounded track, with the selected
 * item highlighted.
 */
@Composable
fun <T> SettingItemRightCheckGroup(
    items: List<T>,
    state: MutableState<T> = remember {
        // The default state starts at items.first(), which throws on an empty list. The remember
        // has no key, so later changes to items do not reset the selection.
        mutableStateOf(items.first())
    },
    label: @Composable (T) -> String = { it.toString() },
    onChecked: (T) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(end = 4.dp)
            .background(
                color = LocalAppColors.current.btn_color_3,
                shape = ShapeRoundCorner6
            ).padding(2.dp)
            .height(28.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        items.forEach { item ->
            val text = label(item)
            val textColor = LocalAppColors.current.text_color_4
            // Every segment uses weight(1f, false): segments share the row but do not stretch to
            // fill it. The selected one fills the height to paint its highlight, then
            // wrapContentHeight centres the text inside it.
            val modifier = if (item != state.value) {
                Modifier.weight(1f, false)
                    .padding(horizontal = 12.dp)
            } else {
                Modifier.fillMaxHeight()
                    .weight(1f, false)
                    .background(
                        color = LocalAppColors.current.main_color_w7,
                        shape = ShapeRoundCorner4
                    ).wrapContentHeight()
                    .padding(horizontal = 12.dp)
            }
            Text(
                text = text,
                modifier = modifier.clickableSimple {
                    // Tapping the item already selected does nothing. Otherwise state is updated
                    // before onChecked, so the callback sees the new value already in state.
                    if (item != state.value) {
                        state.value = item
                        onChecked(item)
                    }
                },
                color = textColor,
                style = AppTextStyle.c3_14px_regular.noPadding
            )
        }
    }
}

/**
 * Switch bound to state. The default is a locally remembered false, so callers that need a
 * starting value or an outside source must pass their own state.
 */
@Composable
fun SettingItemRightSwitch(
    state: MutableState<Boolean> = remember {
        mutableStateOf(false)
    },
    onSwitch: (Boolean) -> Unit
) {
    AppSwitch(
        checked = state.value,
        modifier = Modifier.padding(horizontal = 4.dp),
        onCheckedChange = {
            state.value = it
            onSwitch(it)
        }
    )
}

/**
 * Row with free-form content in a Box that reserves the bottom divider space, like SettingItem,
 * but with no padding or click handling of its own.
 */
@Composable
fun SettingCardScope.SettingItemCustom(
    content: @Composable BoxScope.() -> Unit
) {
    val dividerColor = LocalAppColors.current.divider_color_1
    // The divider drawer is remembered per divider colour, so a colour change creates a new drawer
    // while recompositions with the same colour reuse the existing one.
    Box(
        modifier = Modifier.paddingSkipEmpty(
            PaddingValues(bottom = dividerThickness),
            remember(dividerColor) { SettingCardScopeItemDividerDrawer(dividerColor) }
        ),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * Standard settings row: optional leading content, a single-line title with an optional subtitle,
 * and trailing content at the end, all inside the reserved divider space.
 */
@Composable
fun SettingCardScope.SettingItem(
    title: String,
    textColor: Color = LocalAppColors.current.text_color_1,
    titleTrailing: (@Composable RowScope.() -> Unit)? = null,
    subtitle: String? = null,
    verticalPadding: Dp = 16.dp,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    leading: (@Composable () -> Unit)? = null,
    trailingContent: @Composable RowScope.() -> Unit = { },
) {
    val dividerColor = LocalAppColors.current.divider_color_1
    val dividerPadding = PaddingValues(bottom = dividerThickness)
    Box(
        modifier = Modifier.paddingSkipEmpty(
            dividerPadding,
            remember(dividerColor) { SettingCardScopeItemDividerDrawer(dividerColor) }
        ),
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier order sets the touch area. The 16dp/12dp horizontal padding is outside the
        // click, so the area is inset from the card edges. The 48dp minimum height and the
        // vertical padding are inside it. Disabled rows are dimmed to 0.3 alpha even without
        // onClick, but they block clicks only when onClick is set.
        val clickModifier = Modifier
            .padding(start = 16.dp, end = 12.dp)
            .defaultMinSize(minHeight = 48.dp)
            .let { base -> onClick?.let { base.clickableSimple(enabled = enabled, onClick = it) } ?: base }
            .alpha(if (enabled) 1f else 0.3f)
            .padding(vertical = verticalPadding)
        Row(
            modifier = clickModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Leading content is followed by a fixed 8dp gap only when it exists.
            if (leading != null) {
                leading()
                Spacer(modifier = Modifier.width(8.dp))
            }
            // The weighted element, either this column or the bare title, takes all width left
            // after leading and trailing are measured, which pushes trailingContent to the end of
            // the row.
            if (!subtitle.isNullOrEmpty()) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp)

                ) {
                    TitleText(
                        title = title,
                        textColor = textColor,
                        trailing = titleTrailing
                    )
                    // The title and subtitle are separated by 8dp, and the subtitle is drawn
                    // smaller in text_color_4.
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = subtitle,
                        color = LocalAppColors.current.text_color_4,
                        style = AppTextStyle.c5_12px_regular.noPadding
                    )
                }
            } else {
                TitleText(
                    title = title,
                    textColor = textColor,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    trailing = titleTrailing
                )
            }
            trailingContent()
        }
    }
}

/**
 * Single-line, ellipsized title that can optionally carry trailing content placed right after the
 * text.
 */
@Composable
private fun TitleText(
    title: String,
    textColor: Color,
    modifier: Modifier = Modifier,
    trailing: (@Composable (RowScope.() -> Unit))? = null
) {
    // Without trailing content, the caller's modifier, including any weight, applies directly to
    // the Text.
    if (trailing == null) {
        Text(
            text = title,
            modifier = modifier,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTextStyle.c1_16px_regular.noPadding
        )
    } else {
        // The caller's modifier, including its weight, goes to this Row rather than the inner
        // Text. With weight(1f, false) the title shrinks and ellipsizes first, which keeps trailing
        // visible next to a long title.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f, false),
                color = textColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTextStyle.c1_16px_regular.noPadding
            )
            trailing()
        }
    }
}

/**
 * Design preview showing one card with a standard row that has a chevron, and a custom row.
 */
@Composable
@Preview
private fun Preview() {
    previewWrapper {
        SettingPage(
            style = SettingPageStyle.Primary
        ) {
            SettingCard("test card") {
                SettingItem(
                    title = "默认访问方式",
                    subtitle = null
                ) {
                    SettingItemRightIconNext2()
                }
                SettingItemCustom {
                    Text(
                        text = "中间栏最大宽度",
                        modifier = Modifier.align(Alignment.CenterStart),
                        color = LocalAppColors.current.text_color_1,
                        style = AppTextStyle.c3_14px_regular.noPadding
                    )
                }
            }
        }
    }
}
