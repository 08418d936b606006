/*
 * Builds the options bottom sheet for one collection view held in a TableVO: a fixed header, a
 * footer showing who last edited the block and when, and groups of menu rows chosen by the view
 * type. updateMenus runs from the constructor and again after each local toggle. Each run clears
 * every row and rebuilds it from the current tableVO state, then notifies the base dialog. Most
 * rows open another dialog or screen through parentFragmentManager and dismiss this sheet. Switch
 * rows instead change a format flag in place, rebuild, persist the flag through TableRepository,
 * and restore the old value and rebuild again if that call fails. Rows for active filters, sorts
 * or groups are tinted with the main color.
 */
package com.next.space.cflow.table.ui.dialog

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.table.CollectionColorSettingType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog.Menu
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.TimeFormats
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.DialogFooterUpdateByBinding
import com.next.space.cflow.editor.databinding.DialogHeaderTableBottomOptionsBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.isEmpty
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.displayName
import com.next.space.cflow.table.ui.base.getCurrentColorSetting
import com.next.space.cflow.table.ui.base.getDisplayName
import com.next.space.cflow.table.ui.base.supportGroups
import com.next.space.cflow.table.ui.base.supportLoadLimit
import com.next.space.cflow.table.ui.calendar.CalendarNoDayViewDialog
import com.next.space.cflow.table.ui.form.FormPreviewActivity
import com.next.space.cflow.table.ui.form.FormShareDialog
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.table.ui.tablelayout.getSwitchIcon
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources

/**
 * tableVO is a var, and click handlers read it when they run rather than when their row is built,
 * so a handler sees whatever value the property holds at click time; the switch rows are the
 * exception, since they capture their current flag in a local.
 */
