/*
 * Shows a bottom-sheet menu for one row or one column of a simple table block and turns each
 * choice into a change built by SimpleTableRepository and submitted through
 * BlockRepository.submitAsTrans. The constructor fixes the mode from isRow and stores the focused
 * id in rowId or columnId, leaving the other one empty. onViewCreated fills the last-editor labels
 * and then calls updateMenus, which rebuilds the whole menu list from that state.
 * dismissAndRequestFocus closes the dialog and polls focusDecoration until the target row or
 * column is bound before it hands off to a focus step.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.TimeFormats
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.block.getSimpleTableRowData
import com.next.space.cflow.editor.databinding.EditorDialogSimpleTableHandleBinding
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import com.next.space.cflow.editor.ui.widget.SimpleTableFocusDecoration
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * 表格行/列操作菜单
 */
class SimpleTableHandleDialog(
    internal val focusDecoration: SimpleTableFocusDecoration,
    internal val tableBlock: BlockDTO,
    focusId: String,
    isRow: Boolean,
) : BottomSheetMenuDialog() {

    override val sheetStyle: SheetStyle.BOTTOM_SHEET = SheetStyle.BOTTOM_SHEET

    /**
     * Bound through a custom factory; in this class it is read only in onViewCreated and in the
     * user-lookup callback, both after the view exists.
     */
    private val dialogBinding: EditorDialogSimpleTableHandleBinding by viewBinding(
        SimpleTableHandleDialogBindingFactory(),
        emptyVbCallback()
    )

    /**
     * Fixed once in init: exactly one of rowId and columnId holds the focused id and the other is
     * the empty string, so checks against the unused id in updateMenus never match a real id.
     */
    internal val rowMode: Boolean
    private val rowId: String
    internal val columnId: String
    /**
     * Local copy of the header flag; the toggle flips it before submitting the change so the
     * switch icon updates at once, and it is never re-read from tableBlock afterwards.
     */
    private var headerSwitchOn: Boolean

    init {
        if (isRow) {
            rowMode = true
            rowId = focusId
            columnId = ""
            // A null data or format counts as header off; the column branch below does the same
            // with the column header flag.
            headerSwitchOn = tableBlock.data?.format?.tableBlockRowHeader ?: false
        } else {
            rowMode = false
            rowId = ""
            columnId = focusId
            headerSwitchOn = tableBlock.data?.format?.tableBlockColumnHeader ?: false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the menu layout and passes container as the parent view.
        return inflater.inflate(
            com.next.space.cflow.editor.R.layout.editor_dialog_simple_table_handle,
            container
        )
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Takes focus away from whatever view in the top activity holds it, such as a cell being
        // edited, while the menu is shown.
        getTopActivity()?.currentFocus?.clearFocus()
        // Resolves the last editor by user id; delayError true lets items arrive before an error,
        // and errors are shown through UIErrorTransformer. bindLifecycle ties the subscription to
        // the view lifecycle, so a late result does not write into a destroyed binding. With a
        // null updatedBy the label keeps its layout text.
        tableBlock.updatedBy?.let { uid ->
            UserProvider.getInstance().getUser(uid)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .bindLifecycle(viewLifecycleOwner)
                .subscribe { user ->
                    dialogBinding.tvUpdateBy.text = user.getDisplayName().name
                }
        }
        // With a null updatedAt the time label keeps its layout text.
        tableBlock.updatedAt?.let { updatedAt ->
            dialogBinding.tvUpdateAt.setText(TimeFormats.getFormatTime(updatedAt))
        }

        val recyclerView = dialogBinding.recyclerView

        setupRecycleView(recyclerView)

        // Menus are filled only after setupRecycleView has prepared the list.
        updateMenus()
    }

    /**
     * Rebuilds every menu from the current fields; it is called again after the header toggle, so
     * it must start from an empty list and end with notifyMenusChanged.
     */
    private fun updateMenus() {
        // Without this, each rebuild would append a second copy of every item.
        clearMenus()
        // The header toggle appears only for the first column or first row. Example: columnOrder
        // [c1, c2] in column mode shows it for c1 but not c2; in row mode columnId is empty, so
        // only the subNodes check can match.
        if (tableBlock.data?.format?.tableBlockColumnOrder?.firstOrNull() == columnId
            || tableBlock.subNodes?.firstOrNull() == rowId
        ) {
            // The right-hand icon mirrors the current headerSwitchOn value.
            val iconIn = if (headerSwitchOn)
                DrawableInSkin(R.drawable.ic_switch_on)
            else DrawableInSkin(R.drawable.ic_switch_off)
            if (rowMode) {
                addMenu(
                    Menu(
                        icon = DrawableInSkin(R.drawable.ic_table_header_row),
                        text = getApplicationContext().getString(R.string.popup_simple_table_menu_table_text_0),
                        rightIcon = iconIn,
                        onClickListener = OnClickListener {
                            // Flip first, then rebuild so the icon reflects the new state, then
                            // submit; the third argument true marks the row header, while the
                            // column branch passes false.
                            headerSwitchOn = headerSwitchOn.not()
                            updateMenus()
                            // Here a missing spaceId falls back to an empty string, unlike the
                            // other actions, which use a non-null assertion.
                            BlockRepository.submitAsTrans(
                                SimpleTableRepository.switchTableHeader(
                                    tableBlock,
                                    headerSwitchOn,
                                    true
                                ), tableBlock.spaceId ?: ""
                            ).subscribe()

                        }
                    )
                )
            } else {
                // Column variant of the same toggle; identical except the icon, text and the false
                // flag that selects the column header.
                addMenu(
                    Menu(
                        icon = DrawableInSkin(R.drawable.ic_table_header_col),
                        text = getApplicationContext().getString(R.string.popup_simple_table_menu_table_text_1),
                        rightIcon = iconIn,
                        onClickListener = OnClickListener {
                            headerSwitchOn = headerSwitchOn.not()
                            updateMenus()
                            BlockRepository.submitAsTrans(
                                SimpleTableRepository.switchTableHeader(
                                    tableBlock,
                                    headerSwitchOn,
                                    false
                                ), tableBlock.spaceId ?: ""
                            ).subscribe()
                        }
                    )
                )
            }
        }

        // Items common to both modes are concatenated with the mode-specific inserts. The color
        // item starts from the stored row block in row mode and from tableBlock itself in column
        // mode, opens the picker through the opener helper and applies the result on the main
        // thread.
        addMenuGroupItems(
            arrayListOf(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_line_block_color),
                    text = getApplicationContext().getString(R.string.dialog_tag_color_select_text_1),
                    rightIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClickListener = OnClickListener {
                        (if (rowMode) BlockRepository.getNoteInDb(rowId) else tableBlock.toObservable())
                            .flatMap(SimpleTableHandleDialogColorPickerOpener(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .subscribe(SimpleTableHandleDialogColorApplier(this))
                    }
                )
            ) + if (rowMode) {
                // addRow takes false for insert above and true for insert below. spaceId!! throws
                // if the table has no space id. The result is moved to the main thread before the
                // focus helper runs.
                listOf(
                    Menu(
                        icon = DrawableInSkin(R.drawable.ic_menu_table_insert_up),
                        text = getApplicationContext().getString(R.string.simpletablehandledialog_kt_str_2),
                        onClickListener = {
                            BlockRepository.submitAsTrans(
                                SimpleTableRepository.addRow(tableBlock, rowId, false),
                                tableBlock.spaceId!!
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(SimpleTableHandleDialogRowAboveFocuser(this))
                                .subscribe()
                        },
                    ),
                    Menu(
                        icon = DrawableInSkin(R.drawable.ic_menu_table_insert_down),
                        text = getApplicationContext().getString(R.string.simpletablehandledialog_kt_str_3),
                        onClickListener = {
                            BlockRepository.submitAsTrans(
                                SimpleTableRepository.addRow(tableBlock, rowId, true),
                                tableBlock.spaceId!!
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(SimpleTableHandleDialogRowBelowFocuser(this))
                                .subscribe()
                        },
                    ),
                )
            } else {
                // addColumn takes false for insert left and true for insert right, matching the
                // icons; the flow otherwise mirrors the row inserts.
                listOf(
                    Menu(
                        icon = DrawableInSkin(R.drawable.ic_menu_table_insert_left),
                        text = getApplicationContext().getString(R.string.simpletablehandledialog_kt_str_4),
                        onClickListener = {
                            BlockRepository.submitAsTrans(
                                SimpleTableRepository.addColumn(tableBlock, columnId, false),
                                tableBlock.spaceId!!
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(SimpleTableHandleDialogColumnLeftFocuser(this))
                                .subscribe()
                        },
                    ),
                    Menu(
                        icon = DrawableInSkin(R.drawable.ic_menu_table_insert_right),
                        text = getApplicationContext().getString(R.string.simpletablehandledialog_kt_str_5),
                        onClickListener = {
                            BlockRepository.submitAsTrans(
                                SimpleTableRepository.addColumn(tableBlock, columnId, true),
                                tableBlock.spaceId!!
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(SimpleTableHandleDialogColumnRightFocuser(this))
                                .subscribe()
                        },
                    ),
                )
            } + listOf(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_menu_duplicate),
                    text = getApplicationContext().getString(R.string.layout_file_list_floating_panel_text_2),
                    onClickListener = {
                        BlockRepository.submitAsTrans(
                            if (rowMode) {
                                // Row duplication first loads the stored row block by id, builds
                                // the copy from it and maps the result before it is submitted.
                                BlockRepository.getNoteInDb(rowId)
                                    .flatMap(SimpleTableHandleDialogRowDuplicator(this))
                                    .map(SimpleTableHandleDialogDuplicateIdMapper)
                            } else {
                                // Column duplication is built directly from tableBlock and the
                                // column id, with no database read.
                                SimpleTableRepository.duplicateColumn(tableBlock, columnId)
                            },
                            tableBlock.spaceId!!
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(SimpleTableHandleDialogDuplicateFocuser(this))
                            .subscribe()
                    },
                ),
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_upload_cancel_black),
                    text = getApplicationContext().getString(R.string.simpletablehandledialog_kt_str_6),
                    onClickListener = {
                        BlockRepository.submitAsTrans(
                            if (rowMode) {
                                // Clearing only empties cell content of the row or column; on
                                // completion the dismiss helper runs on the main thread.
                                SimpleTableRepository.clearRow(tableBlock, rowId)
                            } else {
                                SimpleTableRepository.clearColumn(tableBlock, columnId)
                            },
                            tableBlock.spaceId!!
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(SimpleTableHandleDialogClearedDismisser(this))
                    },
                ),
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_menu_delete),
                    text = getApplicationContext().getString(R.string.delete),
                    onClickListener = {
                        BlockRepository.submitAsTrans(
                            if (rowMode) {
                                // Row deletion loads the stored row block first; column deletion
                                // below works from tableBlock alone.
                                BlockRepository.getNoteInDb(rowId)
                                    .flatMap(SimpleTableHandleDialogRowDeleter(this))

                            } else {
                                SimpleTableRepository.deleteColumn(tableBlock, columnId)
                            },
                            tableBlock.spaceId!!
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(SimpleTableHandleDialogRowDeletedHandler(this))
                    },
                ),
            )
        )
        // Publishes the rebuilt list in one step after every item has been added.
        notifyMenusChanged()
    }

    // 关闭弹窗后，等目标行/列的视图就绪（最多重试5次）再设置焦点
    internal fun dismissAndRequestFocus(
        rowId: String,
        colId: String
    ): Observable<Unit> {
        // Runs as soon as the method is called, not when the returned stream is subscribed; the
        // state-loss variant lets it run even after the host has saved its state.
        dismissAllowingStateLoss()
        // Each check waits 500 ms before running on the main thread. If the check does not pass
        // the filter, firstOrError fails and retry(5) resubscribes, delay included, so there are
        // at most six checks, about three seconds in total, before the error reaches the
        // subscriber. The focus step in map runs only after a passing check.
        return Observable.fromCallable {
            return@fromCallable if (rowId.isEmpty()) {
                // Column-only target: ready once focusDecoration lists the column id.
                focusDecoration.columns.contains(colId)
            } else {
                // A null holder means the row's view is not bound yet.
                val rowViewHolder = focusDecoration.getRowHolder(rowId)
                if (colId.isEmpty()) {
                    // Row-only target: a bound row holder is enough.
                    rowViewHolder != null
                } else {
                    run {
                        // Linear search of the row's cell list for the column. Example: column ids
                        // [a, b, c] and colId b give index 1, so the check passes. Index stays -1
                        // when the holder, block, row data or cell list is null, or when the id is
                        // absent.
                        var index = -1
                        rowViewHolder?.data?.block?.getSimpleTableRowData()?.columnData?.let {
                            for (i in it.indices) {
                                if (it[i].columnId == colId) {
                                    index = i
                                    break
                                }
                            }
                        }
                        index >= 0
                    }
                }
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .delaySubscription(500, TimeUnit.MILLISECONDS)
            .filter(SimpleTableHandleDialogTrueFilter)
            .firstOrError()
            .retry(5)
            .toObservable()
            .map(SimpleTableHandleDialogFocusRequester(rowId, this, colId))
    }
}
