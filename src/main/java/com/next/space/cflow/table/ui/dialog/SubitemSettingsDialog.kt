/*
 * Shows and edits a table's subitem settings in a bottom-sheet menu. updateFromTableVo copies the
 * subitem fields of tableVo into local state and then rebuilds every row through updateMenus. The
 * mode picks the rows: LEGACY and V2 get style and direction pickers plus a close action, INVALID
 * gets only the close action, and any other mode gets an open action. Opening and closing go
 * through TableRepository, reload the table from the database, and sync again on both success and
 * error. The header must exist before the first rebuild, because the tip and preview views live in
 * headerBinding.
 */
@file:JvmName("SubitemSettingsDialogMenuKt")

package com.next.space.cflow.table.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.next.space.block.model.subitem.SubitemDisplayDirection
import com.next.space.block.model.subitem.SubitemMode
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.SubItemStyle
import com.next.space.cflow.arch.databinding.DialogSubitemHeaderBinding
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.findValidNameWithNumberSuffix
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.getSupportedSubItemStyles
import com.next.space.kmm_resources.R
import com.next.space.cflow.resources.R as CflowR
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.dp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.UUID

/**
 * tableVo is replaced with the reloaded table after each successful open or close, so every later
 * read sees the new state.
 */
class SubitemSettingsDialog(internal var tableVo: TableVO) : BottomSheetMenuDialog() {

    /**
     * When this is null, the style row shows an empty subtitle.
     */
    internal var curStyle: SubItemStyle? = null
    /**
     * Starts as OFF until the first sync, and chooses which branch of updateMenus builds the rows.
     */
    private var mode: SubitemMode = SubitemMode.OFF
    /**
     * Together with childrenProperty, this is merged into configuredPropertyIds next to the ids
     * stored in the block format.
     */
    private var parentProperty: String? = null
    private var childrenProperty: String? = null
    internal var displayDirection: SubitemDisplayDirection = SubitemDisplayDirection.CHILDREN
    /**
     * This is null until onCreateHeaderView runs, so updateMenus uses safe calls and skips the
     * header changes before then.
     */
    private var headerBinding: DialogSubitemHeaderBinding? = null