class TableBottomOptionDialog(var tableVO: TableVO) :
    BottomSheetMenuDialog() {
    /**
     * Plain bottom-sheet presentation for this menu; the form end-page sheet opened further down
     * uses SheetStyle.FORM_SHEET instead.
     */
    override val sheetStyle: SheetStyle.BOTTOM_SHEET = SheetStyle.BOTTOM_SHEET

    /**
     * Rows are built in the constructor, before the fragment is attached. That is why
     * setMenuHighlight falls back to getDefaultSkinContext when context is still null, and why
     * fragment managers and requireContext are only touched inside click handlers.
     */
    init {
        updateMenus()
    }

    /**
     * Static header, inflated with attachToRoot false so the base dialog can add it to parent
     * itself.
     */
    override fun onCreateHeaderView(parent: ViewGroup): View {
        return DialogHeaderTableBottomOptionsBinding.inflate(parent.layoutInflater, parent, false).root
    }

    /**
     * The editor name and time are shown only when updatedBy is non-empty; otherwise both views
     * are hidden rather than left blank.
     */
    override fun onCreateFooterView(parent: ViewGroup): View {
        val binding = DialogFooterUpdateByBinding.inflate(parent.layoutInflater, parent, false)
        val updatedBy = tableVO.currentBlock.updatedBy
        if (!updatedBy.isNullOrEmpty()) {
            binding.lastEditUser.makeVisible()
            binding.lastEditTime.makeVisible()
            // The time is set at once from updatedAt, while the user name arrives later from the
            // lookup below.
            binding.lastEditTime.text = TimeFormats.getFormatTime(tableVO.currentBlock.updatedAt)
            // The user lookup runs on the io scheduler and is delivered on the main thread with
            // delayError false, so an error is not held back behind pending items; the filler
            // subscriber is handed the footer binding.
            UserProvider.getInstance().getUser(updatedBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(TableBottomOptionDialogLastEditorFiller(binding))
        } else {
            binding.lastEditUser.makeGone()
            binding.lastEditTime.makeGone()
        }

        return binding.root
    }

    /**
     * Rebuilds all rows in a fixed order. First come the view-specific actions, properties,
     * calendar type, groups and load limit. Then come either the form actions plus a separate
     * form-options group, or the filter, sort and subitem rows. A display-settings group comes
     * last, and only if it has rows. The switch rows call this again after changing their flag,
     * and again on rollback.
     */
    fun updateMenus() {
        // Without clearing first, each rebuild after a toggle would append a second copy of every
        // group.
        clearMenus()
        val tableMenus = mutableListOf<Menu>()

        // Calendar views get this row first, ahead of the date chooser and properties rows.
        if (tableVO.collectionView.type == ViewType.CALENDAR) {
            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_fill_table_nodate),
                    name = getApplicationContext().getString(R.string.dialog_header_calendar_noday_view_text_0),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick =  View.OnClickListener {
                        val noDayDialog = CalendarNoDayViewDialog()
                        // The no-date dialog is keyed by the current block uuid, passed as
                        // table_id.
                        noDayDialog.putExtra("table_id", tableVO.currentBlock.uuid ?: "")
                        noDayDialog.show(parentFragmentManager, null)
                        dismissAllowingStateLoss()
                    })
            )
        }

        // Timeline and calendar views share the date chooser row; no other view type shows it.
        if (tableVO.collectionView.type == ViewType.TIME_LINE || tableVO.collectionView.type == ViewType.CALENDAR) {
            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_title_date_black),
                    name = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_1),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick =  View.OnClickListener {
                        TimelineDateChooseDialog(
                            tableVO
                        ).show(parentFragmentManager, "javaClass")
                        dismissAllowingStateLoss()
                    })
            )
        }

        // The properties row is added for every view type. A click opens a dialog only for the
        // types listed in the when; for any other type the sheet is simply dismissed.
        tableMenus.add(
            Menu(
                icon = DrawableInSkin(R.drawable.ic_property),
                name = getApplicationContext().getString(R.string.dialog_header_board_properties_manage_text_0),
                arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                onClick = View.OnClickListener {
                    when (tableVO.collectionView.type) {
                        ViewType.TABLE, ViewType.LIST, ViewType.FORM, ViewType.CALENDAR, ViewType.TIME_LINE -> CollectionViewPropertiesManageDialog(
                            this.tableVO
                        ).show(this.parentFragmentManager, "javaClass")

                        ViewType.BOARD, ViewType.GALLERY -> PropertiesManageDialogWithCoverType(
                            this.tableVO
                        ).show(this.parentFragmentManager, "javaClass")

                        else -> Unit
                    }
                    dismissAllowingStateLoss()
                })
        )

        if (tableVO.collectionView.type == ViewType.CALENDAR) {
            // A missing format or calendarType counts as MONTH, so the subtitle and the picker's
            // preselected value both read MONTH for a view that was never set.
            val type: CalendarType = tableVO.collectionView.format?.calendarType ?: CalendarType.MONTH
            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_switched_date_24),
                    name = getApplicationContext().getString(R.string.dialog_fragment_export_file_text_0),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    subtitle = type.displayName,
                    onClick = View.OnClickListener {
                        // The picker offers only MONTH and DAY, with the current type preselected.
                        // The chosen value goes to a handler built around this dialog instead of
                        // being applied here, and this sheet is dismissed right after the picker
                        // is shown.
                        val selectedValues = listOf(CalendarType.MONTH, CalendarType.DAY)
                        val dialog = SimpleHalfBottomPickerDialog(options = selectedValues,
                            current = type,
                            itemToDisplayText = { item: CalendarType ->
                                item.displayName
                            })
                        dialog.componentObservable.subscribe(
                            TableBottomOptionDialogCalendarTypePickHandler(this)
                        )
                        dialog.show(parentFragmentManager, null)
                        dismissAllowingStateLoss()
                    })
            )
        }

        // The group rows appear only when supportGroups allows them for this view.
        if (tableVO.collectionView.supportGroups()) {
            // Highlight rule: a board view checks boardGroups and any other view checks
            // collectionGroups. For example, a list view with an active collection group gets a
            // tinted row.
            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_group),
                    name = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_0),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        // The second argument is true for every non-board view and false for the
                        // board's first-level grouping; the board sub-group row below passes true.
                        GroupManageDialog(tableVO, tableVO.collectionView.type != ViewType.BOARD).show(
                            parentFragmentManager,
                            TableBottomOptionDialog::class.simpleName
                        )
                        dismissAllowingStateLoss()
                    })
                    .also { menu ->
                        if (if (tableVO.collectionView.type == ViewType.BOARD) !tableVO.boardGroups.isEmpty()
                            else !tableVO.collectionGroups.isEmpty()
                        ) {
                            //存在生效的Group项
                            setMenuHighlight(menu)
                        }
                    }
            )

            // The second-level row exists only for boards. It is highlighted by collectionGroups,
            // the same set that non-board views use for their single group level.
            if (tableVO.collectionView.type == ViewType.BOARD) {
                //看板视图支持二级分组
                tableMenus.add(
                    Menu(
                        icon = DrawableInSkin(R.drawable.ic_line_block_sub_group),
                        name = getApplicationContext().getString(R.string.groupmanagedialog_kt_str_0),
                        arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                        onClick = View.OnClickListener {
                            GroupManageDialog(tableVO, true).show(
                                parentFragmentManager,
                                TableBottomOptionDialog::class.simpleName
                            )

                            dismissAllowingStateLoss()
                        })
                        .also { menu ->
                            if (!tableVO.collectionGroups.isEmpty()) {
                                //存在生效的 Group项
                                setMenuHighlight(menu)
                            }
                        }
                )
            }
        }

        // The load-limit row is shown only when supportLoadLimit allows it for this view.
        if (tableVO.collectionView.supportLoadLimit()) {
            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_line_page_load_limit),
                    name = getApplicationContext().getString(R.string.page_load_limit),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        // requireContext only works once the fragment is attached, which holds by
                        // the time a row of the shown sheet is clicked.
                        CollectionViewLoadLimitSettingDialog(
                            requireContext(),
                            tableVO.collectionView
                        ).show(parentFragmentManager, "choose page load limit")
                        dismissAllowingStateLoss()
                    })
            )
        }

        // Form views get form-specific actions in place of the filter, sort and subitem rows.
        if (tableVO.collectionView.type == ViewType.FORM) {
            //表单需要配置一些预览和其他项
            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_menu_skip_question_24),
                    name = getApplicationContext().getString(R.string.dialog_form_logic_title_text_0),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        FormLogicDialog(tableVO).show(this.parentFragmentManager, TableBottomOptionDialog::class.simpleName)
                        dismissAllowingStateLoss()
                    })
            )

            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_menu_visible),
                    name = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_3),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        // The preview screen is keyed by the view uuid under form_uuid, not by the
                        // block uuid that the no-date and form-data rows use.
                        val intent = Intent(requireContext(), FormPreviewActivity::class.java)
                        intent.putExtra("form_uuid", tableVO.collectionView.uuid)
                        this@TableBottomOptionDialog.startActivity(intent)
                        dismissAllowingStateLoss()
                    })
            )

            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_line_date_share),
                    name = getApplicationContext().getString(R.string.dialog_header_form_share_text_0),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        FormShareDialog(tableVO.collectionView).show(parentFragmentManager, null)
                        dismissAllowingStateLoss()
                    })
            )

            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_line_date_data),
                    name = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_5),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        // The request is fired with an empty subscribe and the sheet is dismissed
                        // at once, without waiting for a result.
                        TableRepository.showFormData(tableVO.currentBlock.uuid ?: "")
                            .subscribe()
                        dismissAllowingStateLoss()
                    })
            )
            // The form actions are closed into their own group before the toggle rows are built,
            // so the two appear as separate groups.
            addMenuGroupItems(tableMenus)

            val formMenus = mutableListOf<Menu>()

            //用于 表单的选择项 子菜单
            val showQuestionDescription: Boolean =
                tableVO.collectionView.format?.formShowDescription == true
            // Switch pattern: the flag is captured when the row is built, so a click writes its
            // negation. Example: the flag is false, so it is set to true and the menu is rebuilt
            // so the icon reads on, and true is sent to the server; if that call fails, the flag
            // is set back to false and the menu is rebuilt. A null format leaves the local value
            // unchanged but still sends the toggled value.
            formMenus.add(
                Menu(
                    icon = null,
                    name = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_6),
                    arrow = showQuestionDescription.getSwitchIcon(),
                    onClick = View.OnClickListener {
                        tableVO.collectionView.format?.formShowDescription =
                            showQuestionDescription.not()
                        // The menu is rebuilt before the network call, so the switch flips without
                        // waiting for the server.
                        updateMenus()
                        TableRepository.updateTableViewFormat(
                            tableVO.collectionView.uuid!!,
                            "formShowDescription",
                            showQuestionDescription.not()
                        )
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe({}, {
                                // Rollback restores the captured value, not a freshly read one.
                                tableVO.collectionView.format?.formShowDescription =
                                    showQuestionDescription
                                updateMenus()
                            })
                    })
            )
            // Same optimistic toggle for question numbers; a missing format reads as off.
            val showSerialNumber = tableVO.collectionView.format?.formSerialNumber == true
            formMenus.add(
                Menu(
                    icon = null,
                    name = getApplicationContext().getString(R.string.show_question_number),
                    arrow = showSerialNumber.getSwitchIcon(),
                    onClick = View.OnClickListener {
                        tableVO.collectionView.format?.formSerialNumber = showSerialNumber.not()
                        updateMenus()
                        TableRepository.updateTableViewFormat(
                            tableVO.collectionView.uuid!!,
                            "formSerialNumber",
                            showSerialNumber.not()
                        )
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe({}, {
                                tableVO.collectionView.format?.formSerialNumber = showSerialNumber
                                updateMenus()
                            })

                    })
            )
            // The subtitle picks one of two strings depending on whether an end page is set; null
            // and empty are treated alike.
            val formFinishPage = tableVO.collectionView.format?.formEndPage
            formMenus.add(
                Menu(
                    icon = null,
                    name = getApplicationContext().getString(R.string.fragment_form_finish_page_title_text_1),
                    subtitle = getApplicationContext().getString(
                        if (formFinishPage.isNullOrEmpty()) R.string.useraccountinfofragment_kt_str_14
                        else R.string.useraccountinfofragment_kt_str_15
                    ),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        // Unlike the other rows, this one does not dismiss the dialog. The sheet
                        // is shown in childFragmentManager, and dismissing this dialog would
                        // remove it along with its child.
                        BaseBottomSheetNavigationDialogFragment(
                            SheetStyle.FORM_SHEET()
                        ) {
                            // formEndPage is read again when the sheet is built, instead of
                            // reusing the formFinishPage captured for the subtitle.
                            FormFinishPageFragment.newInstance(tableVO.collectionView.format?.formEndPage).apply {
                                componentObservable.subscribe(
                                    TableBottomOptionDialogFormEndPagePickHandler(this@TableBottomOptionDialog)
                                )
                            }
                        }.show(childFragmentManager, "FormFinishPageFragment")
                    })
            )
            // The form options form a second group directly under the form actions.
            addMenuGroupItems(formMenus)
        } else {
            // Every non-form view gets the filter, sort and subitem rows.
            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_filter),
                    name = getApplicationContext().getString(R.string.dialog_search_page_text_3),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        FilterPropertyDialog(tableVO).show(parentFragmentManager, "javaClass")
                        dismissAllowingStateLoss()
                    })
                    .also { menu ->
                        if (tableVO.isFilterOn) {
                            // The filter row is tinted whenever tableVO reports a filter as on.
                            setMenuHighlight(menu)
                        }
                    }
            )

            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_sort),
                    name = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_6),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        // currentBlock.uuid must be non-null here, or the click throws.
                        CollectionSortDialog(tableVO.currentBlock.uuid!!).show(
                            parentFragmentManager,
                            "javaClass"
                        )
                        dismissAllowingStateLoss()
                    }).also { menu ->
                    if (tableVO.collectionView.format?.sorters?.any { it.disable == false } ?: false) {
                        setMenuHighlight(menu)
                    }
                }
            )

            // The subitem icon and label come from the kmm_resources module rather than the shared
            // R.
            tableMenus.add(
                Menu(
                    icon = DrawableInSkin(com.next.space.kmm_resources.R.drawable.ic_subproject),
                    name = getApplicationContext().getString(com.next.space.kmm_resources.R.string.sub_item),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClick = View.OnClickListener {
                        SubitemSettingsDialog(tableVO).show(parentFragmentManager, "javaClass")
                        dismissAllowingStateLoss()
                    })
            )

            // Closes the non-form branch's rows into one group.
            addMenuGroupItems(tableMenus)
        }

        //视图下的其他选项列表（显示设置）
        val viewSettingsMenus = mutableListOf<Menu>()
        //Table views 独有的参数 如 自动折行设置
        if (tableVO.collectionView.type == ViewType.TABLE) {
            // Table-only wrap switch, using the same optimistic toggle-and-rollback pattern as the
            // form switches.
            val showAutoWrap = tableVO.collectionView.format?.tableWrap == true
            viewSettingsMenus.add(
                Menu(
                    icon = null,
                    name = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_12),
                    arrow = showAutoWrap.getSwitchIcon(),
                    onClick = View.OnClickListener {
                        tableVO.collectionView.format?.tableWrap = showAutoWrap.not()
                        updateMenus()
                        TableRepository.updateTableViewFormat(
                            tableVO.collectionView.uuid!!,
                            "tableWrap",
                            showAutoWrap.not()
                        )
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe({}, {
                                tableVO.collectionView.format?.tableWrap = showAutoWrap
                                updateMenus()
                            })
                    })
            )
            // first ID_NUMBER property, if any
            var currentIdNo: String? = null
            // Scans schemaMap for the first ID_NUMBER property in the map's iteration order. With
            // two such properties, only the first one found is the one the switch removes.
            tableVO.schemaMap.forEach { item ->
                if (currentIdNo == null && item.value.type === CollectionSchemaType.ID_NUMBER) {
                    currentIdNo = item.key
                }
            }
            // The switch reads on whenever any ID_NUMBER property exists.
            val showIdNo = currentIdNo != null

            viewSettingsMenus.add(
                Menu(
                    icon = null,
                    name = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_7),
                    arrow = showIdNo.getSwitchIcon(),
                    onClick = View.OnClickListener {
                        // There is no optimistic update here. When on, the found property is
                        // deleted from tableBlock; when off, a new ID_NUMBER property is added to
                        // currentBlock. The menu is not rebuilt in this handler itself.
                        val obs =
                            if (showIdNo) {
                                TableRepository.deleteProperty(
                                    tableVO.tableBlock.uuid!!, currentIdNo ?: ""
                                )
                            } else {
                                val dto = CollectionSchemaDTO()
                                dto.type = CollectionSchemaType.ID_NUMBER
                                // A new ID property always gets the fixed name "No.".
                                dto.name = "No."
                                TableRepository.addTableProperty(
                                    tableVO.currentBlock.uuid!!,
                                    dto,
                                    false
                                )
                            }

                        // The add or delete result is flat-mapped through a reloader built with
                        // this dialog, and its output is handed to an applier on the main thread.
                        obs.flatMap(TableBottomOptionDialogTableReloader(this))
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe(TableBottomOptionDialogReloadedTableApplier(this))

                    })
            )
        }

        //约定只有 CALENDAR 和 TIME_LINE 视图才显示以下菜单 -------------------------------------------------------
        if (listOf(ViewType.CALENDAR, ViewType.TIME_LINE).contains(tableVO.collectionView.type)) {
            // Lunar display switch for calendar and timeline views, with the same optimistic
            // toggle-and-rollback pattern.
            val displayLunar = tableVO.collectionView.format?.showLunarCalendar == true
            viewSettingsMenus.add(
                Menu(
                    icon = null,
                    name = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_13),
                    arrow = displayLunar.getSwitchIcon(),
                    onClick = View.OnClickListener {
                        tableVO.collectionView.format?.showLunarCalendar = displayLunar.not()
                        updateMenus()
                        TableRepository.updateTableViewFormat(
                            tableVO.collectionView.uuid!!,
                            "showLunarCalendar",
                            displayLunar.not()
                        )
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe({}, {
                                tableVO.collectionView.format?.showLunarCalendar = displayLunar
                                updateMenus()
                            })
                    })
            )

            // A view without a current color setting counts as EMPTY, and that type's display name
            // becomes the subtitle.
            val type =
                tableVO.collectionView.getCurrentColorSetting()?.type
                    ?: CollectionColorSettingType.EMPTY
            viewSettingsMenus.add(
                Menu(
                    icon = null,
                    name = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_14),
                    arrow = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    subtitle = type.getDisplayName(),
                    onClick = View.OnClickListener {
                        CollectionColorSettingDialog(
                            tableVO
                        ).show(parentFragmentManager, null)
                        dismissAllowingStateLoss()
                    })
            )
        }
        //约定只有 CALENDAR 和 TIME_LINE 视图才显示以上菜单 -------------------------------------------------------

        if (viewSettingsMenus.isNotEmpty()) {
            // Only table, calendar and timeline views put rows into this group; for other views no
            // empty group is added.
            addMenuGroupItems(viewSettingsMenus)
        }

        // Must run last, after clearing and adding every group, so the base dialog redraws the
        // full new set.
        notifyMenusChanged()
    }

    /**
     * Tints both the icon and the text with main_color_B1. mutate gives the icon its own drawable
     * state, so the tint does not spread to other users of the same drawable. Context is null when
     * this runs from the constructor, hence the fallback.
     */
    private fun setMenuHighlight(menu: Menu) {
        menu.icon?.mutate()?.setTint(
            SkinCompatResources.getColor(context ?: getDefaultSkinContext(), R.color.main_color_B1)
        )
        menu.textColor = SkinCompatResources.getColor(context ?: getDefaultSkinContext(), R.color.main_color_B1)
    }
}

/**
 * The rows of this sheet are described by a name, an optional subtitle shown on the right, an arrow
 * icon and a click handler; this builds the BottomSheetMenuDialog.Menu they stand for.
 */
private fun Menu(
    icon: Drawable?,
    name: String,
    subtitle: CharSequence? = null,
    arrow: Drawable? = null,
    onClick: View.OnClickListener? = null,
): Menu = Menu(icon = icon, text = name, rightIcon = arrow, rightText = subtitle, onClickListener = onClick)
