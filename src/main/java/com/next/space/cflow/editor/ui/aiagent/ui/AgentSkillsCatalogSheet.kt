/*
 * Renders a skills catalog sheet where the user browses skill lists supplied by the caller and
 * triggers use, detail, upload, refresh, retry and auto-select actions through callbacks. The
 * selected tab picks one of three lists. AgentSkillCatalog then derives that list's category
 * chips, the filtered result and a featured/rest split. The sheet shows these results as grid or
 * list rows of AgentCatalogSkillCard. Tab, query, category and view mode are local remembered
 * state. Card clicks go through handler objects built from the caller's callbacks, and the tab
 * state object is passed on to the detail handler. skillCategoryTitle turns category keys into
 * display labels for both the chips and the cards.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillCatalog
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillsCapability
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillsTab
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * 技能市场弹窗：官方/我的/空间技能 tab、网格/列表视图、搜索、
 * 分类筛选、打开详情/上传、刷新与重试、自动选择开关。
 * 数据由调用方提供列表与回调，弹窗本身只管浏览与触发动作。
 */
@Composable
fun AgentSkillsMarketDialog(
    capability: AgentSkillsCapability?,
    workspaceName: String?,
    loading: Boolean,
    failed: Boolean,
    searching: Boolean,
    disabledTabs: Set<String> = emptySet(),
    marketplaceSkills: List<AgentSkillItem>,
    mineSkills: List<AgentSkillItem>,
    spaceSkills: List<AgentSkillItem>,
    autoSelect: Boolean?,
    languageTag: String,
    onSetAutoSelect: (Boolean) -> Unit,
    onUse: (AgentSkillItem, () -> Unit) -> Unit,
    onOpenDetail: (AgentSkillItem, Boolean) -> Unit,
    onUpload: (() -> Unit)?,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    titleOverride: String? = null,
    onBack: (() -> Unit)? = null,
    onRefresh: (() -> Unit)? = null,
    headerSlot: (@Composable ColumnScope.() -> Unit)? = null,
) {
    val colors = LocalAppColors.current
    // A null capability yields an empty tab list, which hides the tab bar and makes the tab fall
    // back to MARKETPLACE.
    val tabs = capability?.visibleTabs(workspaceName).orEmpty()
    // Remembered without keys, so the initial tab is read only on first composition. It is kept as
    // a State object, not just a delegate, so the same state can be handed to the detail-click
    // handler below.
    val tabState = remember {
        mutableStateOf(
            tabs.firstOrNull() ?: AgentSkillsTab.MARKETPLACE,
        )
    }
    var tab by tabState
    // Re-runs whenever the visible tab list changes, and moves the selection to the first visible
    // tab if the current one was hidden. If the list is empty, it stays on MARKETPLACE.
    LaunchedEffect(tabs) {
        if (tab !in tabs) {
            tab = tabs.firstOrNull() ?: AgentSkillsTab.MARKETPLACE
        }
    }
    // Query, category and view mode live only in this composition. The query survives tab
    // switches, but the category is reset on each switch.
    var query by remember { mutableStateOf("") }
    var category by remember { mutableStateOf<String?>(null) }
    var gridMode by remember { mutableStateOf(true) }
    val cfg = LocalConfiguration.current
    val minCardWidth = 292
    // Integer division of the usable width (screen width minus the 16dp content padding on each
    // side) by the minimum card width, floored at one column. For example, 360dp gives 328/292 = 1
    // column, 640dp gives 608/292 = 2, and 1000dp gives 968/292 = 3.
    val columns = ((cfg.screenWidthDp - 32) / minCardWidth).coerceAtLeast(1)

    // Used as an expression with no else branch, so a new AgentSkillsTab value needs a branch here
    // and in the tab label mapping.
    val tabSkills = when (tab) {
        AgentSkillsTab.MARKETPLACE -> marketplaceSkills
        AgentSkillsTab.MINE -> mineSkills
        AgentSkillsTab.SPACE -> spaceSkills
    }
    // Categories come from the unfiltered tab list, so the chips stay put while the query narrows
    // the results.
    val categories = AgentSkillCatalog.categories(tabSkills)
    // Clears the category filter after each tab change, since a category chosen on one tab may not
    // exist in another. It also runs once on first composition, where the category is already
    // null.
    LaunchedEffect(tab) {
        category = null
    }
    // The filter uses the query, the selected category and the language tag. A category choice
    // alone counts as an active search, which changes both the empty-state wording and what
    // partition receives.
    val filtered = AgentSkillCatalog.filter(tabSkills, query, category, languageTag)
    val searchActive = query.isNotBlank() || category != null
    val (featured, rest) = AgentSkillCatalog.partition(filtered, tab, searchActive)

    // Uses the caller's title when given, and shows the refresh icon only when an onRefresh
    // callback exists.
    AgentWorkspaceSheet(titleOverride ?: stringResource(R.string.agent_skills_market_title), onDismiss, onBack, trailing = {
        if (onRefresh != null) {
            AgentIconAction(
                R.drawable.ic_agent_composer_retry,
                stringResource(R.string.agent_skill_refresh),
                modifier = Modifier.size(32.dp), onClick = onRefresh
            )
        }
    }) {
        // Read inside the sheet content, then passed with onDismiss to each card's use handler.
        val dismissThen = LocalAgentSheetDismiss.current
        // A header slot replaces the whole body: tabs, search, categories, list and auto-select
        // switch. It does not only replace the top section.
        if (headerSlot != null) {
            headerSlot()
        } else {
// 标签栏
            if (tabs.size > 1) {
                Row(
                    Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .fillMaxWidth()
                        .background(colors.btn_color_2, RoundedCornerShape(8.dp))
                        .padding(3.dp),
                ) {
                    tabs.forEach { value ->
                        val labelRes = when (value) {
                            AgentSkillsTab.MARKETPLACE -> R.string.agent_skills_tab_marketplace
                            AgentSkillsTab.MINE -> R.string.agent_skills_tab_mine
                            AgentSkillsTab.SPACE -> R.string.agent_skills_tab_space
                        }
                        // Each label gets an equal share of the bar's width, and the selected tab
                        // is marked by the bg_color_6 background.
                        Text(
                            stringResource(labelRes),
                            Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(6.dp))
                                .background(if (value == tab) colors.bg_color_6 else Color.Transparent)
                                .clickable { tab = value }
                                .padding(horizontal = 8.dp, vertical = 7.dp),
                            color = colors.text_color_1,
                            style = AppTextStyle.c6_12px_medium,
                        )
                    }
                }
            }
// 搜索 + 视图模式 + 上传
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The search field takes whatever width is left after the view toggle and the
                // optional upload button.
                AgentCatalogSearch(
                    value = query,
                    onChange = { query = it },
                    hint = stringResource(R.string.agent_skills_search),
                    Modifier.weight(1f),
                )
                Row(
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(colors.btn_color_2)
                        .border(1.dp, colors.divider_color_1, RoundedCornerShape(8.dp)),
                ) {
                    // Switches to grid mode. Each toggle half highlights itself when its mode is
                    // active.
                    AgentIconAction(
                        R.drawable.ic_agent_composer_grid,
                        stringResource(R.string.agent_skills_grid),
                        modifier = Modifier
                            .size(36.dp)
                            .background(if (gridMode) colors.divider_color_1.copy(alpha = 0.5f) else Color.Transparent),
                        onClick = { gridMode = true },
                    )
                    // Switches to list mode, which forces one card per row further down.
                    AgentIconAction(
                        R.drawable.ic_agent_composer_list,
                        stringResource(R.string.agent_skills_list),
                        modifier = Modifier
                            .size(36.dp)
                            .background(if (!gridMode) colors.divider_color_1.copy(alpha = 0.5f) else Color.Transparent),
                        onClick = { gridMode = false },
                    )
                }
                // Shown only when the caller supplies an upload action, and not clickable while
                // searching is true.
                if (onUpload != null) {
                    Text(
                        stringResource(R.string.agent_skill_upload_title),
                        Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(colors.main_color_B1)
                            .clickable(enabled = !searching, onClick = onUpload)
                            .padding(horizontal = 10.dp, vertical = 10.dp),
                        color = colors.bg_color_6,
                        style = AppTextStyle.c6_12px_medium,
                    )
                }
            }
// 分类行
            if (categories.isNotEmpty()) {
                // The leading null entry is the "All" chip, and picking it clears the category
                // filter. The row scrolls horizontally when there are many categories.
                Row(
                    Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    (listOf<String?>(null) + categories).forEach { value ->
                        val selected = category == value
                        Text(
                            skillCategoryTitle(value),
                            Modifier
                                .clip(RoundedCornerShape(14.dp))
                                .background(if (selected) colors.divider_color_1.copy(alpha = 0.5f) else Color.Transparent)
                                .clickable { category = value }
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            color = if (selected) colors.text_color_1 else colors.text_color_4,
                            style = AppTextStyle.c5_12px_regular,
                        )
                    }
                }
            }
// 内容
            LazyColumn(
                Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(if (gridMode) 12.dp else 0.dp),
            ) {
                // Branches are checked in order. A spinner appears only while loading with nothing
                // to show, so existing results stay visible during a reload.
                if (loading && filtered.isEmpty()) {
                    item {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(top = 64.dp), horizontalArrangement = Arrangement.Center,
                        ) {
                            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 1.5.dp)
                            Spacer(Modifier.width(10.dp))
                            Text(stringResource(R.string.agent_skills_loading), color = colors.text_color_4)
                        }
                    }
                } else if ((tab.name.lowercase() in disabledTabs || (disabledTabs.isEmpty() && failed)) && filtered.isEmpty()) {
                    item {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(top = 64.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(stringResource(R.string.agent_request_error), color = colors.text_color_4)
                            Spacer(Modifier.height(12.dp))
                            Text(
                                stringResource(R.string.agent_retry),
                                Modifier
                                    .clickable(onClick = onRetry)
                                    .padding(12.dp),
                                color = colors.main_color_B1,
                            )
                        }
                    }
                } else if (filtered.isEmpty()) {
                    item {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(top = 64.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // With an active search or category filter, this shows the no-matches
                            // icon and texts. Otherwise it shows the general empty-catalog ones.
                            AgentGlyphIcon(if (searchActive) R.drawable.ic_bar_search_20 else R.drawable.ic_agent_composer_wand, tint = colors.text_color_4, size = 28)
                            Spacer(Modifier.height(8.dp))
                            Text(
                                stringResource(if (searchActive) R.string.agent_skills_no_matches else R.string.agent_skill_slash_empty),
                                color = colors.text_color_1,
                            )
                            Text(
                                stringResource(if (searchActive) R.string.agent_skills_no_matches_hint else R.string.agent_skills_empty_hint),
                                Modifier.padding(top = 6.dp),
                                color = colors.text_color_4,
                            )
                        }
                    }
                } else {
                    // A local extension on the list scope, so it reads gridMode, columns, tab and
                    // the callbacks directly. It emits an optional title item followed by one item
                    // per row.
                    fun LazyListScope.skillSection(
                        titleRes: Int?,
                        skills: List<AgentSkillItem>,
                    ) {
                        if (titleRes != null) {
                            item {
                                Text(
                                    stringResource(titleRes),
                                    color = colors.text_color_1,
                                    style = AppTextStyle.c4_14px_medium,
                                )
                            }
                        }
                        // In grid mode, skills are split into rows of `columns` cards. For
                        // example, 5 skills with 2 columns gives rows of 2, 2 and 1. In list mode
                        // every row holds one skill.
                        val rows = skills.chunked(if (gridMode) columns else 1)
                        // The key joins the tab with the row's skill ids, so keys change whenever
                        // the tab, the column count or the row membership changes.
                        items(rows.size, key = { index -> "$tab:${rows[index].joinToString { it.id }}" }) { index ->
                            val chunk = rows[index]
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                // Every card gets an equal weight so that cards share the row
                                // width evenly.
                                chunk.forEach { item ->
                                    AgentCatalogSkillCard(
                                        item = item,
                                        languageTag = languageTag,
                                        gridMode = gridMode,
                                        busy = searching,
                                        onUse = AgentSkillsCatalogSheetUseSkillClick(
                                            onUse, item, dismissThen, onDismiss,
                                        ),
                                        onOpenDetail = AgentSkillsCatalogSheetOpenSkillDetailClick(
                                            onOpenDetail, item, capability, tabState,
                                        ),
                                        modifier = Modifier.weight(1f),
                                    )
                                }
                                // Pads a short last row with weighted spacers so its cards keep
                                // the width of a full row. For example, 2 columns with one card
                                // adds 1 spacer.
                                if (gridMode) {
                                    repeat(columns - chunk.size) { Spacer(Modifier.weight(1f)) }
                                }
                            }
                            // In list mode rows are separated by dividers. In grid mode the 12dp
                            // list spacing does that job instead.
                            if (!gridMode) HorizontalDivider(color = colors.divider_color_1)
                        }
                    }
                    // The featured section and its title are emitted only when partition returned
                    // featured items.
                    if (featured.isNotEmpty()) {
                        skillSection(R.string.agent_skills_featured, featured)
                    }
                    // The remaining skills get the "All" heading only when a featured section
                    // precedes them. Otherwise they are listed untitled.
                    skillSection(if (featured.isNotEmpty()) R.string.agent_skills_all else null, rest)
                }
            }
