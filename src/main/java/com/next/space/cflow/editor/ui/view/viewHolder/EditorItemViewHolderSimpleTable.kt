/*
 * Renders a simple-table block's toolbar row in the editor and the actions behind it: fit columns
 * to the width, a popup to toggle row and column headers, and a "convert to embedded table"
 * option. onBindItem reads the header flags, attaches the holder to the table's shared focus
 * decoration, and subscribes to its focus events, which show or collapse the toolbar.
 * afterBindItem then joins a horizontal scroll state keyed by the block uuid, so scrolling or
 * showing the bar recomputes where the toolbar sits. onViewRecycled undoes each of these
 * registrations so a reused holder stops reacting to the previous table.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.IndentInfo
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.block.simpleTableFormat
import com.next.space.cflow.editor.databinding.LayoutSimpleTableToolMenuBinding
import com.next.space.cflow.editor.databinding.PopupSimpleTableMenuTableBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import com.next.space.cflow.editor.ui.widget.SimpleTableFocusDecoration
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.HorizonScrollRecycleViewSyncHelper
import com.next.space.cflow.table.ui.base.ScrollState
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.utils.DensityUtil
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.disposables.Disposable

class EditorItemViewHolderSimpleTable(
    adapter: BlockAdapter,
    parent: ViewGroup
) :
    CompatEditorItemViewHolder(adapter, parent),
    HorizonScrollRecycleViewSyncHelper.ScrollStateChangeListener {

    override fun getOptionIcon(): View = binding.menuOptions

    override fun getIndentInfo(item: BlockResponse): ArrayList<IndentInfo>? = null

    /**
     * The option list gets the convert entry only when collections are enabled and the block's
     * merged-cell list is null or empty. A table with any merged cell never offers the conversion.
     */
    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        return super.showOptionDialog(show, object : DialogOptionInterceptor {
            override fun onInterceptOptions(
                dialog: BlockSheetOptionDialog,
                options: MutableList<BlockOptionEntry>
            ) {
                if (AppEnvironment.ability.collectionEnable) {
                    val mergedCells = data?.block
                        ?.simpleTableFormat
                        ?.mergedCells
                    if (mergedCells.isNullOrEmpty()) {
                        options.add(
                            BlockOptionEntry(
                                option = BlockSheetOption.CONVERT_TO_EMBED_TABLE,
                                iconSource = R.drawable.ic_menu_turn_into,
                                title = applicationContext.getString(R.string.editoritemviewholdersimpletable_kt_str_0),
                                block = data!!
                            )
                        )
                    }
                }
            }
        }, false, true)
    }

    /**
     * After the base handling, the conversion runs by subscribing to the repository call; its
     * result is not used here.
     */
    override fun clickMoreOption(it: Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        super.clickMoreOption(it)
        if (it.second == BlockSheetOption.CONVERT_TO_EMBED_TABLE) {
            TableRepository.convertFromSimpleTable(data?.block?.uuid ?: "").subscribe()
        }
    }

    override fun isAlwaysShowMoreIcon(): Boolean = true

    /**
     * The binding is attached to rootViewGroup, so the toolbar lives inside the holder's root;
     * init and show/hideMenuBar size that root around it.
     */
    val binding =
        LayoutSimpleTableToolMenuBinding.inflate(rootViewGroup.layoutInflater, rootViewGroup, true)

    /**
     * This dialog acts as a popup placed just below the toolbar and right-aligned with it. It is
     * created on the first table-menu click and reused afterwards.
     */
    private inner class MenuWindow(context: Context, val anchorView: ViewGroup) : Dialog(context) {
        lateinit var binding: PopupSimpleTableMenuTableBinding

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            binding = PopupSimpleTableMenuTableBinding.inflate(layoutInflater, anchorView, false)
            setContentView(binding.root, binding.root.layoutParams)
            window!!.apply {
                setWindowFlag(this)
            }
        }

        // The assignment replaces all window flags with FLAG_ALT_FOCUSABLE_IM rather than adding
        // to them. Removing dimming and system-window fitting lets the window be positioned by the
        // screen coordinates computed in onStart.
        private fun setWindowFlag(window: Window) {
            window.attributes.apply {
                flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }.let { window.attributes = it }

            window.setDimAmount(0f)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val windowInsetsController =
                WindowCompat.getInsetsController(window, window.decorView)
            windowInsetsController?.apply {
                show(WindowInsetsCompat.Type.statusBars())
            }
            //默认显示全屏，沉浸式状态栏
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }


        override fun onStart() {
            super.onStart()
            val window = window!!
            window.setBackgroundDrawable(
                DrawableInSkin(R.drawable.bg_block_normal)
            )
            window.setElevation(8f.getDp())
            window.setWindowAnimations(0)

            // Measuring with AT_MOST Int.MAX_VALUE gives the menu's natural size, which is needed
            // before the window can be sized and placed.
            window.decorView.measure(
                MeasureSpec.makeMeasureSpec(Int.MAX_VALUE, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(Int.MAX_VALUE, MeasureSpec.AT_MOST),
            )
            val rect = Rect(0, 0, anchorView.width, anchorView.height)
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            rect.offset(location[0], location[1])

            // Example: an anchor at screen (100, 500), sized 300x40 with bottomMargin 8, gives top
            // = 540 + 8 = 548. With a measured height of 150, bottom is 698.
            rect.top = rect.bottom + ((anchorView.layoutParams as? MarginLayoutParams)?.bottomMargin
                ?: 0)
            rect.bottom = rect.top + window.decorView.measuredHeight

            //向左偏移使其右边对齐
            val value = rect.left
            // Example: the anchor spans 100..400. A 200px menu gets left = 200, so its right edge
            // matches the anchor's. A 450px menu would get left = -50, and the offset of 100 -
            // (-50) = 150 moves it to 100..550, aligned with the anchor's left edge instead.
            rect.left = rect.right - window.decorView.measuredWidth
            if (rect.left < 0) {
                //如果左边越界了则回弹，避免遮挡左侧内容
                rect.offset(value - rect.left, 0)
            }
            // START|TOP gravity makes x and y absolute offsets from the screen's top-left,
            // matching the screen-based rect.
            window.attributes = window.attributes.apply {
                width = rect.width()
                height = rect.height()
                gravity = Gravity.START or Gravity.TOP
                x = rect.left
                y = rect.top
            }
            // The switches are refreshed on every show, so they reflect the header flags from the
            // latest bind.
            updateSwitch()
        }

        fun updateSwitch() {
            //行、列开关更新
            setSwitch(binding.rowChecked, rowHeaderOn, true)
            setSwitch(binding.colChecked, colHeaderOn, false)
        }

        // The click handler receives the switchOn value captured at this call. updateSwitch must
        // run again after the flags change, as onBindItem does, for a click to toggle from the
        // current state.
        private fun setSwitch(switchView: ImageView, switchOn: Boolean, isRow: Boolean) {
            switchView.apply {
                setImageResource(if (switchOn) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
                clicksThrottle().subscribe(
                    EditorItemViewHolderSimpleTableHeaderSwitchClick(
                        this@EditorItemViewHolderSimpleTable,
                        switchOn,
                        isRow
                    )
                )
            }
        }
    }

    /**
     * The toolbar is measured at its natural width on first use, and that value is cached for the
     * holder's lifetime.
     */
    private val menuBarWidth by lazy {
        binding.tableToolMenu.measure(
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE, MeasureSpec.AT_MOST),
        )
        binding.tableToolMenu.measuredWidth
    }
    /**
     * This is the minimum gap kept between the toolbar's right edge and the parent's padded right
     * edge.
     */
    private val minRightMargin = 24.getDp()

    /**
     * The root starts with no horizontal margins and zero height, so it takes no space until
     * showMenuBar gives it WRAP_CONTENT height. Disabling clipping lets the toolbar draw even
     * though the root is collapsed or shifted.
     */
    init {
        rootViewGroup.apply {
            this.clipChildren = false
            this.clipToPadding = false
            ((layoutParams as MarginLayoutParams).apply {
                marginStart = 0
                marginEnd = 0
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = 0//MATCH_PARENT时会超出
            }).let {
                layoutParams = it
            }
        }
        binding.menuFitWidth.clicksThrottle().subscribe {
            fitWidth()
        }

        binding.menuTable.clicksThrottle().subscribe {
            // The popup is anchored to tableToolMenu, so onStart positions it under the toolbar.
            popupMenu = popupMenu ?: MenuWindow(parent.context, binding.tableToolMenu)
            popupMenu!!.show()
        }
    }

    /**
     * Spreads the available row width evenly over the columns. It returns early if there is no
     * block, no columns, no decoration, or no rows. The first row's cellContainer is the
     * reference. Example: a width of 1000px with 40px of content padding and 4 columns leaves 1000
     * - 40 - 5×divider. With a divider of 2 that is 950, or 237.5px per column, which is converted
     * to dp and submitted as a transaction in the block's space.
     */
    private fun fitWidth() {
        val table = data?.block ?: return
        val column = table.data?.format?.tableBlockColumnOrder?.size ?: 0
        if (column == 0) return
        val holders = simpleTableFocusDecoration?.holders ?: return

        val firstRow = holders.firstOrNull() ?: return
        val totalWidth = firstRow.cellContainer.width
        val i =
            totalWidth - firstRow.totalContentPadding - ((column + 1) * EditorItemViewHolderSimpleTableRowBase.DIVIDER_STROKE_WIDTH)


        val averageCellWidth = i.toFloat() / column
        SimpleTableRepository.fitWidth(table, DensityUtil.px2dip(averageCellWidth))
            .let {
                BlockRepository.submitAsTrans(
                    it,
                    table.spaceId ?: ""
                ).subscribe()
            }


    }

    private var popupMenu: MenuWindow? = null
    private var rowHeaderOn = false
    private var colHeaderOn = false
    private var simpleTableFocusDecoration: SimpleTableFocusDecoration? = null
    private var focusChangeListener: Disposable? = null
    /**
     * Disposing the previous subscription keeps rebinds from stacking listeners.
     * distinctUntilChanged drops repeated identical focus states. The bar shows only when some
     * cell is focused and the editor mode is editable.
     */
    private fun listen() {
        val decoration = simpleTableFocusDecoration ?: return
        focusChangeListener?.dispose()
        focusChangeListener = decoration.focusEvent.distinctUntilChanged().subscribe {
            if (!it.isEmpty && adapter.editorMode.isEditable()) {
                showMenuBar()
            } else {
                hideMenuBar()
            }
        }


    }

    /**
     * makeInvisible keeps the toolbar in the layout, while the zero height and top margin collapse
     * the root so the row takes no vertical space.
     */
    private fun hideMenuBar() {
        binding.tableToolMenu.makeInvisible()
        rootViewGroup.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            height = 0
            topMargin = 0
        }
    }

    /**
     * For any item after the first, a negative top margin equal to the toolbar's height plus its
     * vertical margins pulls the root up over the previous item, so the table below does not
     * shift. Example: height 40 with margins 4 and 4 gives topMargin -48. At position 0 there is
     * nothing above to overlap, so no shift is applied.
     */
    private fun showMenuBar() {
        binding.tableToolMenu.makeVisible()
        rootViewGroup.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            topMargin =
                if (layoutPosition > 0) -((binding.tableToolMenu.layoutParams as MarginLayoutParams).let { (it.height + it.topMargin + it.bottomMargin) }) else 0
        }
        updateHorizonOffset()
    }


    private var currentFocusId: String? = null
    /**
     * The indent padding is saved and then removed from the indent group. The decoration is found
     * by block uuid and must be assigned before listen(), which returns early when it is null.
     */
    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        indentPaddingLeft = this.indentGroupView.paddingLeft
        this.indentGroupView.setPadding(0, 0, 0, 0)
        rowHeaderOn = item.block.data?.format?.tableBlockRowHeader == true
        colHeaderOn = item.block.data?.format?.tableBlockColumnHeader == true
        popupMenu?.updateSwitch()
        simpleTableFocusDecoration = SimpleTableFocusDecoration.getDecoration(
            adapter as BlockAdapter,
            parent as RecyclerView,
            item.block.uuid!!
        )?.apply {
            attachTable(this@EditorItemViewHolderSimpleTable)
            cleanAdjustWidthSize()
        }

        listen()
    }

    private var scrollState: ScrollState? = null
    /**
     * Every holder using the key "simple_table_<uuid>" shares one scroll state, so this holder is
     * told when that table scrolls horizontally. A lifecycle owner must be associated with the
     * parent, or the !! throws.
     */
    override fun afterBindItem(item: BlockResponse) {
        super.afterBindItem(item)
        HorizonScrollRecycleViewSyncHelper.getOrCreateScrollState(
            "simple_table_${item.block.uuid}",
            parent.associateLifecycleOwner!!
        ).apply {
            addScrollStateChangeListener(this@EditorItemViewHolderSimpleTable)
            scrollState = this
        }
    }

    override fun onScrollStateChanged(saveState: Bundle) {
        updateHorizonOffset()
    }

    /**
     * Places the toolbar so its right edge meets the table's visible right edge, capped to stay
     * inside the parent. Example: parentWidth 1080, no parent padding, minRightMargin 72, and a
     * table right edge of 1200 give maxRight 1008. With a 300px bar, marginStart = 1008 - 300 =
     * 708. A negative result is clamped to 0.
     */
    private fun updateHorizonOffset(retry: Boolean = false) {

        val parentWidth = parent.width
        val firstCell =
            simpleTableFocusDecoration?.holders?.firstOrNull() ?: return

        val rect = tmpRect
        firstCell.indentGroupView
            .getBoundsInAncestor(parent, rect, true)
        // A zero parent width or an empty rect means layout has not happened yet. The else branch
        // resets the margin and posts a single retry; the retry flag stops it from reposting
        // forever.
        if (parentWidth != 0 && !rect.isEmpty) {
            //有不为空的计算结果
            widthOffset[0] = 0
            widthOffset[1] = 0
            firstCell.getWidthOffset(widthOffset)
            rect.left -= widthOffset[0]
            rect.right += widthOffset[1]

            val maxRight = rect.right.coerceAtMost(
                parentWidth - (parent.paddingRight + minRightMargin)
            )
            val rightMargin =
                (maxRight - menuBarWidth - parent.paddingLeft).coerceAtLeast(0)
            rootViewGroup.updateLayoutParams<MarginLayoutParams> {
                marginStart = rightMargin
            }
        } else {
            rootViewGroup.updateLayoutParams<MarginLayoutParams> {
                marginStart = 0
            }
            // 布局尚未完成时延后再算一次
            if (!retry) {
                firstCell.indentGroupView.post {
                    updateHorizonOffset(true)
                }
            }
        }
    }

    private var indentPaddingLeft: Int = 0

    /**
     * Unregistering from the focus decoration and the scroll state here stops a recycled holder
     * from moving its toolbar in response to another table's events.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        focusChangeListener?.dispose()
        hideMenuBar()
        currentFocusId = null
        simpleTableFocusDecoration?.detachTable(this)
        simpleTableFocusDecoration = null
        scrollState?.removeScrollStateChangeListener(this)
        scrollState = null
    }

    /**
     * These buffers are reused by updateHorizonOffset, which runs on each scroll change, so no
     * Rect or array is allocated per call.
     */
    private val widthOffset = IntArray(2)
    private val tmpRect = Rect()
}
