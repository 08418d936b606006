/*
 * Declares the catalogue of block entries the editor can insert or convert to. Each entry is a
 * subclass whose lambda fills a CommonlyTypeBuilder. The base class runs that lambda on a new
 * builder and keeps the built BlockItem, so an entry's item is fixed when the object is first
 * used. Lambdas look up search keywords through the companion, which lazily parses the slash.json
 * asset into a map keyed by display name, so each lambda must set name before calling getKeywords.
 * isEnable filters entries by block type against AppEnvironment ability flags, and getAllEmbed
 * adds one MoreType per embed kind in a fixed enum range.
 */
package com.next.space.cflow.editor.bean

import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.OperateType
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.EmbedType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.editor.ui.activity.helper.EmbedWebBlockCreate
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.arch.json.MapTypeToken
import com.zenrorel.utils.ResourcesUtil

/**
 * Decides whether an entry may be offered. The block type picks which ability flag applies, and
 * any type not listed falls to the else branch and is always enabled. For example, InsertTable
 * (TABLE) returns true, while InsertGallery (COLLECTION_VIEW) returns whatever collectionEnable
 * says.
 */
fun BlockItem.isEnable(): Boolean {
    return when (type) {

        // Inline and page collections, and their reference forms, share one flag. Turning it off
        // disables every table, board, calendar, timeline, gallery, form, list and reference
        // collection entry together.
        BlockType.COLLECTION_VIEW,BlockType.COLLECTION_VIEW_PAGE,BlockType.REFERENCE_COLLECTION,BlockType.REFERENCE_COLLECTION_PAGE -> AppEnvironment.ability.collectionEnable
        BlockType.EMBED -> AppEnvironment.ability.embedBlockEnable
        BlockType.TEMPLATE -> AppEnvironment.ability.templateButtonBlockEnable
        BlockType.SYNC_CONTAINER,BlockType.SYNC_REFERENCE -> AppEnvironment.ability.syncBlockEnable
        // Among TEXT entries, only the person mention depends on userEnable. Traced:
        // InsertLineUser with userEnable false gives false. InsertLineDate has INSERT_DATE, so the
        // first test is already true and the flag is never read.
        BlockType.TEXT -> operateType != OperateType.INSERT_USER || AppEnvironment.ability.userEnable
        else -> true
    }
}

/**
 * Subclasses pass their configuration as a lambda with CommonlyTypeBuilder as receiver. The base
 * class does not keep it; the init block at the end runs it once. MoreType keeps its own copy as a
 * property.
 */