// 自动选择
            if (capability?.userSkills == true && autoSelect != null) {
                HorizontalDivider(color = colors.divider_color_1)
                Row(
                    Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.agent_skills_auto_select),
                        Modifier.weight(1f),
                        color = colors.text_color_4,
                        style = AppTextStyle.c5_12px_regular,
                    )
                    // The checked state comes only from autoSelect, so the switch moves only after
                    // the caller updates that value through onSetAutoSelect. It is disabled while
                    // searching.
                    Switch(
                        checked = autoSelect,
                        onCheckedChange = onSetAutoSelect,
                        enabled = !searching,
                    )
                }
            }
        }
    }
}

/**
 * Stateless search box: the caller owns the text and receives each edit through onChange. The hint
 * is drawn behind the text field while the value is empty, and a clear icon appears once there is
 * text and resets it through onChange("").
 */
@Composable
fun AgentCatalogSearch(
    value: String,
    onChange: (String) -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    Row(
        modifier = modifier
            .height(36.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(colors.bg_color_1)
            .border(1.dp, colors.divider_color_1, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AgentGlyphIcon(R.drawable.ic_bar_search_20, tint = colors.text_color_4, size = 14)
        Spacer(Modifier.width(6.dp))
        // BasicTextField has no placeholder of its own, so the hint Text is stacked in the same
        // Box underneath it.
        Box(Modifier.weight(1f)) {
            if (value.isEmpty()) {
                Text(
                    hint,
                    color = colors.text_color_4,
                    style = AppTextStyle.c3_14px_regular,
                    maxLines = 1,
                )
            }
            BasicTextField(
                value = value,
                onValueChange = onChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = AppTextStyle.c3_14px_regular.copy(color = colors.text_color_1),
                singleLine = true,
            )
        }
        // The clear action is offered only for non-empty text, and it sends an empty string back
        // through onChange.
        if (value.isNotEmpty()) {
            AgentIconAction(
                R.drawable.ic_close_black_24px,
                stringResource(R.string.agent_clear_search),
                modifier = Modifier.size(24.dp),
                onClick = { onChange("") },
            )
        }
    }
}

/**
 * 目录卡片：网格模式用边框卡片并在底部展示主按钮，列表模式用紧凑无边框行，主按钮放在标题行右侧。
 * 点击卡片主体打开详情。
 */
@Composable
private fun AgentCatalogSkillCard(
    item: AgentSkillItem,
    languageTag: String,
    gridMode: Boolean,
    busy: Boolean,
    onUse: () -> Unit,
    onOpenDetail: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    // Card for one skill. Grid mode adds the rounded background and border and puts the primary
    // button at the bottom. List mode drops the border and puts the button in the title row. The
    // click modifier sits before the padding, so a tap anywhere inside the padded card opens the
    // detail.
    Column(
        modifier
            .fillMaxWidth()
            .then(
                if (gridMode) Modifier
                    .background(colors.bg_color_1, RoundedCornerShape(12.dp))
                    .border(1.dp, colors.divider_color_1, RoundedCornerShape(12.dp))
                else Modifier,
            )
            .clickable(onClick = onOpenDetail)
            .padding(if (gridMode) 14.dp else 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AgentGlyphIcon(agentSkillGlyph(item), tint = colors.text_color_4, size = 24)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    item.displayName(languageTag),
                    color = colors.text_color_1,
                    style = AppTextStyle.c4_14px_medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Only a trust level of exactly "user" shows the user label. Any other value,
                // including null, shows the official label.
                val trustLabel = stringResource(
                    if (item.trustLevel == "user") R.string.agent_skill_trust_user
                    else R.string.agent_skill_trust_official,
                )
                // Null versions are dropped, so the line reads like "label · 1.2" or just the
                // label alone.
                Text(
                    listOfNotNull(trustLabel, item.version).joinToString(" · "),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                )
            }
            if (!gridMode) SkillPrimaryButton(item, busy, onUse)
        }
        // A null or blank description falls back to the no-description text. Grid mode allows two
        // lines and list mode one.
        Text(
            item.description?.takeIf { it.isNotBlank() } ?: stringResource(R.string.agent_skill_no_description),
            color = colors.text_color_4,
            style = AppTextStyle.c5_12px_regular,
            maxLines = if (gridMode) 2 else 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Badge row: a disabled marker, a warning marker when the skill has any warnings, and the
        // category label when one exists.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            if (!item.enabled) {
                Text(stringResource(R.string.agent_skill_disabled), color = colors.text_color_4, style = AppTextStyle.c5_12px_regular)
            }
            if (item.warnings.isNotEmpty()) {
                Text(stringResource(R.string.agent_skill_warning), color = colors.main_color_R1, style = AppTextStyle.c5_12px_regular)
            }
            // An empty normalized category means no category badge. The same normalized value is
            // used for the label.
            if (AgentSkillCatalog.normalizedCategory(item).isNotEmpty()) {
                Text(
                    skillCategoryTitle(AgentSkillCatalog.normalizedCategory(item)),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                )
            }
        }
        // Grid cards show the primary button below the badges, while list rows already placed it
        // beside the title.
        if (gridMode) {
            SkillPrimaryButton(item, busy, onUse)
        }
    }
}