    /**
     * 使用TableVO同步内置状态并刷新菜单
     */
    private fun updateFromTableVo() {
        curStyle = tableVo.currentViewSubItemStyle
        mode = tableVo.subitemsInfo.mode
        parentProperty = tableVo.subitemsInfo.parentPropertyId
        childrenProperty = tableVo.subitemsInfo.childrenPropertyId
        displayDirection = tableVo.subitemsInfo.displayDirection
        // When the dialog has no context, the fields are still updated but the rows are not
        // rebuilt.
        context?.updateMenus()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogSubitemHeaderBinding.inflate(parent.layoutInflater, parent, false)
        // The cancel button is hidden, so the action button is the only header control, and it
        // dismisses the sheet.
        binding.titleBar.title.text = applicationContext.getString(R.string.sub_item)
        binding.titleBar.btnCancel.makeGone()
        binding.titleBar.btnAction.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }
        headerBinding = binding
        // The binding is stored first so that this first sync can set the tip text and preview
        // visibility.
        updateFromTableVo()
        return binding.root
    }

    /**
     * Every call clears all rows before adding new ones, so repeated syncs never duplicate menus;
     * notifyMenusChanged at the end publishes the result.
     */
    internal fun Context.updateMenus() {
        clearMenus()
        // Both subitem versions share the same active layout: the tip is shown and the preview is
        // hidden.
        if (mode == SubitemMode.LEGACY || mode == SubitemMode.V2) {
            headerBinding?.let {
                it.subitemTip.text = getString(R.string.subitem_setting_description)
                it.subitemTip.makeVisible()
            }
            headerBinding?.subitemPreview?.makeGone()
            // 选择子项目样式
            val curStyle = curStyle
            // The style picker offers the styles the collection view supports and marks the
            // captured curStyle as current; picks go to a handler that receives this dialog and
            // this context.
            addMenuGroupItems(listOf(Menu(null, getString(CflowR.string.groupoptiondialog_kt_str_2), getDrawable(CflowR.drawable.ic_icon_list_right),
                subtitle = curStyle?.displayName ?: "",
                click = {
                    val picker = SimpleHalfBottomPickerDialog(
                        options = tableVo.collectionView.getSupportedSubItemStyles(),
                        current = curStyle,
                        itemToDisplayText = { it?.displayName ?: "" }
                    )
                    picker.show(childFragmentManager, null)
                    picker.componentObservable.subscribe(
                        SubitemSettingsDialogStylePickHandler(this@SubitemSettingsDialog, this@updateMenus)
                    )
                })

                    , Menu(null, getString(R.string.subitem_display_direction),getDrawable(CflowR.drawable.ic_icon_list_right),
                subtitle = displayDirection.displayName,
                click = {
                    val picker = SimpleHalfBottomPickerDialog(
                        options = SubitemDisplayDirection.entries,
                        current = displayDirection,
                        itemToDisplayText = { it.displayName ?: "" }
                    )
                    picker.show(childFragmentManager, null)
                    picker.componentObservable.subscribe(
                        SubitemSettingsDialogDisplayDirectionPickHandler(this@SubitemSettingsDialog, this@updateMenus)
                    )
                })))

            // The close action sits in its own group, apart from the two setting rows.
            addMenuGroupItems(listOf(Menu(getDrawable(CflowR.drawable.ic_menu_delete_24),
                text = getString(R.string.close_sub_item),
                click = { confirmDelete() })))
        } else if (mode == SubitemMode.INVALID) {
            headerBinding?.let {
                // The title and description are joined with a newline into a single tip.
                it.subitemTip.text = getString(R.string.subitem_invalid_title) + "\n" + getString(R.string.subitem_invalid_description)
                it.subitemTip.makeVisible()
            }
            headerBinding?.subitemPreview?.makeGone()
            // Only the close action is offered here, so an invalid setup can be removed but not
            // edited.
            addMenuGroupItems(listOf(Menu(getDrawable(CflowR.drawable.ic_menu_delete_24), getString(R.string.close_sub_item), click = { confirmDelete() })))
        } else {
            // OFF and any other mode fall here: an intro tip, a visible preview and the open
            // action.
            headerBinding?.let {
                it.subitemTip.text = getString(R.string.sub_item_desc)
                it.subitemTip.makeVisible()
            }
            headerBinding?.subitemPreview?.makeVisible()
            addMenuGroupItems(listOf(Menu(null, text = getString(R.string.open_sub_item), click = { openSubitem() })))
        }
        notifyMenusChanged()
    }

    private fun confirmDelete() {
        // The dialog returns without action when it is detached, because the strings below need a
        // context.
        val context = context ?: return

        // 提示一些项目名字, 避免展示太长
        val names = configuredPropertyIds().mapNotNull { tableVo.schemaMap[it]?.name ?: it.takeIf { it.isNotBlank() } }.joinToString()
        // Each configured id is shown by its schema name, or by the id itself when no schema
        // matches; the joined text is cut at the end to 80dp in the content's text paint.
        childFragmentManager.showDialog(TopButtonStyle.DELETE_2) {
            title = context.getString(R.string.close_sub_item)
            content = context.getString(
                R.string.close_sub_item_content,
                TextUtils.ellipsize(names, binding.tvContent.paint, 80f.dp, TextUtils.TruncateAt.END)
            )
            leftButtonText = context.getString(R.string.close_sub_item_confirm)
            // Confirming calls dismissAllowingStateLoss and then starts the close; cancelling only
            // dismisses.
            leftClickListener = {
                dismissAllowingStateLoss()
                closeSubItem()
            }
            rightButtonText = context.getString(R.string.cancel)
            rightClickListener = {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun closeSubItem() {
        // Subitems are disabled on the table block's uuid using every configured id, while the
        // reload reads the current block's uuid.
        TableRepository.disableSubitems(tableVo.tableBlock.uuid ?: "", configuredPropertyIds())
            .flatMap {
                TableRepository.getTableInDb(tableVo.currentBlock.uuid ?: "")
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(
                {
                    tableVo = it
                    updateFromTableVo()
                },
                {
                    // On error the dialog syncs again from the unchanged tableVo, so the menus
                    // keep showing the previous mode; the error itself is shown centred by
                    // UIErrorTransformer.
                    updateFromTableVo()
                })
    }

    private fun openSubitem() {
        // 新建属性,并开启V2子项目
        val parentPropertyId = UUID.randomUUID().toString()
        val childPropertyId = UUID.randomUUID().toString()
        // The name set is a copy, so adding to it does not touch the set held by tableVo.
        val nameSet = tableVo.propertyNameSet.toMutableSet()
        val parent = nameSet.findValidNameWithNumberSuffix(ApplicationInitializer.applicationContext.getString(R.string.parent_item))
        // The parent name is added before the child name is chosen, so the child is checked
        // against the parent as well as the existing names.
        nameSet.add(parent)
        val child = nameSet.findValidNameWithNumberSuffix(ApplicationInitializer.applicationContext.getString(R.string.sub_item))

        val parentSchema = CollectionSchemaDTO().apply {
            // Both schemas are RELATION properties on the same collection, so items of this table
            // link to each other.
            this.type = CollectionSchemaType.RELATION
            this.collectionId = tableVo.tableBlock.uuid
            this.spaceId = tableVo.tableBlock.spaceId ?: ""
            this.name = parent
            // The parent schema pairs with childPropertyId, and the child schema below pairs with
            // parentPropertyId, which cross-links the two.
            this.pairProperty = childPropertyId
        }
        val childSchema = CollectionSchemaDTO().apply {
            this.type = CollectionSchemaType.RELATION
            this.collectionId = tableVo.tableBlock.uuid
            this.spaceId = tableVo.tableBlock.spaceId ?: ""
            this.name = child
            this.pairProperty = parentPropertyId
        }

        TableRepository.enableSubitemsV2(
            tableVo.tableBlock.uuid ?: "",
            parentPropertyId,
            parentSchema,
            childPropertyId,
            childSchema
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap {
                // The reload starts after the switch to the main thread, and the result is moved
                // to the main thread again before it reaches the subscriber.
                TableRepository.getTableInDb(tableVo.currentBlock.uuid ?: "")
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe({
                // On success the reloaded table becomes tableVo and the menus are rebuilt from it.
                tableVo = it
                updateFromTableVo()
            }, {
                updateFromTableVo()
            })
    }

    private fun configuredPropertyIds(): Set<String> {
        // The format's parent, child and children ids are merged with the synced fields; nulls are
        // dropped, blank ids are removed, and repeats are joined. For example, format parent "a"
        // and child "b" with parentProperty "a" and childrenProperty "" give {"a", "b"}.
        return listOfNotNull(
            tableVo.tableBlock.data?.format?.openSubItem?.parentPropertyId,
            tableVo.tableBlock.data?.format?.openSubItem?.childPropertyId,
            tableVo.tableBlock.data?.format?.openSubItem?.childrenPropertyId,
            parentProperty,
            childrenProperty
        ).filterNot(String::isBlank).toSet()
    }
}

/**
 * The rows of this sheet give their right-hand text as subtitle and their click handler as click;
 * this builds the BottomSheetMenuDialog.Menu they stand for.
 */
private fun Menu(
    icon: Drawable?,
    text: String,
    rightIcon: Drawable? = null,
    subtitle: CharSequence? = null,
    click: View.OnClickListener? = null,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(icon = icon, text = text, rightIcon = rightIcon, rightText = subtitle, onClickListener = click)
