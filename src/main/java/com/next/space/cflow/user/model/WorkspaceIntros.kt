/*
 * Builds plan-comparison tables for workspace plan types and merges two of them into one flat list
 * for display. Each plan has a private builder that returns an insertion-ordered map from a row
 * header, or the column-header label, to that plan's cell. Texts and colors are read from
 * applicationContext. getEquityList picks the builder for a PlanType and wraps its map in an
 * Observable. The public combineEquityList subscribes to two of these, keeps only rows whose
 * header title appears in both maps, and interleaves them as triples of row header, left cell and
 * right cell, delivered on the Android main thread. WorkspaceIntro.type carries the item kind: 0
 * column header, 1 row header, 2 cell, and 3 for a cell taken from the right-hand plan.
 */
package com.next.space.cflow.user.model

import android.content.Context
import androidx.core.content.ContextCompat
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.resources.R
import com.next.space.kmm.entity.SpaceType
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * 空间等级对应的权益列表
 */
fun getEquityList(planType: PlanType): Observable<Map<WorkspaceIntro, WorkspaceIntro>> {
    // The when is the returned value, so it must cover every PlanType; a new plan type will not
    // compile until it gets a branch here. Every branch emits one map and then completes.
    return when (planType) {
        PlanType.FREE_PERSONAL -> {
            // Only the free personal table is built inside Observable.fromCallable, so its strings
            // are read on subscription, on the subscribing thread, and a failure arrives as
            // onError. The other branches build their map immediately while getEquityList runs,
            // and any exception is thrown straight to the caller.
            getFreePersonalEquity()
        }

        // PERSONAL and APPSUMO_TIER1 share one table, so their rows and column title are
        // identical.
        PlanType.PERSONAL,
        PlanType.APPSUMO_TIER1 -> {
            Observable.just(getPersonalEquity())
        }

        PlanType.FREE_TEAM -> {
            Observable.just(getFreeTeamEquity())
        }

        PlanType.SMALL_TEAM -> {
            Observable.just(getSmallTeamEquity())
        }

        // TEAM and APPSUMO tiers 2 to 4 all show the team table.
        PlanType.TEAM,
        PlanType.APPSUMO_TIER2,
        PlanType.APPSUMO_TIER3,
        PlanType.APPSUMO_TIER4 -> {
            Observable.just(getTeamEquity())
        }
    }
}

/**
 * 融合空间等级权益列表
 */
fun combineEquityList(context: Context,
                      leftType: PlanType,
                      rightType: PlanType,
): Observable<List<WorkspaceIntro>> {
    // Each source emits a single map, so combineLatest fires once, after both have emitted, with
    // the pair produced by WorkspaceIntrosEquityMapsPairer. No subscribeOn is applied, so the
    // merge in map runs on whichever thread the sources emit on. Only the final list is moved to
    // the main thread.
    return Observable.combineLatest<Map<WorkspaceIntro, WorkspaceIntro>, Map<WorkspaceIntro, WorkspaceIntro>, Pair<Map<WorkspaceIntro, WorkspaceIntro>, Map<WorkspaceIntro, WorkspaceIntro>>>(
        getEquityList(leftType),
        getEquityList(rightType),
        WorkspaceIntrosEquityMapsPairer
    ).map {
        // The pair's first map becomes the left column and the second the right column. Swapping
        // leftType and rightType changes which map supplies the row headers and which cells get
        // the right-column styling.
        combineEquityList(context, it.first, it.second)
    }.observeOn(AndroidSchedulers.mainThread())
}

/**
 * 融合权益列表,取两边共有
 */