/**
 * The label says "use" for installed or built-in skills and "install and use" otherwise. The
 * background and text colour depend only on isInstalled, so a built-in but uninstalled skill gets
 * the use label with the install styling. Taps are ignored while busy.
 */
@Composable
private fun SkillPrimaryButton(
    item: AgentSkillItem,
    busy: Boolean,
    onUse: () -> Unit,
) {
    val colors = LocalAppColors.current
    val label = stringResource(
        if (item.isInstalled || item.isBuiltin) R.string.agent_skill_use
        else R.string.agent_skill_install_use,
    )
    Text(
        label,
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (item.isInstalled) Color.Transparent else colors.main_color_B1_006)
            .border(1.dp, colors.divider_color_1, RoundedCornerShape(8.dp))
            .clickable(enabled = !busy, onClick = onUse)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = if (item.isInstalled) colors.text_color_1 else colors.main_color_B1,
        style = AppTextStyle.c6_12px_medium,
    )
}

/**
 * 技能分类标签（stringResource 解析，须在 composable 内调用）。
 */
@Composable
fun skillCategoryTitle(value: String?): String = when (value) {
    // Null maps to the "All" label that the leading category chip relies on. Known keys match
    // exactly and case-sensitively, and "document", "documents", "docs" and "documentation" each
    // have their own resource. Any other key is shown with underscores turned into spaces, so
    // "customer_support" becomes "customer support".
    null -> stringResource(R.string.agent_skills_category_all)
    "automation" -> stringResource(R.string.agent_skills_category_automation)
    "design" -> stringResource(R.string.agent_skills_category_design)
    "document" -> stringResource(R.string.agent_skills_category_document)
    "documents" -> stringResource(R.string.agent_skills_category_documents)
    "docs" -> stringResource(R.string.agent_skills_category_docs)
    "productivity" -> stringResource(R.string.agent_skills_category_productivity)
    "research" -> stringResource(R.string.agent_skills_category_research)
    "translation" -> stringResource(R.string.agent_skills_category_translation)
    "analysis" -> stringResource(R.string.agent_skills_category_analysis)
    "business" -> stringResource(R.string.agent_skills_category_business)
    "data" -> stringResource(R.string.agent_skills_category_data)
    "education" -> stringResource(R.string.agent_skills_category_education)
    "finance" -> stringResource(R.string.agent_skills_category_finance)
    "knowledge" -> stringResource(R.string.agent_skills_category_knowledge)
    "media" -> stringResource(R.string.agent_skills_category_media)
    "general" -> stringResource(R.string.agent_skills_category_general)
    "marketing" -> stringResource(R.string.agent_skills_category_marketing)
    "other" -> stringResource(R.string.agent_skills_category_other)
    "sales" -> stringResource(R.string.agent_skills_category_sales)
    "social" -> stringResource(R.string.agent_skills_category_social)
    "code" -> stringResource(R.string.agent_skills_category_code)
    "documentation" -> stringResource(R.string.agent_skills_category_documentation)
    "engineering" -> stringResource(R.string.agent_skills_category_engineering)
    "operations" -> stringResource(R.string.agent_skills_category_operations)
    "planning" -> stringResource(R.string.agent_skills_category_planning)
    "writing" -> stringResource(R.string.agent_skills_category_writing)
    "legal" -> stringResource(R.string.agent_skills_category_legal)
    "social_media" -> stringResource(R.string.agent_skills_category_social_media)
    else -> value.replace('_', ' ')
}
