/*
 * Shows a bottom sheet that lists a table block's views. Tapping a row makes that view current,
 * the right button edits it, and the create row opens a new-view editor. The init block wires the
 * click listener, fills the menus once, and rebuilds them on every emission from
 * TableRepository.observeTableChange. When the dialog is editable, dragging reorders tableVO.views
 * in place and redraws the rows. The new order is only sent to
 * TableRepository.updateTableViewsSort when the header action button is tapped.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.table.ui.tablelayout.getIcon
import com.next.space.cflow.editor.databinding.DialogHeaderTableViewsManageBinding
import android.project.com.editor_provider.model.currentTableView
import android.project.com.editor_provider.model.toTitle
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.next.space.cflow.resources.R as ResR

class TableViewsManageDialog(private var tableVO: TableVO, private val editable: Boolean) :
    BottomSheetMenuDialog() {
    /**
     * Set in onCreateHeaderView; the later `!!` uses there rely on that assignment having just
     * happened.
     */
    private var headerBinding: DialogHeaderTableViewsManageBinding? = null
    /**
     * One fixed instance is reused on every rebuild, so the `when (menu)` branch in the click
     * listener can match it.
     */
    private val createMenu =
        Menu(DrawableInSkin(ResR.drawable.ic_add_new), getApplicationContext().getString(ResR.string.layout_table_header_menu_text_0))

    init {
        this.tableVO = tableVO
        setOnMenuClickListener { _: BottomSheetMenuDialog, menu: Menu, view: View ->
            when (menu) {
                createMenu -> {
                    TableViewEditDialog(this@TableViewsManageDialog.tableVO, null).apply {
                        // When the create editor emits on componentObservable, this manage dialog
                        // closes as well.
                        componentObservable.subscribe {
                            this@TableViewsManageDialog.dismissAllowingStateLoss()
                        }
                    }
                        .show(childFragmentManager, "TableViewEditDialog")
                }
                else -> {
                    // Rows without a CollectionViewDTO in their data, such as the create row if it
                    // falls through, are ignored.
                    val viewDto = menu.data as? CollectionViewDTO ?: return@setOnMenuClickListener
                    when (view.id) {
                        // The right button carries the "more" icon, which updateMenus only sets
                        // when editable is true.
                        BottomSheetMenuDialog.VIEW_ID_ITEM_RIGHT_BUTTON -> {
                            TableViewEditDialog(this@TableViewsManageDialog.tableVO, viewDto).show(
                                childFragmentManager,
                                "TableViewEditDialog"
                            )
                        }
                        else -> {
                            // The row body switches the block's current view, saves it as a local
                            // extension transaction in the block's space, then closes the sheet.
                            val block = this@TableViewsManageDialog.tableVO.currentBlock
                            block.currentTableView = viewDto.uuid!!
                            with(BlockRepository) {
                                BlockSubmit.updateLocalExtension(block)
                                    .submitAsTrans(block.spaceId!!)
                            }
                                .subscribe()
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
        }
        // Fills the list at once, without waiting for the first repository emission.
        updateMenus(tableVO)

        // Work runs on the io scheduler and results arrive on the main thread. Errors go through
        // UIErrorTransformer, and the subscription is tied to this dialog's lifecycle.
        TableRepository.observeTableChange(tableVO.currentBlock.uuid!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                updateMenus(it)
            }
    }

    private fun updateMenus(tableVO: TableVO) {
        // Keeps the field on the newest snapshot, so the click, header and drag handlers all read
        // the same views list.
        if (this@TableViewsManageDialog.tableVO !== tableVO) {
            this@TableViewsManageDialog.tableVO = tableVO
        }
        // Each row keeps its DTO in data, which lets the click listener get the view back from the
        // menu.
        val menus = tableVO.views.map {
            val skin = if (editable) {
                DrawableInSkin(ResR.drawable.ic_more)
            } else {
                null
            }
            Menu(it.type.getIcon(), it.getDisplayName(), data = it, rightIcon = skin)
        }
        // Clearing first means a rebuild replaces the rows instead of adding to them.
        clearMenus()
        addMenuGroupItems(menus)
        // 不可编辑 就不展示 创建视图按钮
        if (editable) {
            addMenu(createMenu)
        }
        // Called once, after all rows and the optional create row are in place.
        notifyMenusChanged()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        headerBinding = DialogHeaderTableViewsManageBinding.inflate(parent.layoutInflater, parent, false)
        headerBinding!!.tableViewName.text = tableVO.currentBlock.data?.segments.toTitle()

        // Sends the view uuids in the current list order, including any reordering from drags. For
        // example, after dragging [A,B,C] into [B,A,C], the ids [B,A,C] are sent.
        headerBinding!!.btnAction.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
            TableRepository.updateTableViewsSort(tableVO.currentBlock.uuid!!,tableVO.views.map {
                it.uuid!!
            })
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }

        return headerBinding!!.root
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // The drag helper is only attached when editable, so read-only sheets cannot be reordered.
        if (editable) {
            setupDragSoft()
        }
    }

    private fun setupDragSoft() {
        RecycleViewDragHelper(object : SimpleDragCallback() {
            override fun startDragViewHolder(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                event: MotionEvent
            ): IntRange {
                return when {
                    // Rows whose adapter position is at or past the number of views get an empty
                    // range instead of the default drag range.
                    viewHolder.absoluteAdapterPosition >= this@TableViewsManageDialog.tableVO.views.size -> {
                        IntRange.EMPTY
                    }
                    else -> {
                        super.startDragViewHolder(recyclerView, viewHolder, event)
                    }
                }
            }

            override fun canDropOver(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                shadowX: Int
            ): Int {
                return when {
                    // Those same non-view positions return 0 instead of the default drop value.
                    viewHolder.absoluteAdapterPosition >= this@TableViewsManageDialog.tableVO.views.size -> {
                        0
                    }
                    else -> {
                        super.canDropOver(recyclerView, viewHolder, shadowX)
                    }
                }
            }


            override fun onDrop(
                selectedPosRange: IntRange,
                selectedPos: Int,
                dropPos: Int,
                dropTargetShadowX: Int
            ) {
                // Moves the item within tableVO.views itself. With [A,B,C], selectedPos 0 and
                // dropPos 2, removeAt(0) gives back A and leaves [B,C], then add(2, A) makes
                // [B,C,A]. The menus are then rebuilt from that list.
                val views =
                    this@TableViewsManageDialog.tableVO.views as MutableList<CollectionViewDTO>
                views.add(dropPos, views.removeAt(selectedPos))
                updateMenus(this@TableViewsManageDialog.tableVO)
            }
        }).attachToRecyclerView(binding!!.menuContainer)
    }

}
