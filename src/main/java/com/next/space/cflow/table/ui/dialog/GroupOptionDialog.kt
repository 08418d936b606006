/*
 * Bottom sheet for editing one collection-view group: it shows a hide or show toggle and, for
 * groups with a value, a delete entry, and commits the edit only when the header's action button
 * is pressed. Edits are made on a JSON-made copy held in `group`, while `currentGroup` stays
 * untouched so it can serve as the original in the repository calls and as the baseline for
 * deciding whether anything changed. Each toggle click mutates the copy and rebuilds the menu list
 * from scratch. Deleting goes through a confirmation dialog and then takes one of two repository
 * paths depending on whether the group's property type is selectable.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.arch.databinding.DialogMenuHeaderSimpleBinding
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.isSelectable
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

class GroupOptionDialog(
    private val tableVO: TableVO,
    private val currentGroup: CollectionViewGroup,
    private val isCollectionGroup: Boolean,
    private val groupRowBlocks: List<BlockDTO>,
) : BottomSheetMenuDialog() {

    /**
     * Computed once from the original group's property type; performDelete uses it to choose
     * between clearing a board group and removing the group through modifyGroup.
     */
    private val isSelectable = currentGroup.propertyType.isSelectable()

    /**
     * Working copy that the menu clicks mutate; only handleDone and performDelete pass it on, so
     * cancelling simply discards it.
     */
    private var group: CollectionViewGroup

    init {
        // deep copy via JSON so edits stay local until confirmed
        val gson = GsonFactory.createGson(false, false)
        val groupJson = gson.toJson(currentGroup)
        group = gson.fromJson(groupJson, GroupTypeToken().getType())
        // 无管理权限时，不显示任何弹出项
        if (!tableVO.tableSchemaEditable) {
            // Without schema edit rights no menu items are ever built; the dialog closes as soon
            // as it starts.
        } else {
            // Builds the first menu state from the copy, so the toggle reflects the copy's current
            // local visibility.
            setupMenus()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the init check: a dialog with no menus is closed right after it starts.
        if (!tableVO.tableSchemaEditable) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val header = DialogMenuHeaderSimpleBinding.inflate(
            parent.layoutInflater, parent, false
        )
        header.title.text = applicationContext.getString(R.string.dialog_header_board_group_edit_text_0)
        // Throttled clicks keep a double tap from submitting the update twice; the sheet is
        // dismissed before the change is sent.
        header.btnAction.clicksThrottle()
            .subscribe {
                dismissAllowingStateLoss()
                handleDone()
            }
        header.btnCancel.clicksThrottle()
            .subscribe {
                dismissAllowingStateLoss()
            }
        return header.root
    }

    private class GroupTypeToken : TypeToken<CollectionViewGroup>()

    private fun setupMenus() {
        val items = mutableListOf<Menu>()
        /**
         * Only `_localMemoryVisible == true` counts as shown; false or null both produce the
         * "show" entry.
         */
        items.add(
            if (group._localMemoryVisible == true) {
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_menu_hidden),
                    text = applicationContext.getString(R.string.groupoptiondialog_kt_str_0),
                    onClickListener = {
                        group.visible = false
                        group._localMemoryVisible = false
                        setupMenus()
                    }
                )
            } else {
                // Showing a group also clears emptyHidden, so a group that was hidden because it
                // was empty becomes visible again.
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_menu_visible),
                    text = applicationContext.getString(R.string.groupoptiondialog_kt_str_2),
                    onClickListener = {
                        group.visible = true
                        group._localMemoryVisible = true
                        group.emptyHidden = false

                        setupMenus()
                    }
                )
            }
        )
        /**
         * Checks the original group rather than the copy; a group with a null or empty value never
         * gets a delete entry.
         */
        if (!currentGroup.value.isNullOrEmpty()) {
            items.add(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_menu_delete),
                    text = applicationContext.getString(R.string.delete),
                    onClickListener = {
                        handleDelete()
                    }
                )
            )
        }

        /**
         * Clearing first keeps the rebuilt list from being appended to the old entries when a
         * click calls setupMenus again.
         */
        clearMenus()
        addMenuGroupItems(items)
        notifyMenusChanged()
    }

    private fun handleDelete() {
        showDialog(
            childFragmentManager,
            TopButtonStyle.DELETE
        ) {
            title = applicationContext.getString(R.string.groupoptiondialog_kt_str_3)
            // The row count is the size of the list passed in at construction, for example 3 rows
            // gives the message with 3 in it.
            content = "删除分组后，将会同时删除分组中的" + groupRowBlocks.size + "条记录？"
            leftButtonText = applicationContext.getString(R.string.confirm_delete)
            rightButtonText = applicationContext.getString(R.string.cancel)
            // The left button confirms: it closes the confirmation, closes this sheet, and then
            // runs the deletion.
            setLeftClickListener {
                dismissAllowingStateLoss()
                this@GroupOptionDialog.dismissAllowingStateLoss()
                performDelete()
            }
            setRightClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun handleDone() {
        dismissAllowingStateLoss()
        // Only visibility is compared, so pressing the action button with visibility unchanged
        // sends nothing; for example hiding and then showing again returns here.
        if (group.visible == currentGroup.visible) return
        // The UPDATE op list is built from the original and the edited group and submitted as one
        // transaction in the block's space; errors are shown as a centered message by
        // UIErrorTransformer.
        with(BlockRepository) {
            toOpListResult(
                TableRepository.modifyGroup(
                    tableVO.currentBlock.uuid!!,
                    isCollectionGroup,
                    currentGroup,
                    group,
                    TableRepository.ModifyGroupType.UPDATE
                )
            ).submitAsTrans(tableVO.currentBlock.spaceId ?: "")
        }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
    }

    private fun  performDelete() {
        // A selectable property goes through updateBoardGroup with null as the new value and the
        // original group as the one being replaced; any other type removes the group via
        // modifyGroup REMOVE.
        if (isSelectable) {
            TableRepository.updateBoardGroup(
                tableVO.currentBlock.uuid!!,
                tableVO.collectionView.uuid!!,
                group.property!!,
                isCollectionGroup,
                null,
                currentGroup
            ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        } else {
            with(BlockRepository) {
                toOpListResult(
                    TableRepository.modifyGroup(
                        tableVO.currentBlock.uuid!!,
                        isCollectionGroup,
                        currentGroup,
                        group,
                        TableRepository.ModifyGroupType.REMOVE
                    )
                ).submitAsTrans(tableVO.currentBlock.spaceId ?: "")
            }.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }
}