private fun combineEquityList(
    context: Context,
    left: Map<WorkspaceIntro, WorkspaceIntro>,
    right: Map<WorkspaceIntro, WorkspaceIntro>
): List<WorkspaceIntro> {
    // The result is a flat sequence read three items at a time: a row header (or the left column
    // header), the left plan's cell, then the right plan's cell. Only left keys are emitted; right
    // keys decide only which rows survive.
    val list = ArrayList<WorkspaceIntro>()
    // Rows are matched by itemTitle text, not by object equality, so a header with the same title
    // but a different icon still counts as the same row.
    val leftNames = left.keys.map { it.itemTitle }.toSet()
    val rightNames = right.keys.map { it.itemTitle }.toSet()
    // Every table shown starts with a column-header key built from
    // workspaceupgradeteamfragment_kt_str_8, so that entry always survives and becomes the first
    // triple. Example: take FREE_PERSONAL on the left and TEAM on the right. TEAM's rows titled by
    // workspaceintros_kt_str_0, workspaceintros_kt_str_3 and
    // workspaceupgradeteamfragment_kt_str_20 and _21 have no counterpart in the personal table.
    // Provided those titles differ from every personal title, all 16 personal entries remain and
    // the list holds 48 items.
    val intersection = leftNames intersect rightNames
    // LinkedHashMap keeps source order, which the positional pairing below depends on. The tables
    // list their shared rows in the same relative order, so the nth surviving left row and the nth
    // surviving right row describe the same item.
    val leftMap = LinkedHashMap<WorkspaceIntro, WorkspaceIntro>()
    left.forEach {
        // With an empty intersection, for example when either map is empty, both filtered maps
        // stay empty and the method returns an empty list.
        if (intersection.contains(it.key.itemTitle)) {
            leftMap.put(it.key, it.value)
        }
    }
    val rightMap = LinkedHashMap<WorkspaceIntro, WorkspaceIntro>()
    right.forEach {
        if (intersection.contains(it.key.itemTitle)) {
            rightMap.put(it.key, it.value)
        }
    }

    // Rows are paired by position, not looked up by title. With equal-length filtered maps each
    // pass adds exactly three items. If one side keeps more rows, as when several keys in one map
    // share a title, the loop still drains it: extra left rows add header and cell with no right
    // cell, extra right rows add a lone cell, and every later triple shifts.
    val leftIterator = leftMap.iterator()
    val rightIterator = rightMap.iterator()
    while (leftIterator.hasNext() || rightIterator.hasNext()) {
        if (leftIterator.hasNext()) {
            // The left key is what the list shows as the row label, and the left value is the left
            // column's cell.
            val (rowHeader, cell) = leftIterator.next()
            list.add(rowHeader)
            list.add(cell)
        }
        if (rightIterator.hasNext()) {
            // The right key is discarded; only its value reaches the list.
            val entry = rightIterator.next()
            var cell = entry.value
            val cellType = cell.type
            // Right cells are restyled so the two columns can be told apart. A column header (type
            // 0) gets text_color_4, and an ordinary cell (type 2) is relabelled as type 3 with its
            // other fields passed through copy. Any other type is added unchanged.
            when (cellType) {
                // column header
                0 -> {
                    // The color is resolved through the context passed to combineEquityList, not
                    // through applicationContext.
                    cell = cell.copy(textColor = ContextCompat.getColor(context, R.color.text_color_4))
                }

                // cell
                2 -> {
                    cell = cell.copy(type = 3)
                }
            }
            list.add(cell)
        }
    }

    // When both sides pair up evenly, the list length is three times the number of surviving rows.
    return list
}

/**
 * Column headers are type 0 and carry only a title. They are used for both the label key and the
 * plan-name value of each table's first entry.
 */
private fun columnHeader(title: String): WorkspaceIntro {
    return WorkspaceIntro(0, title)
}

/**
 * Row headers are type 1. The icon defaults to -1 when none is given; in the tables only the three
 * AI rows pass one.
 */
private fun rowHeader(
    title: String,
    icon: Int = -1,
): WorkspaceIntro {
    return WorkspaceIntro(
        1,
        title,
        itemIcon = icon
    )
}

/**
 * Cells are type 2. subTitle defaults to an empty string, and icon and textColor default to -1.
 * The tables pass plain text, text with textColor main_color_B1, or an empty title with
 * ic_line_table_checked; "-" is an ordinary text cell.
 */
