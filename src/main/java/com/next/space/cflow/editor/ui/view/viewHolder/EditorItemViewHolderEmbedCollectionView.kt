/*
 * Renders a collection view block (a table, board, calendar, form and so on) embedded in the
 * editor, and builds and handles its block options sheet. bindData chooses how the title shows: an
 * editable rich-text field while it has focus, and a read-only text copy otherwise or for
 * reference tables. A reference that cannot be resolved shows a "cannot access" placeholder. The
 * root height collapses to zero when the view's format turns the title off. The companion's
 * OptionIntercept rewrites the sheet's option list according to view type and editability.
 * clickMoreOption passes the chosen entry to onClickOption, which opens the matching dialog or
 * activity, submits a repository change, or posts an open-page event.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.view.Gravity
import com.next.space.cflow.block.model.TransactionResult
import android.content.Intent
import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.IndentInfo
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionColorSettingType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.refTableBlock
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.databinding.AdapterBlockTypeTableBinding
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.bindSwitchOption
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.spans.removeStyleSpans
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.isEmpty
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.table.ui.base.displayName
import com.next.space.cflow.table.ui.base.getCurrentColorSetting
import com.next.space.cflow.table.ui.base.getDisplayName
import com.next.space.cflow.table.ui.base.supportGroups
import com.next.space.cflow.table.ui.base.supportLoadLimit
import com.next.space.cflow.table.ui.calendar.CalendarNoDayViewDialog
import com.next.space.cflow.table.ui.dialog.CollectionColorSettingDialog
import com.next.space.cflow.table.ui.dialog.CollectionSortDialog
import com.next.space.cflow.table.ui.dialog.CollectionViewLoadLimitSettingDialog
import com.next.space.cflow.table.ui.dialog.CollectionViewPropertiesManageDialog
import com.next.space.cflow.table.ui.dialog.FilterPropertyDialog
import com.next.space.cflow.table.ui.dialog.FormLogicDialog
import com.next.space.cflow.table.ui.dialog.GroupManageDialog
import com.next.space.cflow.table.ui.dialog.PropertiesManageDialogWithCoverType
import com.next.space.cflow.table.ui.dialog.SubitemSettingsDialog
import com.next.space.cflow.table.ui.dialog.TimelineDateChooseDialog
import com.next.space.cflow.table.ui.form.FormPreviewActivity
import com.next.space.cflow.table.ui.form.FormShareDialog
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.core.Observable

class EditorItemViewHolderEmbedCollectionView(
    adapter: BlockAdapter,
    var parent: ViewGroup,
) :
    BaseEditorBlockViewHolder(
        adapter,
        AdapterBlockTypeTableBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
    /**
     * The binding handed to the base constructor is always an AdapterBlockTypeTableBinding, so
     * this cast holds. It is lazy because the base class owns the binding field.
     */
    private val tableBinding
            by lazy { binding as AdapterBlockTypeTableBinding }
    /**
     * Set on every bindData call and read by updateTitle. When it is true, the read-only title
     * stays in front even while the edit field has focus.
     */
    private var isRefTable = false
    /**
     * Indentation comes straight from the bound item, so nested collection blocks draw their
     * indent guides the same way text blocks do.
     */
    override fun getIndentInfo(item: BlockResponse): ArrayList<IndentInfo>? = item.indentInfoList

    /**
     * The title field swaps between editable and read-only display each time it gains or loses
     * focus.
     */
    init {
        tableBinding.tableTitle.addFocusChangeListener { _, hasFocus -> updateTitle(hasFocus) }
    }

    /**
     * The editable field and the read-only text view overlap, and only their alpha changes.
     * Example: a normal table whose field gains focus gets field alpha 1 and text alpha 0. A
     * reference table stays at field alpha 0 and text alpha 1 whatever the focus.
     */
    private fun updateTitle(editMode: Boolean) {
        if (isRefTable || !editMode) {
            tableBinding.run {
                tableTitle.alpha = 0f
                tvTableTitle.alpha = 1f
                // Copies the field's current text into the read-only view, so edits made while
                // focused still show after focus leaves.
                tvTableTitle.text = tableBinding.tableTitle.text
            }
        } else {
            tableBinding.tableTitle.alpha = 1f
            tableBinding.tvTableTitle.alpha = 0f
        }
    }

    /**
     * Runs the base binding first and returns its event stream unchanged. Everything after that
     * adjusts only title display, editability and height.
     */
    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        val rv = super.bindData(item, rtToolbar)
        // A non-null value means this block points at a source table elsewhere. That switches on
        // the reference icon and a title click that opens the referenced page.
        val refs = item.block.refTableBlock
        if (refs != null) {
            isRefTable = true
            tableBinding.refTitleIcon.apply {
                makeVisible()
                setIconMaybeRefTable(item.block)
            }
            // Throttled title clicks go to the open-page handler, which is given the referenced
            // block.
            tableBinding.tvTableTitle.clicksThrottle()
                .subscribe(EditorItemViewHolderEmbedCollectionViewOpenPageClick(refs))
        } else {
            isRefTable = false
            tableBinding.refTitleIcon.makeGone()
            // Removing the listener and clickability matters because holders are rebound.
            // Otherwise a holder that once showed a reference table would keep opening that page.
            tableBinding.tvTableTitle.setOnClickListener(null)
            tableBinding.tvTableTitle.isClickable = false
        }
        // A REFERENCE_COLLECTION whose target did not resolve gets a blank icon, the reference tag
        // and a localized "cannot access" title, and its edit field is hidden. isRefTable is false
        // on this path, but the hidden field cannot take focus.
        if (item.block.type == BlockType.REFERENCE_COLLECTION && refs == null) {
            tableBinding.refTitleIcon.apply {
                makeVisible()
                setIcon(BlockDTO())
                displayRefTag(true)
            }
            tableBinding.tvTableTitle.text = getApplicationContext()
                .getString(R.string.cannot_access)
            tableBinding.tableTitle.makeGone()
        } else {
            tableBinding.tableTitle.makeVisible()
            // Loads the title segments as spans, keyed by the block uuid, or an empty string when
            // it is null. Span clicks and unresolved discussions are wired in the same call.
            tableBinding.tableTitle.setSpanText(
                item.block.uuid ?: "",
                item.block.data?.segments,
                adapter.onSpanClickListener,
                item.block.notResolvedDiscussionsBlock,
            )
            // Style spans are removed once the text is set, so the collection title shows unstyled
            // even when its segments carry formatting.
            tableBinding.tableTitle.editableText?.removeStyleSpans()
            // Reapplies the display for the current focus, because a rebind can happen while the
            // user is editing this title.
            updateTitle(tableBinding.tableTitle.hasFocus())
        }
        // A null result skips the editability update and also counts as "title shown" in the
        // height check below.
        val collectionViewTableVo = item.block.getCollectionViewTableVo()
        collectionViewTableVo?.apply {
            // Editability depends on the adapter's editor mode and on whether the open page is
            // this table's own current block.
            updateEditable(
                adapter.editorMode,
                adapter.pageId == currentBlock.uuid
            )
        }

        tableBinding.root.apply {
            val lp = layoutParams
            // The height is -2, which is ViewGroup.LayoutParams.WRAP_CONTENT, unless the format
            // explicitly sets showTitle to false. In that case the root is collapsed to 0. A null
            // format or null showTitle counts as shown.
            lp.height =
                if (collectionViewTableVo?.collectionView?.format?.showTitle != false) {
                    -2
                } else {
                    0
                }
            layoutParams = lp
        }
        return rv
    }

    override fun getEditorTextView(): CustomRichEditText = tableBinding.tableTitle

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return tableBinding.indentView
    }

    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        // The interceptor passed in is ignored in favour of this class's own one. itemData must
        // already be bound, or the !! throws.
        return showOptionDialog(show, getOptionDialogIntercept(itemData!!), false, false)
    }

    /**
     * The base handling runs first, and then the option is routed to the shared companion handler.
     * If nothing is bound, it quietly stops after the base call.
     */
    override fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        super.clickMoreOption(it)
        val item = itemData ?: return
        onClickOption(parent, item, it.second)
    }

    /**
     * This block has no separate option icon view, and the more icon is not forced visible.
     */
    override fun getOptionIcon(): View? {
        return null
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return false
    }

    // Intentionally a no-op.
    override fun setTextColor(color: Int, isDefault: Boolean) {}

    /**
     * The interceptor and click handler live in the companion, so they work from a BlockResponse
     * and a parent View alone, with no holder instance needed.
     */
    companion object {
        /**
         * This literal string is the fragment tag for most dialogs shown from onClickOption.
         */
        private const val TAG = "javaClass"
        /**
         * Each call wraps the given item in a new interceptor, so the option list reflects the
         * block's state at the moment the sheet opens.
         */
        fun getOptionDialogIntercept(item: BlockResponse): DialogOptionInterceptor {
            return OptionIntercept(item)
        }

        /**
         * Edits the sheet's options in place. Entries are prepended, appended or inserted, and
         * switch-style rows are gathered in a separate list that is added last.
         */
        private class OptionIntercept(val item: BlockResponse) : DialogOptionInterceptor {
            override fun onInterceptOptions(
                dialog: BlockSheetOptionDialog,
                options: MutableList<BlockOptionEntry>
            ) {
                // Background and conversion entries are always removed for collection blocks,
                // before any editability check.
                options.removeAll { it.option == BlockSheetOption.BACKGROUND || it.option == BlockSheetOption.CONVERSION }
                // The block must carry a collection view value object. For any other block this !!
                // throws.
                val collectionViewVo = item.block.getCollectionViewTableVo()!!
                val collectionView = collectionViewVo.collectionView
                // When the table is not editable, MOVE is also removed and the method returns. The
                // sheet then gets none of the entries below, not even lock or open-as-page.
                if (!collectionViewVo.tableEditable) {
                    options.removeAll { it.option == BlockSheetOption.MOVE }
                    return
                }
                // Schema editability gates most entries below. An editable but schema-locked table
                // still gets lock, the calendar no-date entry and open-as-page.
                val tableEdit = collectionViewVo.tableSchemaEditable

                // 【页面锁定】
                options.add(
                    0,
                    BlockOptionEntry(
                        BlockSheetOption.LOCK_COLLECTION_VIEW,
                        iconSource = R.drawable.ic_page_lock,
                        title = getApplicationContext().getString(R.string.editoritemviewholderembedcollectionview_kt_str_0),
                        block = item,
                        isGroupFirst = true,
                        bindRightImageView = {
                            bindSwitchOption(
                                it,
                                collectionViewVo.currentBlock.isLocked
                            ) { enable ->
                                BlockRepository.run {
                                    // The lock switch starts from the current block's isLocked.
                                    // Toggling it submits a setPageIsLock transaction in the
                                    // block's space, with errors shown centred through the UI
                                    // error handler. The sheet is dismissed right after
                                    // subscribing, without waiting for the result.
                                    BlockSubmit.setPageIsLock(
                                        collectionViewVo.currentBlock.uuid ?: "",
                                        enable
                                    ).toOpListResult()
                                        .submitAsTrans(collectionViewVo.currentBlock.spaceId ?: "")
                                }
                                    .compose(
                                        UIErrorTransformer<TransactionResult<Unit>>(
                                            XXF.getErrorHandler(),
                                            Gravity.CENTER,
                                            ErrorNoFilter
                                        )
                                    )
                                    .subscribe()
                                dialog.dismissAllowingStateLoss()
                            }
                        }
                    )
                )
                // The no-date-records entry is added for calendars whether or not the schema is
                // editable.
                if (collectionView.type == ViewType.CALENDAR) {
                    options.add(
                        BlockOptionEntry(
                            BlockSheetOption.NO_DATE_RECORDS,
                            iconSource = R.drawable.ic_fill_table_nodate,
                            title = getApplicationContext().getString(R.string.dialog_header_calendar_noday_view_text_0),
                            block = item,
                            rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                        )
                    )
                }
                // The date-property choice applies only to timeline and calendar views and needs
                // schema edit rights.
                if (tableEdit && (collectionView.type == ViewType.TIME_LINE || collectionView.type == ViewType.CALENDAR)) {
                    options.add(
                        BlockOptionEntry(
                            BlockSheetOption.DATETIME,
                            iconSource = R.drawable.ic_title_date_black,
                            title = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_1),
                            block = item,
                            rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                        )
                    )
                }
                // From here to the end of this block, entries are added in a fixed order:
                // property, calendar format, group and sub-group, load limit, filter, sort,
                // sub-item and the conversions. The form branch later inserts relative to
                // PROPERTY.
                if (tableEdit) {
                    options.add(
                        BlockOptionEntry(
                            BlockSheetOption.PROPERTY,
                            iconSource = R.drawable.ic_propertris,
                            title = getApplicationContext().getString(R.string.dialog_header_board_properties_manage_text_0),
                            block = item,
                            rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                        )
                    )
                    // The right-hand text shows the current calendar type. A missing format or
                    // type shows MONTH, the same default the picker in onClickOption uses.
                    if (collectionView.type == ViewType.CALENDAR) {
                        options.add(
                            BlockOptionEntry(
                                BlockSheetOption.CALENDAR_FORMAT,
                                iconSource = R.drawable.ic_switched_date_24,
                                title = getApplicationContext().getString(R.string.dialog_fragment_export_file_text_0),
                                block = item,
                                rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow,
                                rightText = (collectionView.format?.calendarType ?: CalendarType.MONTH).displayName
                            )
                        )
                    }
                    // The group highlight tells whether grouping is active. Boards read
                    // boardGroups and other views read collectionGroups. That matches
                    // onClickOption, where board grouping opens with isCollectionGroup false.
                    if (collectionView.supportGroups()) {
                        // 【分组】
                        options.add(
                            BlockOptionEntry(
                                BlockSheetOption.GROUP,
                                iconSource = R.drawable.ic_group,
                                title = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_0),
                                block = item,
                                highlight = if (collectionView.type == ViewType.BOARD) {
                                    !collectionViewVo.boardGroups.isEmpty()
                                } else {
                                    !collectionViewVo.collectionGroups.isEmpty()
                                },
                                rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                            )
                        )
                        // Only boards get a sub-group entry. It is highlighted from
                        // collectionGroups, because on a board the collection grouping acts as the
                        // second level.
                        if (collectionView.type == ViewType.BOARD) {
                            options.add(
                                BlockOptionEntry(
                                    BlockSheetOption.SUB_GROUP,
                                    iconSource = R.drawable.ic_line_block_sub_group,
                                    title = getApplicationContext().getString(R.string.groupmanagedialog_kt_str_0),
                                    block = item,
                                    highlight = !collectionViewVo.collectionGroups.isEmpty(),
                                    rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                                )
                            )
                        }
                    }
                    // Load limit appears only for view types that report support for it.
                    if (collectionView.supportLoadLimit()) {
                        options.add(
                            BlockOptionEntry(
                                BlockSheetOption.LOAD_LIMIT,
                                iconSource = R.drawable.ic_line_page_load_limit,
                                title = getApplicationContext().getString(R.string.page_load_limit),
                                block = item,
                                rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                            )
                        )
                    }

                    // 【筛选】
                    options.add(
                        BlockOptionEntry(
                            BlockSheetOption.FILTER,
                            iconSource = R.drawable.ic_filter,
                            title = getApplicationContext().getString(R.string.dialog_search_page_text_3),
                            block = item,
                            highlight = collectionViewVo.isFilterOn,
                            rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                        )
                    )
                    // Sort is highlighted only when at least one sorter has disable explicitly
                    // false. Sorters with a null disable do not count, and a missing format or
                    // sorter list gives false.
                    options.add(
                        BlockOptionEntry(
                            BlockSheetOption.SORT,
                            iconSource = R.drawable.ic_sort,
                            title = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_6),
                            block = item,
                            highlight = collectionView.format?.sorters?.any { it.disable == false }
                                ?: false,
                            rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                        )
                    )
                    // Sub-item settings use icon and string resources from the kmm resources
                    // module rather than the editor's R.
                    options.add(
                        BlockOptionEntry(
                            BlockSheetOption.SUBITEM,
                            iconSource = com.next.space.kmm_resources.R.drawable.ic_subproject,
                            title = getApplicationContext().getString(com.next.space.kmm_resources.R.string.sub_item),
                            block = item,
                            rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                        )
                    )
                    // Convert-to-page is always offered under schema edit. onClickOption picks a
                    // reference page type or a normal collection page type from the block type.
                    options.add(
                        BlockOptionEntry(
                            BlockSheetOption.CONVERT_TO_TABLE_PAGE,
                            iconSource = R.drawable.ic_menu_turn_into,
                            title = getApplicationContext().getString(R.string.editoritemviewholderembedcollectionview_kt_str_1),
                            block = item
                        )
                    )
                    // The simple-table conversion is offered only when the value object reports
                    // that conversion is possible.
                    if (collectionViewVo.canConvertToSimpleTable()) {
                        options.add(
                            BlockOptionEntry(
                                BlockSheetOption.CONVERT_TO_SIMPLE_TABLE,
                                iconSource = R.drawable.ic_menu_turn_into,
                                title = getApplicationContext().getString(R.string.editoritemviewholderembedcollectionview_kt_str_2),
                                block = item
                            )
                        )
                    }
                }
                // Open-as-page is outside the tableEdit block, so every editable table gets it.
                options.add(
                    BlockOptionEntry(
                        BlockSheetOption.OPEN_TABLE_AS_PAGE,
                        iconSource = R.drawable.ic_menu_open,
                        title = getApplicationContext().getString(R.string.editoritemviewholderembedcollectionview_kt_str_3),
                        block = item
                    )
                )
                // Switch and setting rows collect here and are appended after all regular entries,
                // so they always sit at the bottom of the sheet.
                val extra = mutableListOf<BlockOptionEntry>()

                // The title switch counts a null showTitle as on, the same rule bindData uses for
                // the height. Toggling it writes the "showTitle" key into the view format.
                if (tableEdit) {
                    // 【showTitle】
                    extra.add(
                        BlockOptionEntry(
                            BlockSheetOption.SHOW_COLLECTION_TITLE,
                            iconSource = 0,
                            title = getApplicationContext().getString(R.string.editoritemviewholderembedcollectionview_kt_str_4),
                            block = item,
                            isGroupFirst = true,
                            bindRightImageView = {
                                bindSwitchOption(
                                    it,
                                    collectionView.format?.showTitle != false
                                ) { enable ->
                                    TableRepository.updateTableViewFormat(
                                        collectionView.uuid!!,
                                        "showTitle",
                                        enable
                                    ).subscribe()
                                }
                            }
                        )

                    )
                }
                // Row-height wrap and the number column are offered only for TABLE views with
                // schema edit rights.
                if (tableEdit && collectionView.type == ViewType.TABLE) {
                    // 【自适应行高】
                    extra.add(
                        BlockOptionEntry(
                            BlockSheetOption.ADAPT_TABLE_ROW_HEIGHT,
                            iconSource = 0,
                            title = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_12),
                            block = item,
                            isGroupFirst = true,
                            bindRightImageView = {
                                bindSwitchOption(
                                    it,
                                    collectionView.format?.tableWrap == true
                                ) { enable ->
                                    TableRepository.updateTableViewFormat(
                                        collectionView.uuid!!,
                                        "tableWrap",
                                        enable
                                    ).subscribe()
                                }
                            }
                        )
                    )
                    // 【显示序号】
                    extra.add(
                        BlockOptionEntry(
                            BlockSheetOption.Undef,
                            iconSource = 0,
                            title = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_7),
                            block = item,
                            isGroupFirst = true,
                            bindRightImageView = {
                                val idKey =
                                    collectionViewVo.schemaMap.entries.firstOrNull { (_, v) -> v.type == CollectionSchemaType.ID_NUMBER }?.key
                                bindSwitchOption(it, idKey != null) { enable ->
                                    if (!enable) {
                                        // The number switch is on when the schema holds any
                                        // ID_NUMBER property. Turning it off deletes that
                                        // property's key from the table block. Turning it on adds
                                        // a new ID_NUMBER property named "No." through the current
                                        // block's uuid, with false as the last argument.
                                        TableRepository.deleteProperty(
                                            collectionViewVo.tableBlock.uuid!!,
                                            idKey.orEmpty()
                                        )
                                    } else {
                                        TableRepository.addTableProperty(
                                            collectionViewVo.currentBlock.uuid!!,
                                            CollectionSchemaDTO().apply {
                                                type = CollectionSchemaType.ID_NUMBER
                                                name = "No."
                                            },
                                            false
                                        )
                                    }.subscribe()
                                }
                            }
                        )
                    )
                }
                // 【显示农历】
                if (tableEdit &&
                    listOf(ViewType.CALENDAR, ViewType.TIME_LINE).contains(collectionView.type)
                ) {
                    // The lunar calendar switch and the color setting entry appear only for
                    // calendar and timeline views.
                    extra.add(
                        BlockOptionEntry(
                            BlockSheetOption.SHOW_LUNAR,
                            iconSource = 0,
                            title = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_13),
                            block = item,
                            isGroupFirst = true,
                            bindRightImageView = {
                                bindSwitchOption(
                                    it,
                                    collectionView.format?.showLunarCalendar == true
                                ) { enable ->
                                    TableRepository.updateTableViewFormat(
                                        collectionView.uuid!!,
                                        "showLunarCalendar",
                                        enable
                                    ).subscribe()
                                }
                            }
                        )
                    )
                    // A view without a color setting reports EMPTY, whose display name becomes the
                    // entry's right-hand text.
                    val colorSettingType =
                        collectionView.getCurrentColorSetting()?.type ?: CollectionColorSettingType.EMPTY
                    // 【颜色设置】
                    extra.add(
                        BlockOptionEntry(
                            BlockSheetOption.COLOR_SETTING,
                            iconSource = 0,
                            title = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_14),
                            block = item,
                            rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow,
                            rightText = colorSettingType.getDisplayName()
                        )
                    )
                }
                // Forms drop filter, sort and sub-item. Their form-specific entries go right after
                // PROPERTY, or at the end when PROPERTY is absent.
                if (collectionView.type == ViewType.FORM) {
                    options.removeAll {
                        it.option == BlockSheetOption.FILTER ||
                                it.option == BlockSheetOption.SORT ||
                                it.option == BlockSheetOption.SUBITEM
                    }
                    // Example: with PROPERTY at index 3 and schema edit rights, FORM_LOGIC lands
                    // at 4, FORM_PREVIEW at 5, FORM_SHARE at 6 and FORM_DATA at 7. Without schema
                    // edit rights PROPERTY is absent, so index is the list size and only
                    // FORM_PREVIEW is appended.
                    var index = options.indexOfFirst { it.option == BlockSheetOption.PROPERTY }
                    if (index == -1) {
                        index = options.size
                    } else {
                        index++
                    }
                    if (tableEdit) {
                        options.add(
                            index,
                            BlockOptionEntry(
                                BlockSheetOption.FORM_LOGIC,
                                iconSource = R.drawable.ic_menu_skip_question_24,
                                title = getApplicationContext().getString(R.string.dialog_form_logic_title_text_0),
                                block = item,
                                rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                            )
                        )
                        // The index moves past each inserted entry so the next one follows it
                        // rather than going in ahead of it.
                        index++
                    }
                    options.add(
                        index++,
                        BlockOptionEntry(
                            BlockSheetOption.FORM_PREVIEW,
                            iconSource = R.drawable.ic_menu_visible,
                            title = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_3),
                            block = item,
                            rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                        )
                    )
                    // Share, data, description and question-number rows need schema edit rights.
                    // Preview above is offered to anyone who can edit the table.
                    if (tableEdit) {
                        options.add(
                            index++,
                            BlockOptionEntry(
                                BlockSheetOption.FORM_SHARE,
                                iconSource = R.drawable.ic_line_date_share,
                                title = getApplicationContext().getString(R.string.dialog_header_form_share_text_0),
                                block = item,
                                rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                            )
                        )
                        options.add(
                            index++,
                            BlockOptionEntry(
                                BlockSheetOption.FORM_DATA,
                                iconSource = R.drawable.ic_line_date_data,
                                title = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_5),
                                block = item,
                                rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                            )
                        )

                        // 【问卷说明】
                        extra.add(
                            BlockOptionEntry(
                                BlockSheetOption.Undef,
                                iconSource = 0,
                                title = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_6),
                                block = item,
                                isGroupFirst = true,
                                bindRightImageView = {
                                    bindSwitchOption(
                                        it,
                                        collectionView.format?.formShowDescription == true
                                    ) { enable ->
                                        TableRepository.updateTableViewFormat(
                                            collectionView.uuid!!,
                                            "formShowDescription",
                                            enable
                                        ).subscribe()
                                    }


                                }
                            )
                        )

                        // 【序号】
                        extra.add(
                            BlockOptionEntry(
                                BlockSheetOption.Undef,
                                iconSource = 0,
                                title = getApplicationContext().getString(R.string.show_question_number),
                                block = item,
                                isGroupFirst = true,
                                bindRightImageView = {
                                    bindSwitchOption(
                                        it,
                                        collectionView.format?.formSerialNumber == true
                                    ) { enable ->
                                        TableRepository.updateTableViewFormat(
                                            collectionView.uuid!!,
                                            "formSerialNumber",
                                            enable
                                        ).subscribe()
                                    }
                                }
                            )
                        )
                    }
                }
                // The first appended row is marked as the start of a group even if its own entry
                // did not set the flag, so the extra block is always split from the main options.
                extra.firstOrNull()?.isGroupFirst = true
                options.addAll(extra)
            }

        }

        /**
         * Requires a collection view value object on the block and a lifecycle owner with a
         * fragment manager found from the parent view. Otherwise the !! operators throw before any
         * option is handled.
         */
        fun onClickOption(parent: View, item: BlockResponse, option: BlockSheetOption) {

            val collectionViewVo = item.block.getCollectionViewTableVo()!!
            val lifecycleOwner: LifecycleOwner? = parent.associateLifecycleOwner
            val fragmentManager: FragmentManager =
                lifecycleOwner?.fragmentManager!!
            when (option) {
                BlockSheetOption.PROPERTY -> {
                    // Table, list, form, calendar and timeline views use the plain properties
                    // dialog, and boards and galleries use the variant with cover type. Any other
                    // view type shows nothing.
                    val apply = when (collectionViewVo.collectionView.type) {
                        ViewType.TABLE,
                        ViewType.LIST,
                        ViewType.FORM,
                        ViewType.CALENDAR,
                        ViewType.TIME_LINE -> CollectionViewPropertiesManageDialog(collectionViewVo)

                        ViewType.BOARD -> PropertiesManageDialogWithCoverType(collectionViewVo)
                        ViewType.GALLERY -> PropertiesManageDialogWithCoverType(collectionViewVo)
                        else -> null
                    }
                    apply?.show(fragmentManager, TAG)
                }
                //分组
                BlockSheetOption.GROUP -> {
                    // Board grouping edits board groups and every other view edits collection
                    // groups. This dialog uses the class name as its fragment tag instead of TAG.
                    GroupManageDialog(
                        collectionViewVo,
                        isCollectionGroup = collectionViewVo.collectionView.type != ViewType.BOARD
                    )
                        .show(fragmentManager, "EditorItemViewHolderEmbedCollectionView")
                }
                //二级分组
                BlockSheetOption.SUB_GROUP -> {
                    // Sub-grouping always edits collection groups. Only boards offer this entry.
                    GroupManageDialog(collectionViewVo, true)
                        .show(fragmentManager, TAG)
                }
                BlockSheetOption.LOAD_LIMIT -> {
                    CollectionViewLoadLimitSettingDialog(
                        parent.context,
                        collectionViewVo.collectionView
                    ).show(fragmentManager, TAG)
                }
                // 时间排列
                BlockSheetOption.DATETIME -> {
                    TimelineDateChooseDialog(collectionViewVo).show(fragmentManager, TAG)
                }
                // 筛选
                BlockSheetOption.FILTER -> {
                    FilterPropertyDialog(
                        collectionViewVo
                    ).show(fragmentManager, TAG)
                }
                //排序
                BlockSheetOption.SORT -> {
                    // Sorting is keyed by the embedding block's uuid, which must be non-null,
                    // rather than by the value object.
                    CollectionSortDialog(item.block.uuid!!).show(fragmentManager, TAG)
                }
                BlockSheetOption.SUBITEM -> {
                    SubitemSettingsDialog(collectionViewVo).show(fragmentManager, TAG)
                }
                BlockSheetOption.CONVERT_TO_TABLE_PAGE -> {
                    // Reference tables become REFERENCE_COLLECTION_PAGE and all others
                    // COLLECTION_VIEW_PAGE. The conversion runs without waiting for or handling
                    // its result.
                    TableRepository.convertTableType(
                        item.block.uuid!!,
                        if (item.block.type.isRefTable()) BlockType.REFERENCE_COLLECTION_PAGE else BlockType.COLLECTION_VIEW_PAGE
                    ).subscribe()
                }
                BlockSheetOption.CONVERT_TO_SIMPLE_TABLE -> {
                    TableRepository.convertToSimpleTable(collectionViewVo).subscribe()
                }
                BlockSheetOption.OPEN_TABLE_AS_PAGE -> {
                    val rootBlock = item.block
                    val openPageEvent = OpenPageEvent(
                        block = rootBlock,
                    )
                    // Opening as a page only posts an event carrying the block on the bus.
                    // Whatever subscribes to OpenPageEvent does the navigation.
                    RxBus.postEvent(openPageEvent)
                }
                BlockSheetOption.FORM_LOGIC -> {
                    // With showsDialog off, DialogFragment does not put its content in a dialog
                    // window when it is shown.
                    FormLogicDialog(collectionViewVo).apply { showsDialog = false }
                        .show(fragmentManager, TAG)
                }
                BlockSheetOption.FORM_PREVIEW -> {
                    // The form preview gets the collection view uuid under the "form_uuid" extra.
                    parent.context.startActivity(
                        Intent(parent.context, FormPreviewActivity::class.java)
                            .apply { putExtra("form_uuid", collectionViewVo.collectionView.uuid) }
                    )
                }
                BlockSheetOption.FORM_SHARE -> {
                    // The share dialog is built from the collection view and shown without a
                    // fragment tag.
                    FormShareDialog(collectionViewVo.collectionView).show(
                        fragmentManager,
                        null
                    )
                }
                BlockSheetOption.FORM_DATA -> {
                    // The form data request uses the current block's uuid, or an empty string when
                    // it is null, and runs without observing its result.
                    TableRepository.showFormData(collectionViewVo.currentBlock.uuid ?: "")
                        .subscribe()
                }
                BlockSheetOption.CALENDAR_FORMAT -> {
                    // The picker offers MONTH and DAY, preselecting the view's calendar type, or
                    // MONTH when none is set. The chosen type goes to a handler that holds the
                    // value object. The fragment manager is looked up again here through a second
                    // pair of !! operators.
                    SimpleHalfBottomPickerDialog(
                        listOf(
                            CalendarType.MONTH,
                            CalendarType.DAY
                        ),
                        collectionViewVo.collectionView.format?.calendarType ?: CalendarType.MONTH,
                        itemToDisplayText = { it.displayName }

                    ).apply {
                        componentObservable.subscribe(
                            EditorItemViewHolderEmbedCollectionViewCalendarTypeHandler(
                                collectionViewVo
                            )
                        )
                    }
                        .show(parent.associateLifecycleOwner!!.fragmentManager!!, null)
                }
                BlockSheetOption.NO_DATE_RECORDS -> {
                    // The table id goes into the dialog under "table_id", using the current
                    // block's uuid or an empty string.
                    CalendarNoDayViewDialog().apply {
                        putExtra("table_id", collectionViewVo.currentBlock.uuid ?: "")
                    }.show(fragmentManager, null)
                }

                // Other options, such as the switch rows whose work happens in their
                // bindRightImageView callbacks, do nothing here.
                BlockSheetOption.COLOR_SETTING -> {
                    CollectionColorSettingDialog(collectionViewVo)
                        .show(fragmentManager, null)
                }

                else -> {}
            }
        }
    }
}