sealed class InsertBlockType constructor(
    init: CommonlyTypeBuilder.() -> Unit,
) {

    companion object {

        /**
         * A map from each display name to its keyword list, taken from the slash.json asset. It is
         * parsed once, on the first getKeywords call, which happens while the first entry object
         * initializes.
         */
        private val keywordsMap: Map<String, List<String>> by lazy {
            JsonUtils.toMap(
                ResourcesUtil.readAssets2String("slash.json"),
                MapTypeToken(), false
            )
        }

        /**
         * Looks up the exact display string. A name missing from the asset yields an empty list
         * rather than null, so the built BlockItem then carries an empty mutable keyword list.
         */
        fun getKeywords(name: String): List<String> {
            return keywordsMap[name].orEmpty()
        }

        /**
         * Built once on first access and cached; the list keeps EmbedType declaration order.
         */
        val getAllEmbed: List<MoreType> by lazy {
            EmbedType.values().mapNotNull {
                // Enum ranges compare by declaration order, so only constants declared from
                // AIRTABLE through CODEPEN, both included, produce an entry. Every other value
                // returns null below, and mapNotNull drops it.
                if (it in EmbedType.AIRTABLE..EmbedType.CODEPEN) {
                   return@mapNotNull MoreType {
                        // insertIcon and displayName are extension functions on EmbedType supplied
                        // by EmbedWebBlockCreate, which is why each call is wrapped in with.
                        resId = with(EmbedWebBlockCreate) { it.insertIcon() }
                        name = with(EmbedWebBlockCreate) { it.displayName() }
                        // Content carries the embed kind's name, which tells the services apart.
                        content = it.name
                        type = BlockType.EMBED
                       // Inside the lambda, name is the builder's field set just above, so
                       // keywords follow the embed's localized display name. Moving this line
                       // above the name assignment would look up the empty default instead.
                       keywords = getKeywords(name)
                    }
                }
                return@mapNotNull null
            }
        }

    }


    /**
     * Only resId, the strings, type and keywords are set here. operateType therefore stays
     * CREATE_BLOCK, display stays LINK_PAGE and level stays H1 from the builder defaults, and
     * these still land in the BlockItem. name and translation hold the same string, as in most
     * entries, so build() shows it either way.
     */
    object InsertText : InsertBlockType({
        resId = R.drawable.ic_insert_block_text
        name = getApplicationContext().getString(R.string.body)
        translation = getApplicationContext().getString(R.string.body)
        type = BlockType.TEXT
        keywords = getKeywords(name)
    })

    /**
     * The four headings share BlockType.Title; level is the field that tells H1 through H4 apart
     * in the built item.
     */
    object InsertH1Title : InsertBlockType({
        resId = R.drawable.ic_insert_block_h1
        name = getApplicationContext().getString(R.string.heading1)
        translation = getApplicationContext().getString(R.string.heading1)
        type = BlockType.Title
        level = BlockTitleLevel.H1
        keywords = getKeywords(name)
    })

    object InsertH2Title : InsertBlockType({
        resId = R.drawable.ic_insert_block_h2
        name = getApplicationContext().getString(R.string.heading2)
        translation = getApplicationContext().getString(R.string.heading2)
        type = BlockType.Title
        level = BlockTitleLevel.H2
        keywords = getKeywords(name)
    })

    object InsertH3Title : InsertBlockType({
        resId = R.drawable.ic_insert_block_h3
        name = getApplicationContext().getString(R.string.heading3)
        translation = getApplicationContext().getString(R.string.heading3)
        type = BlockType.Title
        level = BlockTitleLevel.H3
        keywords = getKeywords(name)
    })

    object InsertH4Title : InsertBlockType({
        resId = R.drawable.ic_insert_block_h4
        name = getApplicationContext().getString(R.string.heading4)
        translation = getApplicationContext().getString(R.string.heading4)
        type = BlockType.Title
        level = BlockTitleLevel.H4
        keywords = getKeywords(name)
    })

    /**
     * Collapsible headings mirror the plain ones, using BlockType.ToggleTitle with the same four
     * levels.
     */
    object InsertH1ToggleTitle : InsertBlockType({
        resId = R.drawable.ic_insert_block_toggle_h1
        name = getApplicationContext().getString(R.string.collapse_heading1)
        translation = getApplicationContext().getString(R.string.collapse_heading1)
        type = BlockType.ToggleTitle
        level = BlockTitleLevel.H1
        keywords = getKeywords(name)
    })

    object InsertH2ToggleTitle : InsertBlockType({
        resId = R.drawable.ic_insert_block_toggle_h2
        name = getApplicationContext().getString(R.string.collapse_heading2)
        translation = getApplicationContext().getString(R.string.collapse_heading2)
        type = BlockType.ToggleTitle
        level = BlockTitleLevel.H2
        keywords = getKeywords(name)
    })

    object InsertH3ToggleTitle : InsertBlockType({
        resId = R.drawable.ic_insert_block_toggle_h3
        name = getApplicationContext().getString(R.string.collapse_heading3)
        translation = getApplicationContext().getString(R.string.collapse_heading3)
        type = BlockType.ToggleTitle
        level = BlockTitleLevel.H3
        keywords = getKeywords(name)
    })

    object InsertH4ToggleTitle : InsertBlockType({
        resId = R.drawable.ic_insert_block_toggle_h4
        name = getApplicationContext().getString(R.string.collapse_heading4)
        translation = getApplicationContext().getString(R.string.collapse_heading4)
        type = BlockType.ToggleTitle
        level = BlockTitleLevel.H4
        keywords = getKeywords(name)
    })

    /**
     * The list, quote and callout entries set only a block type, so their items carry the default
     * level H1.
     */
    object InsertBulletList : InsertBlockType({
        resId = R.drawable.ic_insert_block_bullrted
        name = getApplicationContext().getString(R.string.editor_hint_text_bullet_list)
        translation = getApplicationContext().getString(R.string.editor_hint_text_bullet_list)
        type = BlockType.BulletList
        keywords = getKeywords(name)
    })

    object InsertNumList : InsertBlockType({
        resId = R.drawable.ic_insert_block_num
        name = getApplicationContext().getString(R.string.editor_hint_text_number_list)
        translation = getApplicationContext().getString(R.string.editor_hint_text_number_list)
        type = BlockType.NumList
        keywords = getKeywords(name)
    })

    object InsertToggleList : InsertBlockType({
        resId = R.drawable.ic_insert_block_toggle
        name = getApplicationContext().getString(R.string.editor_hint_text_toggle)
        translation = getApplicationContext().getString(R.string.editor_hint_text_toggle)
        type = BlockType.ToggleList
        keywords = getKeywords(name)
    })

    object InsertCheckBox : InsertBlockType({
        resId = R.drawable.ic_insert_block_todo
        name = getApplicationContext().getString(R.string.editor_hint_text_todo_list)
        translation = getApplicationContext().getString(R.string.editor_hint_text_todo_list)
        type = BlockType.CheckBox
        keywords = getKeywords(name)
    })

    object InsertQuoteText : InsertBlockType({
        resId = R.drawable.ic_insert_quote
        name = getApplicationContext().getString(R.string.editor_hint_text_quote)
        translation = getApplicationContext().getString(R.string.editor_hint_text_quote)
        type = BlockType.QuoteText
        keywords = getKeywords(name)
    })

    object InsertColorBgText : InsertBlockType({
        resId = R.drawable.ic_insert_callout
        name = getApplicationContext().getString(R.string.editor_hint_text_color_bg)
        translation = getApplicationContext().getString(R.string.editor_hint_text_color_bg)
        type = BlockType.ColorBgText
        keywords = getKeywords(name)
    })

    /**
     * Image, audio, video and file entries all use BlockType.FILE, so display is the only field
     * that tells them apart. Leaving it out would give the builder default LINK_PAGE.
     */
    object InsertImage : InsertBlockType({
        resId = R.drawable.ic_insert_block_image
        name = getApplicationContext().getString(R.string.image)
        translation = getApplicationContext().getString(R.string.image)
        type = BlockType.FILE
        display = ReferenceType.Image
        keywords = getKeywords(name)
    })

    object InsertAudio : InsertBlockType({
        resId = R.drawable.ic_insert_block_audio
        name = getApplicationContext().getString(R.string.audio)
        translation = getApplicationContext().getString(R.string.audio)
        type = BlockType.FILE
        display = ReferenceType.AUDIO
        keywords = getKeywords(name)
    })

    /**
     * Unlike the singletons, MoreType is a data class, so getAllEmbed can make one per embed kind
     * at runtime. Its equals and hashCode rest on the init lambda, which is compared by identity.
     * Two MoreTypes built from separate lambdas are therefore unequal even with identical
     * settings.
     */
    data class MoreType constructor(
        val init: CommonlyTypeBuilder.() -> Unit,
    ) : InsertBlockType(init)

    object InsertVideo : InsertBlockType({
        resId = R.drawable.ic_insert_block_video
        name = getApplicationContext().getString(R.string.video)
        translation = getApplicationContext().getString(R.string.video)
        type = BlockType.FILE
        display = ReferenceType.VIDEO
        keywords = getKeywords(name)
    })

    object InsertFile : InsertBlockType({
        resId = R.drawable.ic_insert_block_file
        name = getApplicationContext().getString(R.string.file)
        translation = getApplicationContext().getString(R.string.file)
        type = BlockType.FILE
        display = ReferenceType.File
        keywords = getKeywords(name)
    })

    object InsertLine : InsertBlockType({
        resId = R.drawable.ic_insert_divider
        name = getApplicationContext().getString(R.string.horizontal_rule)
        translation = getApplicationContext().getString(R.string.horizontal_rule)
        type = BlockType.Line
        keywords = getKeywords(name)
    })

    /**
     * Column entries all use BlockType.Column and store a CreateColumnType string in content,
     * which build() copies into both content and text. This is the only entry here without a
     * getKeywords call, so its BlockItem carries null keywords, not an empty list.
     */
    object ConvertToColumn : InsertBlockType({
        resId = R.drawable.ic_insert_columns
        name = getApplicationContext().getString(R.string.column_layout)
        translation = getApplicationContext().getString(R.string.column_layout)
        type = BlockType.Column
        content = CreateColumnType.CONVERT.value
    })

    object InsertLeftColumn : InsertBlockType({
        resId = R.drawable.ic_insert_block_left
        name = getApplicationContext().getString(R.string.insert_column_left)
        translation = getApplicationContext().getString(R.string.insert_column_left)
        type = BlockType.Column
        content = CreateColumnType.INSERT_LEFT.value
        keywords = getKeywords(name)
    })

    object InsertRightColumn1 : InsertBlockType({
        resId = R.drawable.ic_insert_block_right
        name = getApplicationContext().getString(R.string.insert_column_right)
        translation = getApplicationContext().getString(R.string.insert_column_right)
        type = BlockType.Column
        content = CreateColumnType.INSERT_RIGHT_1.value
        keywords = getKeywords(name)
    })

    /**
     * Column2 to Column5 each pair their column count with the matching INSERT_n value.
     */
    object Column2 : InsertBlockType({
        resId = R.drawable.ic_insert_down_two
        name = getApplicationContext().getString(R.string.two_column_layout)
        translation = getApplicationContext().getString(R.string.two_column_layout)
        type = BlockType.Column
        content = CreateColumnType.INSERT_2.value
        keywords = getKeywords(name)
    })

    object Column3 : InsertBlockType({
        resId = R.drawable.ic_insert_down_three
        name = getApplicationContext().getString(R.string.three_column_layout)
        translation = getApplicationContext().getString(R.string.three_column_layout)
        type = BlockType.Column
        content = CreateColumnType.INSERT_3.value
        keywords = getKeywords(name)
    })

    object Column4 : InsertBlockType({
        resId = R.drawable.ic_insert_down_four
        name = getApplicationContext().getString(R.string.four_column_layout)
        translation = getApplicationContext().getString(R.string.four_column_layout)
        type = BlockType.Column
        content = CreateColumnType.INSERT_4.value
        keywords = getKeywords(name)
    })

    object Column5 : InsertBlockType({
        resId = R.drawable.ic_insert_down_five
        name = getApplicationContext().getString(R.string.five_column_layout)
        translation = getApplicationContext().getString(R.string.five_column_layout)
        type = BlockType.Column
        content = CreateColumnType.INSERT_5.value
        keywords = getKeywords(name)
    })


    /**
     * BlockType.Page with no tableViewType, which stays null; the collection-backed page entries
     * follow further down.
     */
    object InsertPage : InsertBlockType({
        resId = R.drawable.ic_insert_block_page
        name = getApplicationContext().getString(R.string.page)
        translation = getApplicationContext().getString(R.string.page)
        type = BlockType.Page
        keywords = getKeywords(name)
    })

    /**
     * Inline collections share COLLECTION_VIEW and differ only by tableViewType. The page variants
     * further down repeat the same view types with COLLECTION_VIEW_PAGE. All of them are gated by
     * collectionEnable in isEnable.
     */
    object InsertGallery : InsertBlockType({
        resId = R.drawable.ic_insert_block_gallery
        name = getApplicationContext().getString(R.string.gallery)
        translation = getApplicationContext().getString(R.string.gallery)
        type = BlockType.COLLECTION_VIEW
        tableViewType = ViewType.GALLERY
        keywords = getKeywords(name)
    })

    /**
     * Shares its icon with InsertRefCollection; type and tableViewType set the two apart.
     */
    object InsertCollectionView : InsertBlockType({
        resId = R.drawable.ic_insert_block_database
        name = getApplicationContext().getString(R.string.table)
        translation = getApplicationContext().getString(R.string.table)
        type = BlockType.COLLECTION_VIEW
        tableViewType = ViewType.TABLE
        keywords = getKeywords(name)
    })

    /**
     * No tableViewType is set, so it stays null in the BlockItem; REFERENCE_COLLECTION is still
     * gated by collectionEnable.
     */
    object InsertRefCollection : InsertBlockType({
        resId = R.drawable.ic_insert_block_database
        name = getApplicationContext().getString(R.string.reference_multidimensional_table)
        translation =
            getApplicationContext().getString(R.string.reference_multidimensional_table)
        type = BlockType.REFERENCE_COLLECTION
        keywords = getKeywords(name)
    })

    /**
     * BlockType.TABLE is not among the collection types in isEnable, so this simple table stays
     * enabled whatever collectionEnable says.
     */
    object InsertTable : InsertBlockType({
        resId = R.drawable.ic_insert_table
        name = getApplicationContext().getString(R.string.simple_table)
        translation = getApplicationContext().getString(R.string.simple_table)
        type = BlockType.TABLE
        keywords = getKeywords(name)
    })

    /**
     * A LIST view under COLLECTION_VIEW, so it is gated like the other collection views.
     */
    object InsertTableList : InsertBlockType({
        resId = R.drawable.ic_insert_block_list
        name = getApplicationContext().getString(R.string.table_of_contents)
        translation = getApplicationContext().getString(R.string.table_of_contents)
        type = BlockType.COLLECTION_VIEW
        tableViewType = ViewType.LIST
        keywords = getKeywords(name)
    })

    object InsertBoard : InsertBlockType({
        resId = R.drawable.ic_insert_block_board
        name = getApplicationContext().getString(R.string.kanban)
        translation = getApplicationContext().getString(R.string.kanban)
        type = BlockType.COLLECTION_VIEW
        tableViewType = ViewType.BOARD
        keywords = getKeywords(name)
    })

    object InsertCalendar : InsertBlockType({
        resId = R.drawable.ic_insert_block_calendar
        name = getApplicationContext().getString(R.string.calendar)
        translation = getApplicationContext().getString(R.string.calendar)
        type = BlockType.COLLECTION_VIEW
        tableViewType = ViewType.CALENDAR
        keywords = getKeywords(name)
    })

    object InsertTimeLine : InsertBlockType({
        resId = R.drawable.ic_insert_block_timeline
        name = getApplicationContext().getString(R.string.timeline)
        translation = getApplicationContext().getString(R.string.timeline)
        type = BlockType.COLLECTION_VIEW
        tableViewType = ViewType.TIME_LINE
        keywords = getKeywords(name)
    })

    object InsertForm : InsertBlockType({
        resId = R.drawable.ic_insert_block_form
        name = getApplicationContext().getString(R.string.collection)
        translation = getApplicationContext().getString(R.string.collection)
        type = BlockType.COLLECTION_VIEW
        tableViewType = ViewType.FORM
        keywords = getKeywords(name)
    })

    ////////////////////////////////////////INSERT PAGE ////////////////////////////////////////////////////////

    object InsertGalleryPage : InsertBlockType({
        // The page variants keep the inline view types but use BlockType.COLLECTION_VIEW_PAGE,
        // with their own icons and strings.
        resId = R.drawable.ic_insert_gallery
        name = getApplicationContext().getString(R.string.gallery_page)
        translation = getApplicationContext().getString(R.string.gallery_page)
        type = BlockType.COLLECTION_VIEW_PAGE
        tableViewType = ViewType.GALLERY
        keywords = getKeywords(name)
    })

    object InsertTimeLinePage : InsertBlockType({
        resId = R.drawable.ic_insert_timeline
        name = getApplicationContext().getString(R.string.timeline_page)
        translation = getApplicationContext().getString(R.string.timeline_page)
        type = BlockType.COLLECTION_VIEW_PAGE
        tableViewType = ViewType.TIME_LINE
        keywords = getKeywords(name)
    })

    object InsertBoardPage : InsertBlockType({
        resId = R.drawable.ic_insert_board
        name = getApplicationContext().getString(R.string.kanban_page)
        translation = getApplicationContext().getString(R.string.kanban_page)
        type = BlockType.COLLECTION_VIEW_PAGE
        tableViewType = ViewType.BOARD
        keywords = getKeywords(name)
    })

    object InsertFormPage : InsertBlockType({
        resId = R.drawable.ic_insert_form
        name = getApplicationContext().getString(R.string.collection_page)
        translation = getApplicationContext().getString(R.string.collection_page)
        type = BlockType.COLLECTION_VIEW_PAGE
        tableViewType = ViewType.FORM
        keywords = getKeywords(name)
    })

    object InsertTableListPage : InsertBlockType({
        resId = R.drawable.ic_insert_list
        name = getApplicationContext().getString(R.string.table_of_contents_page)
        translation = getApplicationContext().getString(R.string.table_of_contents_page)
        type = BlockType.COLLECTION_VIEW_PAGE
        tableViewType = ViewType.LIST
        keywords = getKeywords(name)
    })

    object InsertCalendarPage : InsertBlockType({
        resId = R.drawable.ic_insert_calendar
        name = getApplicationContext().getString(R.string.calendar_page)
        translation = getApplicationContext().getString(R.string.calendar_page)
        type = BlockType.COLLECTION_VIEW_PAGE
        tableViewType = ViewType.CALENDAR
        keywords = getKeywords(name)
    })

    object InsertCollectionViewPage : InsertBlockType({
        resId = R.drawable.ic_insert_database
        name = getApplicationContext().getString(R.string.table_page)
        translation = getApplicationContext().getString(R.string.table_page)
        type = BlockType.COLLECTION_VIEW_PAGE
        tableViewType = ViewType.TABLE
        keywords = getKeywords(name)
    })


/////////////////////////////// MORE //////////////////////////////////////////////////
    object InsertBlockPage : InsertBlockType({
        // No type is set, so this entry keeps the builder default BlockType.TEXT and is told apart
        // by operateType INSERT_BLOCK_PAGE. isEnable therefore takes the TEXT branch and returns
        // true.
        resId = R.drawable.ic_insert_block_page
        operateType = OperateType.INSERT_BLOCK_PAGE
        name = getApplicationContext().getString(R.string.inline_page)
        translation = getApplicationContext().getString(R.string.inline_page)
        keywords = getKeywords(name)
    })

    object InsertLinePage : InsertBlockType({
        // The entries from here through InsertLineEquation are TEXT blocks distinguished only by
        // operateType, so the operateType, not the type, says which inline element is meant.
        resId = R.drawable.ic_insert_page_inline
        operateType = OperateType.INSERT_INLINE_LINK_PAGE
        name = getApplicationContext().getString(R.string.inline_quote_page)
        translation = getApplicationContext().getString(R.string.inline_quote_page)
        type = BlockType.TEXT
        keywords = getKeywords(name)
    })

    object InsertLineDate : InsertBlockType({
        resId = R.drawable.ic_insert_block_date
        operateType = OperateType.INSERT_DATE
        name = getApplicationContext().getString(R.string.inline_date)
        translation = getApplicationContext().getString(R.string.inline_date)
        type = BlockType.TEXT
        keywords = getKeywords(name)
    })

    object InsertLineUser : InsertBlockType({
        resId = R.drawable.ic_mention_person
        // The only entry whose operateType is INSERT_USER, and so the only one isEnable ties to
        // userEnable.
        operateType = OperateType.INSERT_USER
        name = getApplicationContext().getString(R.string.person)
        translation = getApplicationContext().getString(R.string.person)
        type = BlockType.TEXT
        keywords = getKeywords(name)
    })

    object InsertLineEmoji : InsertBlockType({
        resId = R.drawable.ic_insert_emoji
        operateType = OperateType.INSERT_EMOJI
        name = getApplicationContext().getString(R.string.inline_emoji)
        translation = getApplicationContext().getString(R.string.inline_emoji)
        type = BlockType.TEXT
        keywords = getKeywords(name)
    })

    object InsertLineEquation : InsertBlockType({
        resId = R.drawable.ic_inline_equation
        operateType = OperateType.INSERT_EQUATION
        name = getApplicationContext().getString(R.string.inline_formula)
        translation = getApplicationContext().getString(R.string.inline_formula)
        type = BlockType.TEXT
        keywords = getKeywords(name)
    })
    object AIAdjunct : InsertBlockType({
        // AIAssist has no branch in isEnable, so this entry is always enabled.
        resId = R.drawable.ic_insert_block_ai_30
        name = getApplicationContext().getString(R.string.editor_block_option_ai_assist)
        translation = getApplicationContext().getString(R.string.editor_block_option_ai_assist)
        type = BlockType.AIAssist
        keywords = getKeywords(name)
    })


    object InsertSyncBlock : InsertBlockType({
        // SYNC_CONTAINER makes this entry follow syncBlockEnable.
        resId = R.drawable.ic_insert_synced_block
        name = getApplicationContext().getString(R.string.sync_block)
        translation = getApplicationContext().getString(R.string.sync_block)
        type = BlockType.SYNC_CONTAINER
        keywords = getKeywords(name)
    })

    object InsertFolder : InsertBlockType({
        // Folder, bookmark, equation and code blocks have no branch in isEnable, so they are
        // always enabled.
        resId = R.drawable.ic_insert_block_folder
        name = getApplicationContext().getString(R.string.folder)
        translation = getApplicationContext().getString(R.string.folder)
        type = BlockType.Folder
        keywords = getKeywords(name)
    })

    object InsertBookmark : InsertBlockType({
        resId = R.drawable.ic_insert_block_bookmark
        name = getApplicationContext().getString(R.string.web_bookmark)
        translation = getApplicationContext().getString(R.string.web_bookmark)
        type = BlockType.BOOKMARK
        keywords = getKeywords(name)
    })

    object InsertEmbed : InsertBlockType({
        // Generic embed with empty content, unlike the getAllEmbed entries whose content holds an
        // EmbedType name. Both kinds are gated by embedBlockEnable.
        resId = R.drawable.ic_insert_block_web
        name = getApplicationContext().getString(R.string.embed_webpage)
        translation = getApplicationContext().getString(R.string.embed_webpage)
        type = BlockType.EMBED
        keywords = getKeywords(name)
    })

    object InsertLinkPage : InsertBlockType({
        resId = R.drawable.ic_insert_linktopage
        name = getApplicationContext().getString(R.string.quote_page)
        translation = getApplicationContext().getString(R.string.quote_page)
        type = BlockType.Ref
        // isAutoTransition is switched off here and for the mind map. Every other entry keeps the
        // builder's default.
        isAutoTransition = false
        display = ReferenceType.LINK_PAGE
        keywords = getKeywords(name)
    })

    object InsertEquation : InsertBlockType({
        resId = R.drawable.ic_insert_equation
        name = getApplicationContext().getString(R.string.math_formula)
        translation = getApplicationContext().getString(R.string.math_formula)
        type = BlockType.EQUATION
        keywords = getKeywords(name)
    })

    object InsertCode : InsertBlockType({
        resId = R.drawable.ic_insert_block_code
        name = getApplicationContext().getString(R.string.code_block)
        translation = getApplicationContext().getString(R.string.code_block)
        type = BlockType.CODE
        keywords = getKeywords(name)
    })


    object InsertTemplate: InsertBlockType({
        // TEMPLATE is gated by templateButtonBlockEnable in isEnable.
        resId = R.drawable.ic_insert_block_template_button
        name = getApplicationContext().getString(R.string.template_button)
        translation = getApplicationContext().getString(R.string.template_button)
        type = BlockType.TEMPLATE
        keywords = getKeywords(name)
    })
    object InsertMindMap: InsertBlockType({
        resId = R.drawable.ic_insert_mind_map
        name = getApplicationContext().getString(R.string.mind_map)
        translation = getApplicationContext().getString(R.string.mind_map)
        // MIND_MAP has no branch in isEnable, so the mind map entry is always enabled.
        type = BlockType.MIND_MAP
        keywords = getKeywords(name)
        isAutoTransition=false
    })


    /// END
    val blockItem: BlockItem

    /**
     * A value class over the string written into content by column entries. The private
     * constructor limits it to the companion constants. Where it is not boxed, it is passed at
     * runtime as a bare String.
     */
    @JvmInline
    value class CreateColumnType private constructor(val value: String) {
        companion object {
            /**
             * Each value is the exact text stored in BlockItem.content and text; for example,
             * Column3 stores insert_column_3.
             */
            val INSERT_LEFT = CreateColumnType("insert_column_left")
            val INSERT_RIGHT_1 = CreateColumnType("insert_column_right_1")
            val INSERT_RIGHT_2 = CreateColumnType("insert_column_right_2")
            val INSERT_RIGHT_3 = CreateColumnType("insert_column_right_3")
            val INSERT_RIGHT_4 = CreateColumnType("insert_column_right_4")

            val INSERT_2 = CreateColumnType("insert_column_2")
            val INSERT_3 = CreateColumnType("insert_column_3")
            val INSERT_4 = CreateColumnType("insert_column_4")
            val INSERT_5 = CreateColumnType("insert_column_5")
            val CONVERT = CreateColumnType("convert_to_column")
        }
    }

    init {
        // apply runs the subclass lambda with the new builder as receiver, and build() turns the
        // result into the BlockItem held by this val. For singleton entries this happens on first
        // access. The localized strings and the keyword map are read then and are not refreshed if
        // the locale changes later.
        blockItem = CommonlyTypeBuilder().apply(init).build()
    }
}