private fun cell(
    title: String,
    subTitle: String = "",
    icon: Int = -1,
    textColor: Int = -1,
): WorkspaceIntro {
    return WorkspaceIntro(
        2,
        title,
        itemIcon = icon,
        subTitle = subTitle,
        textColor = textColor
    )
}

/**
 * 团队版权益
 */
private fun getTeamEquity(): Map<WorkspaceIntro, WorkspaceIntro> {
    // Team table with 20 entries: the column header, three AI rows, then the limit, storage,
    // feature and trailing rows. Its row titles match those of the free team and small team tables
    // in the same order. The three AI rows show unlimited_count in main_color_B1, and the storage
    // literal contains an embedded newline, so that cell's text spans two lines.
    return linkedMapOf(
        columnHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_8)) to columnHeader(applicationContext.getString(R.string.workspacedetailsfragment_kt_str_2)),

        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.space_ai_rights), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),
        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.knowledge_bases_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),
        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.subscription_content_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),

        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_0)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_10)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_13)) to cell(applicationContext.getString(R.string.workspaceintros_kt_str_4)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_14)) to cell("300G+\n 150G/人"),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_16)) to cell("5G"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_1)) to cell("5G"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_2)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)),

        rowHeader(applicationContext.getString(R.string.page_history)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_18)),
        rowHeader(applicationContext.getString(R.string.fragment_preferential_text_9)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.fragment_preferential_text_8)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_8)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_16)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_9)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_3)) to cell(applicationContext.getString(R.string.workspaceintros_kt_str_4)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_20)) to cell("", icon = R.drawable.ic_line_table_checked),

        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_21)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_22))
    )
}

/**
 * 商业团队免费版权益
 */
private fun getFreeTeamEquity(): Map<WorkspaceIntro, WorkspaceIntro> {
    // Free team table: the same 20 row titles in the same order as the team table, but with
    // limited values. These include literal counts such as "5000" and "300", and a monthly AI
    // quota built by nesting count_of_parameter with "5" inside per_month_parameter. Rows the plan
    // lacks get "-". Its column title comes from SpaceType.FreeTeam.displayName rather than a
    // plain string resource.
    return linkedMapOf(
        columnHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_8)) to columnHeader(SpaceType.FreeTeam.displayName.getString(applicationContext)),

        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.space_ai_rights), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.per_month_parameter, applicationContext.getString(com.next.space.kmm_resources.R.string.count_of_parameter, "5"))),
        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.knowledge_bases_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count)),
        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.subscription_content_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell("-"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_0)) to cell("5000"),

        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_10)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_12)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_13)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_12)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_14)) to cell("200M"),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_16)) to cell("2M"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_1)) to cell("2M"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_2)) to cell("300"),

        rowHeader(applicationContext.getString(R.string.page_history)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_19)),
        rowHeader(applicationContext.getString(R.string.fragment_preferential_text_9)) to cell("-"),
        rowHeader(applicationContext.getString(R.string.fragment_preferential_text_8)) to cell("-"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_8)) to cell("-"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_16)) to cell("-"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_9)) to cell("-"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_3)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_12)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_20)) to cell("-"),

        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_21)) to cell("-")
    )
}

/**
 * 商业团队小团队权益
 */
private fun getSmallTeamEquity(): Map<WorkspaceIntro, WorkspaceIntro> {
    // Small team table: the same 20 rows and order as the team table. It differs in the
    // workspaceupgradeteamfragment_kt_str_10 cell (str_12 instead of str_11), the storage literal
    // "300G", and page_history using str_19 instead of str_18. It also uses "-" instead of a check
    // or text for the last two rows.
    return linkedMapOf(
        columnHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_8)) to columnHeader(applicationContext.getString(R.string.item_space_cover_card_text_0)),

        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.space_ai_rights), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),
        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.knowledge_bases_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),
        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.subscription_content_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),

        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_0)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_10)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_12)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_13)) to cell(applicationContext.getString(R.string.workspaceintros_kt_str_4)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_14)) to cell("300G"),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_16)) to cell("5G"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_1)) to cell("5G"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_2)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)),

        rowHeader(applicationContext.getString(R.string.page_history)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_19)),
        rowHeader(applicationContext.getString(R.string.fragment_preferential_text_9)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.fragment_preferential_text_8)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_8)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_16)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_9)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_3)) to cell(applicationContext.getString(R.string.workspaceintros_kt_str_4)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_20)) to cell("-"),

        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_21)) to cell("-")
    )
}

