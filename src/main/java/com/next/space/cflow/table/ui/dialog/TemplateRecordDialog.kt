/*
 * Shows a bottom sheet that lists a table's template records and lets the user work with them:
 * create a row from a template, add, edit, copy, delete or reorder templates, and choose the
 * default one. onCreate subscribes to the table and its templates. Each emission stores tableVo
 * and templateBlocks and rebuilds every row through updateMenus. Each row carries its BlockDTO as
 * menu data, and the drag helper reads it back to keep the placeholder fixed and to write the new
 * order. The right button opens TemplateRecordMenuDialog, whose choices map to repository calls,
 * and setting a default asks whether it applies to all views or only the current one.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toSegment
import android.view.MotionEvent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.databinding.DialogHeaderTemplateRecordsBinding
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Bottom sheet that takes the table block uuid and an editable flag as arguments and rebuilds its
 * rows whenever the table emits.
 */
class TemplateRecordDialog : BottomSheetMenuDialog() {
    companion object {
        /**
         * Argument key for the table block uuid that is passed to every TableRepository query
         * here.
         */
        const val KEY_ARGS_UUID = "uuid"
        /**
         * Argument key for whether the sheet offers editing; it defaults to true when absent.
         */
        const val KEY_ARGS_EDITABLE = "editable"
    }

