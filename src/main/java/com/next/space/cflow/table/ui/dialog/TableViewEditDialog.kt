/*
 * A bottom sheet for creating a table view or editing an existing one, where the user picks a view
 * type and enters a name. The selected type lives in viewType, and every type-menu click rebuilds
 * the menus through setupMenus so the check mark follows it. The header holds the name field and
 * an action button, which dismisses the sheet, reports a true result, logs a tracking event and
 * asks TableRepository to update or create the view. When a view is being edited, an extra menu
 * group offers copy and, with more than one view, delete behind a confirmation dialog.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.View
import android.view.ViewGroup

import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.DialogHeaderTableViewEditBinding
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.completeCreateTable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.table.ui.tablelayout.getIcon
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.getDp

import org.json.JSONObject

class TableViewEditDialog(
    private val tableVO: TableVO,
    private val currentView: CollectionViewDTO?
) : BottomSheetMenuDialog() {

    private var headerBinding: DialogHeaderTableViewEditBinding? = null

    /**
     * Starts from the edited view's type, or TABLE when creating; menu clicks change it and the
     * action button reads it.
     */
    var viewType: ViewType = currentView?.type ?: ViewType.TABLE

    /**
     * Menus follow this order. FORM is dropped when the current block's type counts as a reference
     * table, leaving six choices.
     */
    private val showTypes: MutableList<ViewType> = mutableListOf(
        ViewType.TABLE,
        ViewType.BOARD,
        ViewType.GALLERY,
        ViewType.LIST,
        ViewType.TIME_LINE,
        ViewType.CALENDAR,
        ViewType.FORM
    ).apply {
        if (tableVO.currentBlock.type.isRefTable()) {
            remove(ViewType.FORM)
        }
    }

    init {
        setMenuItemGroupMargin(24.getDp())
        // Menus whose data is not a ViewType are ignored here, so only the type menus change the
        // selection.
        setOnMenuClickListener { _, menu, _ ->
            val newType = menu.data as? ViewType
            if (newType != null) {
                viewType = newType
                setupMenus()
            }
        }
        // The first build shows the starting selection before any click.
        setupMenus()
    }

    private fun handleDelete() {
        showDialog(childFragmentManager, TopButtonStyle.DELETE) {
            title = getApplicationContext().getString(
                R.string.tablevieweditdialog_kt_str_0
            )
            content = getApplicationContext().getString(
                R.string.tablevieweditdialog_kt_str_1
            )
            leftButtonText = getApplicationContext().getString(R.string.confirm_delete)
            rightButtonText = getApplicationContext().getString(R.string.cancel)
            // Closes the confirmation first, then this sheet, and then deletes the view. The
            // delete menu is only added when currentView is non-null.
            leftClickListener = {
                dismissAllowingStateLoss()
                this@TableViewEditDialog.dismissAllowingStateLoss()
                setComponentResult(true)
                TableRepository.deleteTableView(tableVO.currentBlock, currentView!!)
                    .subscribe()
            }
            rightClickListener = {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogHeaderTableViewEditBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
        headerBinding = binding
        // A null currentView means create mode; in edit mode the existing title is filled in, with
        // null shown as empty text.
        if (currentView == null) {
            binding.title.text = getApplicationContext().getString(
                R.string.tablevieweditdialog_kt_str_2
            )
        } else {
            binding.title.text = getApplicationContext().getString(
                R.string.adapter_foot_ref_page_text_5
            )
            binding.etName.setText(currentView.title ?: "")
        }
        // The keyboard opens on the name field after 200 ms.
        with(SystemUtilsExtend) {
            showSoftKeyboardDelayed(binding.etName, 200L)
        }

        // Clicks are throttled, so rapid taps on the action button fire once.
        binding.btnAction.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
            setComponentResult(true)
            if (currentView != null) {
                // 编辑分类
                DataTrackerUtils.trackEvent(
                    "bitable_record_edit_property",
                    JSONObject().apply {
                        put("property_type", viewType.value)
                    }
                )

                // An empty field becomes null and any other text is kept as typed, so "" gives
                // null, " " stays " " and "Q3" gives "Q3".
                val name = binding.etName.text.run {
                    if (isNullOrEmpty()) null else toString()
                }
                TableRepository.updateView(
                    tableVO.currentBlock,
                    currentView.uuid!!,
                    name,
                    viewType
                ).subscribe()
            } else {
                // 添加分类
                DataTrackerUtils.trackEvent(
                    "bitable_view_create",
                    JSONObject().apply {
                        put("view_type", viewType.value)
                        // from_scene comes from the block type: COLLECTION_VIEW_PAGE gives
                        // "inthepage" and COLLECTION_VIEW gives "inline".
                        when (tableVO.currentBlock.type) {
                            BlockType.COLLECTION_VIEW_PAGE -> {
                                put("from_scene", "inthepage")
                            }

                            BlockType.COLLECTION_VIEW -> {
                                put("from_scene", "inline")
                            }

                            else -> {}
                        }
                        // Any other block type falls back to "inthepage", so the event always
                        // carries from_scene.
                        if (!has("from_scene")) put("from_scene", "inthepage")
                    }
                )

                // Creation uses the block uuid, or "" when it is null, and the raw field text,
                // which may be empty. The guide step is marked complete only when creation emits.
                TableRepository.createTableView(
                    tableVO.currentBlock.uuid ?: "",
                    binding.etName.text.toString(),
                    viewType
                ).subscribe { _ ->
                    GuideHelper.completeCreateTable(
                        viewType
                    )
                }
            }
        }
        return headerBinding!!.root
    }

    /**
     * Rebuilds both menu groups from scratch. It runs in init and again after each type click.
     */
    private fun setupMenus() {
        mutableListOf<Menu>().apply {
            showTypes.forEach { t ->
                add(
                    Menu(
                        icon = t.getIcon(),
                        text = t.getDisplayName(),
                        data = t
                    ).apply {
                        // Only the type equal to viewType gets the selected icon, sized as a 20 dp
                        // square; all other types get no right icon.
                        rightIcon = if (viewType == t) 20.getDp().let {
                            DrawableInSkin(R.drawable.ic_selected_space_24px).apply {
                                setBounds(0, 0, it, it)
                            }
                        } else {
                            null
                        }
                    }
                )
            }
        }.let {
            // The old menus are cleared before the type group is added again, so repeated clicks
            // do not stack duplicate groups.
            clearMenus()
            addMenuGroupItems(it)
        }

        // The second group is only built when a view is being edited.
        val menus = mutableListOf<Menu>().apply {
            if (currentView != null) {
                add(
                    Menu(
                        icon = DrawableInSkin(R.drawable.ic_menu_duplicate),
                        text = getApplicationContext().getString(
                            R.string.copy_2
                        ),
                        onClickListener = {
                            BlockRepository.run {
                                // Copies the view with a title that marks it as copied and submits
                                // this as a transaction in the view's space. The sheet closes
                                // right away and does not wait for the copy to finish.
                                TableRepository.copyTableView(currentView.uuid ?: "", newTitleWithCopied = true)
                                    .submitAsTrans(currentView.spaceId!!)
                            }.subscribe()
                            dismissAllowingStateLoss()
                        }
                    )
                )
                // Delete is offered only when the table has at least two views, so the last
                // remaining view can't be removed from here.
                if (tableVO.views.size > 1) {
                    add(
                        Menu(
                            icon = DrawableInSkin(R.drawable.ic_menu_delete_24px),
                            text = getApplicationContext().getString(R.string.delete),
                            onClickListener = {
                                handleDelete()
                            })
                    )
                }

                if (isNotEmpty()) {
                    addMenuGroupItems(this)
                }
            }
        }
        // Called once, after both groups are set up, so the sheet redraws with the final menu
        // list.
        notifyMenusChanged()
    }
}