/**
 * 个人私有空间个人版权益
 */
private fun getPersonalEquity(): Map<WorkspaceIntro, WorkspaceIntro> {
    // Personal table with 16 entries. It has no rows titled by workspaceintros_kt_str_0,
    // workspaceintros_kt_str_3, or workspaceupgradeteamfragment_kt_str_20 and _21, so merging it
    // with any team table drops those four rows from both columns.
    return linkedMapOf(
        columnHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_8)) to columnHeader(applicationContext.getString(R.string.invitefragment_kt_str_1)),

        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.space_ai_rights), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),
        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.knowledge_bases_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),
        rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.subscription_content_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count), textColor = applicationContext.getColor(R.color.main_color_B1)),

        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_10)) to cell(applicationContext.getString(R.string.workspaceintros_kt_str_10)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_13)) to cell(applicationContext.getString(R.string.workspaceintros_kt_str_4)),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_14)) to cell("200G"),
        rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_16)) to cell("5G"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_1)) to cell("5G"),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_2)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)),

        rowHeader(applicationContext.getString(R.string.page_history)) to cell(applicationContext.getString(R.string.workspaceintros_kt_str_11)),
        rowHeader(applicationContext.getString(R.string.fragment_preferential_text_9)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.fragment_preferential_text_8)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_8)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_16)) to cell("", icon = R.drawable.ic_line_table_checked),
        rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_9)) to cell("", icon = R.drawable.ic_line_table_checked)
    )
}

/**
 * 免费版的个人版权益
 */
private fun getFreePersonalEquity(): Observable<Map<WorkspaceIntro, WorkspaceIntro>> {
    // Free personal table: the same 16 row titles in the same order as the personal table, with
    // capped values. These are the "200M" and "2M" literals, "300", the five-per-month AI quota,
    // and "-" for page history and every checklist row.
    return Observable.fromCallable {
        // The map is rebuilt on each subscription, so every subscriber gets freshly read strings.
        linkedMapOf(
            columnHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_8)) to columnHeader(applicationContext.getString(R.string.item_space_cover_card_text_2)),

            rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.space_ai_rights), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.per_month_parameter, applicationContext.getString(com.next.space.kmm_resources.R.string.count_of_parameter, "5"))),
            rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.knowledge_bases_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell(applicationContext.getString(com.next.space.kmm_resources.R.string.unlimited_count)),
            rowHeader(applicationContext.getString(com.next.space.kmm_resources.R.string.subscription_content_ai_chat), icon = com.next.space.kmm_resources.R.drawable.ic_ai_fill) to cell("-"),

            rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_10)) to cell(applicationContext.getString(R.string.workspaceintros_kt_str_10)),
            rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_13)) to cell(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_12)),
            rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_14)) to cell("200M"),
            rowHeader(applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_16)) to cell("2M"),
            rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_1)) to cell("2M"),
            rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_2)) to cell("300"),

            rowHeader(applicationContext.getString(R.string.page_history)) to cell("-"),
            rowHeader(applicationContext.getString(R.string.fragment_preferential_text_9)) to cell("-"),
            rowHeader(applicationContext.getString(R.string.fragment_preferential_text_8)) to cell("-"),
            rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_8)) to cell("-"),
            rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_16)) to cell("-"),
            rowHeader(applicationContext.getString(R.string.workspaceintros_kt_str_9)) to cell("-")
        )
    }
}