    /**
     * Set in onCreateHeaderView. updateMenus reaches it through a safe call, so an emission that
     * arrives before the header exists just skips the subtitle toggle.
     */
    private var headerBinding: DialogHeaderTemplateRecordsBinding? = null
    private val uuid by bindExtra(KEY_ARGS_UUID, "")
    private val editable by bindExtra(KEY_ARGS_EDITABLE, true)
    // Placeholder entry shown after the templates; it can be neither dragged nor dropped on
    private val emptyBlock: BlockDTO = BlockDTO().apply {
        checkData()
        uuid = "empty"
        data?.segments = applicationContext.getString(R.string.templaterecorddialog_kt_str_0).toSegment()
        type = BlockType.Page
    }
    /**
     * Mutable copy of the last emitted template list, reordered in place by onDrop. While it is
     * null, a drop changes nothing.
     */
    private var templateBlocks: MutableList<BlockDTO>? = null
    /**
     * Last emitted table. onDrop and both buttons of the default-template dialog read it, and they
     * do nothing useful until the first emission.
     */
    private var tableVo: TableVO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every table emission triggers a fresh template fetch, so a table change also refreshes
        // the list. bindLifecycle ties the subscription to this dialog.
        TableRepository.getTableAndObserveChange(uuid).flatMap { tableVO ->
            TableRepository.getTableTemplateBlocks(uuid)
                .map(TemplateRecordDialogTableTemplatesPairer(tableVO))
        }.observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this)
            .subscribe { tupe: Pair<TableVO, List<BlockDTO>> ->
                tableVo = tupe.first
                // Kept mutable so that onDrop can remove and reinsert blocks.
                templateBlocks = tupe.second.toMutableListOrCast()
                updateMenus(tupe.first, tupe.second)
            }
    }

    /**
     * Rebuilds every row from scratch: template rows, the trailing placeholder, and the "new" row
     * only when the sheet is editable.
     */
    private fun updateMenus(tableVO: TableVO, list: List<BlockDTO>) {
        val currentTableBlock = tableVO.currentBlock
        // The header subtitle shows only when there are no templates.
        headerBinding?.tvSubTitle?.isVisible = list.isEmpty()
        // A non-empty defaultTemplateId on the view format wins. When it is null or "", the table
        // block's own data value is used instead.
        val templateId = tableVO.collectionView.format?.defaultTemplateId?.takeIf { it.isNotEmpty() }
            ?: currentTableBlock.data?.defaultTemplateId
        // Clearing first keeps repeated emissions from stacking duplicate rows.
        clearMenus()
        val moreIcon = if (editable) DrawableInSkin(R.drawable.ic_more) else null
        // The placeholder is appended only after at least one template. An empty list gives no
        // template rows at all.
        val names = if (list.isNotEmpty()) {
            list + listOf(emptyBlock)
        } else {
            list
        }
        val menus = names.map {
            Menu(
                iconRes = DrawableInSkin { MixedIconDrawable.fromBlockIcon(it) },
                title = it.getDisplayTitle(),
                itemRightButtonIcon = moreIcon,
                data = it,
                subtitle = if (it.uuid == templateId) {
                    // Marks only the row whose uuid equals the chosen default template id.
                    applicationContext.getString(R.string.fontdownloadmanager_kt_str_2)
                } else {
                    null
                },
                itemClickListener = { view ->
                    if (view.id == VIEW_ID_ITEM_RIGHT_BUTTON) {
                        showMenuDialog(it)
                    } else {
                        TableRepository.createTableRow(
                            tableUuid = currentTableBlock.uuid ?: "",
                            templateRowId = it.uuid ?: ""
                        ).compose(
                            ProgressHUDTransformerImpl<BlockDTO>(this).apply {
                                setLoadingNotice("")
                                setSuccessNotice("")
                                setErrorNotice(null)
                            }
                        ).subscribe(TemplateRecordDialogCreatedRowOpener(this))
                    }
                }
            )
        }
        // Template rows go in as one group, and the editable "new" row is added after it.
        addMenuGroupItems(menus)
        if (editable) {
            addMenu(
                Menu(
                    iconRes = DrawableInSkin(R.drawable.ic_btn_new),
                    title = applicationContext.getString(R.string.templaterecorddialog_kt_str_1),
                    itemClickListener = {
                        with(BlockRepository) {
                            // The new template row is submitted as a transaction in the table
                            // block's space, and spaceId!! throws when it is null. The sheet
                            // dismisses right after subscribing without waiting for the result.
                            TableRepository.createTemplateRow(
                                currentTableBlock.uuid ?: ""
                            ).submitAsTrans(currentTableBlock.spaceId!!)
                        }.subscribe(TemplateRecordDialogNewTemplateOpener)
                        dismissAllowingStateLoss()
                    }
                )
            )
        }
        // Called once, after all rows are added, so the list refreshes in a single pass.
        notifyMenusChanged()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        // Inflates the header, wires its close button to dismiss, and keeps the binding for
        // updateMenus.
        return DialogHeaderTemplateRecordsBinding.inflate(parent.layoutInflater, parent, false)
            .also { binding ->
                binding.btnClose.clicksThrottle().subscribe {
                    dismissAllowingStateLoss()
                }
            }.apply {
                headerBinding = this
            }.root
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // A row's own click handler also tells the right (more) button apart.
        setOnMenuClickListener { _, menu, view ->
            if (view.id == VIEW_ID_ITEM_RIGHT_BUTTON) menu.onClickListener?.onClick(view)
        }
        // Drag sorting is attached to the menu container of the dialog's binding.
        setupDragSort()
    }

    private fun setupDragSort() = RecycleViewDragHelper(object : SimpleDragCallback() {
        // Recorded when a drag starts, because onDrop receives only positions and reads the block
        // from here.
        private var dragItem: BlockDTO? = null
        override fun startDragViewHolder(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            event: MotionEvent
        ): IntRange {
            // Rows that are not a MenuHolder, or whose data is not a BlockDTO, return an empty
            // range and cannot be dragged.
            val selectBlock =
                ((viewHolder as? MenuHolder)?.menu?.data as? BlockDTO) ?: return IntRange.EMPTY
            // The check compares by identity, which works because updateMenus appends this exact
            // emptyBlock instance.
            return if (selectBlock !== emptyBlock) {
                dragItem = selectBlock
                super.startDragViewHolder(recyclerView, viewHolder, event)
            } else {
                IntRange.EMPTY
            }
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            shadowX: Int
        ): Int {
            // Non-block rows and the placeholder return 0 instead of deferring to the base
            // callback.
            val current = ((viewHolder as? MenuHolder)?.menu?.data as? BlockDTO)
            return if (current != null && current !== emptyBlock) {
                super.canDropOver(recyclerView, viewHolder, shadowX)
            } else {
                0
            }
        }

        override fun onDrop(
            selectedPosRange: IntRange,
            selectedPos: Int,
            dropPos: Int,
            dropTargetShadowX: Int
        ) {
            // The dragged block is removed, then reinserted at dropPos clamped to the list size.
            // For example, dragging A in [A,B,C] to dropPos 3 leaves size 2 after the removal, so
            // 3 is clamped to 2 and the list becomes [B,C,A]. The new order is sent as uuids, with
            // null or empty ones skipped.
            templateBlocks?.also {
                val item = dragItem
                if (item != null) {
                    it.remove(item)
                    it.add(dropPos.coerceAtMost(it.size), item)
                    TableRepository.updateTemplatePagesSort(
                        tableVo?.tableBlock?.uuid ?: "",
                        it.mapNotNull { it.uuid.takeIf { it?.isNotEmpty() == true } }
                    ).subscribe()
                }
            }
        }
    }
    ).attachToRecyclerView(binding!!.menuContainer)

    /**
     * The menu dialog is told whether the block is the placeholder. Each emission's second value
     * selects the action.
     */
    private fun showMenuDialog(templateBlock: BlockDTO) {
        TemplateRecordMenuDialog(templateBlock === emptyBlock).apply {
            componentObservable.subscribe {
                if (it.second == TemplateRecordMenuDialog.MENU_SET_DEFAULT) {
                    showConfirmSetDefaultDialog(templateBlock)
                } else if (it.second == TemplateRecordMenuDialog.MENU_EDIT) {
                    // Opening the template for editing also closes this sheet.
                    RxBus.postEvent(OpenPageEvent(templateBlock))
                    this@TemplateRecordDialog.dismissAllowingStateLoss()
                } else if (it.second == TemplateRecordMenuDialog.MENU_COPY) {
                    // Inside apply, this is the menu dialog, so the copy's progress HUD is bound
                    // to that dialog.
                    TableRepository.copyTemplateRow(templateBlock.uuid ?: "").compose(
                        ProgressHUDTransformerImpl<Any>(this).apply {
                            setLoadingNotice("")
                            setSuccessNotice("")
                            setErrorNotice(null)
                        }
                    ).subscribe()
                } else if (it.second == TemplateRecordMenuDialog.MENU_DELETE) {
                    with(BlockRepository) {
                        // The delete is submitted as a transaction in the template's own space.
                        // spaceId!! throws when it is null.
                        BlockSubmit.deleteBlock(
                            templateBlock
                        ).toOpListResult().submitAsTrans(templateBlock.spaceId!!)
                    }.subscribe()
                }
            }
        }.show(childFragmentManager, null)
    }

    /**
     * Asks whether the default template applies to all views (left button) or only the current
     * view (right button).
     */
    private fun showConfirmSetDefaultDialog(templateBlock: BlockDTO) {
        showDialog(childFragmentManager) {
            // Set title
            setTitle(getString(R.string.set_default_template_title))

            // Set content
            setContent(
                getString(
                    R.string.set_default_template_confirm,
                    templateBlock.getDisplayTitle()
                )
            )

            // Set button texts
            setLeftButtonText(getString(R.string.apply_template_all_views))
            setRightButtonText(getString(R.string.apply_template_current_view))

            // Set left button listener to apply to all views
            setLeftButtonListener {
                // Returns silently when no table or current block has been loaded yet.
                val blockVo=tableVo?:return@setLeftButtonListener
                val table=blockVo.currentBlock?:return@setLeftButtonListener
                // Builds one update per view and folds them pairwise, so views [v1,v2,v3] give
                // v1.concat(v2).concat(v3). A null or empty view list falls back to an observable
                // of an empty operation list.
                val updateViews=table.views?.map {
                    TableRepository.updateTableViewFormatMultiFieldsOp(it, "defaultTemplateId" to (templateBlock.uuid?:""))
                }?.reduceOrNull { t1, t2 ->

                    t1.concatOpResult(t2)
                }?:mutableListOf<OperationDTO>().toOpListResult().toObservable()
                with(BlockRepository) {
                    // The table block's own defaultTemplateId, which updateMenus uses as its
                    // fallback, is set together with every view's format. All of it is submitted
                    // as one transaction in the current space.
                    BlockSubmit.updateData(table.uuid?:"",BlockDataDTO().apply {
                        defaultTemplateId=templateBlock.uuid?:""
                    }).subscribeOn(Schedulers.io())
                        .toOpListResult().concatOpResult(updateViews).submitAsCurrentSpaceTransArgs()
                }.subscribe()
                dismissAllowingStateLoss() // Also dismiss the current dialog
            }

            // Set right button listener to apply to current view only
            setRightButtonListener {
                // Only the current view's format changes. The table block's data keeps its
                // previous default.
                val viewId = tableVo?.collectionView?.uuid?:return@setRightButtonListener
                TableRepository.updateTableViewFormat(viewId,"defaultTemplateId",templateBlock.uuid?:"").subscribe()
                dismissAllowingStateLoss() // Also dismiss the current dialog
            }
        }
    }
}

/**
 * The rows of this sheet name their icon iconRes, their text title, their right button's icon
 * itemRightButtonIcon, their right-hand text subtitle and their click handler itemClickListener
 * (which also gets the right button's clicks); this builds the BottomSheetMenuDialog.Menu they
 * stand for.
 */
private fun Menu(
    iconRes: Drawable?,
    title: String,
    itemRightButtonIcon: Drawable? = null,
    data: Any? = null,
    subtitle: CharSequence? = null,
    itemClickListener: View.OnClickListener? = null,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(
    icon = iconRes, text = title, rightIcon = itemRightButtonIcon, data = data, rightText = subtitle, onClickListener = itemClickListener
)
