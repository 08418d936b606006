/*
 * Shows a collection's board view inside an editor block: the holder hosts a horizontal
 * RecyclerView driven by BoardLayoutManager and the inner BoardAdapter, which flattens the
 * holder's board columns into one position range. onBindItem reads the indent flag first, then
 * creates or refreshes the adapter and rebuilds decorations and the drag listener. afterBindItem
 * then joins a horizontal scroll sync group keyed by the collection view uuid, which
 * onViewRecycled leaves again. A header instance uses a fixed 48dp row and renders add-group and
 * hidden-group header items that a body instance shows as empty cells.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.board

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.hasIndent
import android.project.com.editor_provider.span.SpanClickListener
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.BoardCardSize
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.OrientationType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.recycleview.clearItemDecorations
import com.next.space.cflow.arch.revesenestedscroll.attachReverseNestedScrollParent
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.block.boardColumnList
import com.next.space.cflow.editor.databinding.LayoutBoardExtBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.gesture.BoardContainerDragListener
import com.next.space.cflow.editor.ui.view.viewHolder.CompatEditorItemViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.IExceedsWidthViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import com.next.space.cflow.editor.ui.widget.UsersPresenceDecoration
import com.next.space.cflow.table.bean.BoardColumn
import com.next.space.cflow.table.bean.BoardColumnItem
import com.next.space.cflow.table.bean.isEmpty
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.EmptyHolder
import com.next.space.cflow.table.ui.base.HorizonScrollRecycleViewSyncHelper
import com.next.space.cflow.table.ui.base.ScrollState
import com.next.space.cflow.table.ui.boardlayout.BoardLayoutDecoration
import com.next.space.cflow.table.ui.boardlayout.BoardLayoutManager
import com.next.space.cflow.table.ui.boardlayout.holder.BoardAssistColumnHeaderHolder
import com.next.space.cflow.table.ui.boardlayout.holder.BoardCellHolder
import com.next.space.cflow.table.ui.boardlayout.holder.BoardColumnHeaderHolder
import com.next.space.cflow.table.ui.boardlayout.holder.BoardExpandMoreHolder
import com.zenrorel.camera.wechat.util.ScreenUtil
import com.zenrorel.utils.getDp

/**
 * One instance serves either the header row or the body of a board; isBoardHeader is fixed at
 * construction and read both by the holder setup and by the inner adapter's view type and layout
 * choices.
 */
class CollectionViewBoardExtItemHolder(
    adapter: BlockAdapter,
    parent: ViewGroup,
    val isBoardHeader: Boolean,
) : BaseCollectionViewExtItemHolder(adapter, parent), IExceedsWidthViewHolder {

    /**
     * Handle from the scroll sync helper, set in afterBindItem and used on recycle to detach this
     * RecyclerView; null until the first afterBindItem.
     */
    private var scrollState: ScrollState? = null

    val binding: LayoutBoardExtBinding

    /**
     * Copied from the root ext parent block on each bind; when true the first column drops its
     * left page margin and the indent group view gets the extra indent margin instead.
     */
    var hasIndent: Boolean = false

    companion object {
        /**
         * View types are negative values mapped from BoardColumnItem subclasses in
         * getItemViewType; ADD_RECORD and ASSIST_GROUP_HEADER create the same holder class, as do
         * GROUP_HEADER and HIDDEN_GROUP.
         */
        private const val VIEW_TYPE_EMPTY = -1
        private const val VIEW_TYPE_GROUP_HEADER = -3
        private const val VIEW_TYPE_ASSIST_GROUP_HEADER = -4
        private const val VIEW_TYPE_CELL = -5
        private const val VIEW_TYPE_ADD_RECORD = -6
        private const val VIEW_TYPE_HIDDEN_GROUP = -7
        private const val VIEW_TYPE_EXPAND_RECORD = -8

        /**
         * Column widths in pixels, converted once when the companion is initialised; the VERTICAL
         * set applies when a cover is shown with a non-horizontal image direction.
         */
        private val BOARD_SIZE_SMALL = getDp(190)
        private val BOARD_SIZE_NORMAL = getDp(270)
        private val BOARD_SIZE_LARGE = getDp(330)

        private val BOARD_VERTICAL_SIZE_SMALL = getDp(160)
        private val BOARD_VERTICAL_SIZE_NORMAL = getDp(200)
        private val BOARD_VERTICAL_SIZE_LARGE = getDp(240)

        /**
         * Lives in the companion, so it is shared by every holder and adapter: once one board
         * requests default groups, no board requests them again until some board binds with a
         * group schema and non-empty groups and clears it.
         */
        private var isWaitingCreateDefaultGroup = false

        /**
         * MARGIN_PAGE pads the outer edges of the first and last columns, MARGIN_COLUMN the left
         * edge of every other column.
         */
        val MARGIN_PAGE = getDp(24)
        val MARGIN_COLUMN = getDp(10)
        val COLUMN_TOP_PADDING = getDp(5)
    }


    init {
        // Inflated straight into rootViewGroup; clipChildren is turned off so children may draw
        // outside their own bounds.
        binding = LayoutBoardExtBinding.inflate(rootViewGroup.layoutInflater, rootViewGroup, true)
        rootViewGroup.clipChildren = false

        if (isBoardHeader) {
            binding.boardRecycleview.updateLayoutParams { height = getDp(48) }
        } else {
            // Body boards are capped at 11/10 of the screen height, e.g. 2200 px on a 2000 px
            // screen; parent interception is disallowed here, though onBindItem sets that flag
            // again on each bind.
            binding.root.limitHeight = ScreenUtil.getScreenHeight(parent.context) * 11 / 10
            binding.boardRecycleview.apply {
                itemAnimator = null
                disallowParentInterceptTouchEvent = true
                attachReverseNestedScrollParent()
            }
        }
        // Added once in init for both header and body modes, with the outer BlockAdapter.
        binding.boardRecycleview.addOnScrollListener(CollectionViewBoardExtItemHolderScrollInvalidator(adapter))
    }

    /**
     * Widens the caller's offsets, outOffset[0] for the left side and outOffset[1] for the right:
     * both first lose the outer page padding of the first and last columns, then gain the
     * scrolled-off content, left by the current scroll offset and right by the range still beyond
     * the view's width. Returns with outOffset unchanged when the layout manager or adapter is not
     * the board type.
     */
    override fun getWidthOffset(outOffset: IntArray) {
        val outerLayoutManager = binding.boardRecycleview.layoutManager
        val layoutManager = if (outerLayoutManager is BoardLayoutManager) {
            outerLayoutManager
        } else {
            null
        } ?: return

        val outerAdapter = binding.boardRecycleview.adapter
        val adapter = if (outerAdapter is BoardAdapter) {
            outerAdapter
        } else {
            null
        } ?: return

        // getColumnPadding reuses one array, so each value is read right after its call
        outOffset[0] -= adapter.getColumnPadding(0)[0]
        outOffset[1] -= adapter.getColumnPadding(adapter.columnList.lastIndex)[1]

        // Example: scroll offset 100, scroll range 1500 and width 1080 give +100 on the left and
        // 1500 - 100 - 1080 = +320 on the right.
        outOffset[0] += layoutManager.getScrollOffsetX()
        outOffset[1] += layoutManager.getScrollRangeX() -
                layoutManager.getScrollOffsetX() -
                binding.boardRecycleview.width
    }

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)

        // Must be set before the adapter is refreshed below, since getColumnPadding reads it when
        // column widths are computed.
        hasIndent = item.rootExtParent.block.hasIndent()

        binding.boardRecycleview.apply {
            // Header boards and read-only boards let the parent intercept touches; only an
            // editable body board keeps them for itself.
            val allowParentScroll = isBoardHeader || !isEditable
            disallowParentInterceptTouchEvent = allowParentScroll.not()
            // The adapter is reused across binds and only refreshed; a newly created adapter also
            // gets a new BoardLayoutManager bound to it. collectionViewTableVo must be non-null
            // here.
            if (adapter is BoardAdapter) {
                (adapter as BoardAdapter).updateBoardData(collectionViewTableVo!!)
            } else {
                val newAdapter = BoardAdapter(collectionViewTableVo!!)
                adapter = newAdapter
                layoutManager = BoardLayoutManager(newAdapter)
            }
            // Decorations are cleared first so repeated binds do not stack a second layout or
            // presence decoration on the same RecyclerView.
            clearItemDecorations()
            val boardAdapter = adapter as BoardAdapter
            addItemDecoration(BoardLayoutDecoration(boardAdapter))

            addItemDecoration(getActiveUserDecoration(boardAdapter, this))

            // A drag listener is created and attached on every bind.
            BoardContainerDragListener(this).attach()
        }

        (if (hasIndent) CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN else 0)
            .let { margin ->
                indentGroupView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // The indent goes on the group view's left margin; the right margin is always
                    // reset to zero.
                    leftMargin = margin
                    rightMargin = 0
                }
            }
    }

    override fun afterBindItem(item: BlockResponse) {
        super.afterBindItem(item)
        // The group key is the collection view uuid, so every board holder showing the same view
        // scrolls horizontally in step; the parent must have an associated lifecycle owner.
        scrollState = HorizonScrollRecycleViewSyncHelper.attach(
            group = "board_${collectionViewTableVo!!.collectionView.uuid!!}",
            recyclerView = binding.boardRecycleview,
            lifecycleOwner = parent.associateLifecycleOwner!!
        )
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Detaches this RecyclerView from the sync group so a reused holder does not keep
        // following the old view's scroll.
        scrollState?.removeRecycleView(binding.boardRecycleview)
    }

    /**
     * Builds the presence decoration from two lookups: child index to block, and block uuid to
     * (column, row) coordinates.
     */
    private fun getActiveUserDecoration(
        adapter: BoardAdapter,
        recyclerView: RecyclerView
    ): UsersPresenceDecoration {
        return UsersPresenceDecoration(
            recyclerView,
            getBlockAt = { position ->
                val view = recyclerView.getChildAt(position)
                val blockDTO = view?.let {
                    // getBlockAt receives a child index, so it is turned into an adapter position
                    // before mapping to a column cell.
                    val childAdapterPosition = recyclerView.getChildAdapterPosition(it)
                    adapter.getBlockAt(childAdapterPosition)
                }
                blockDTO
            },
            getBlockCoord = { blockUuid ->
                var fi_column: Int? = null
                var fi_row: Int? = null
                val appEffect = run effectRun@{
                    // Only group columns are searched, in column order; the first Record whose
                    // block uuid matches ends the labeled run with (column index, index in
                    // itemList), e.g. a match at item 2 of column 1 gives (1, 2).
                    adapter.columnList.forEachIndexed { column_i, boardColumn ->
                        boardColumn.takeIf { it.isGroupColumn }
                            ?.itemList
                            ?.indexOfFirst { (it as? BoardColumnItem.Record)?.block?.uuid == blockUuid }
                            ?.takeIf { it >= 0 }
                            ?.let { row_i ->
                                fi_column = column_i
                                fi_row = row_i
                                return@effectRun Pair(fi_column!!, fi_row!!)
                            }
                    }
                    // No match in any group column yields null.
                    return@effectRun null
                }
                appEffect
            }
        )
    }

    /**
     * Returns the block only for Record cells; a position past the last column yields column -1
     * and therefore null.
     */
    private fun BoardAdapter.getBlockAt(position: Int): BlockDTO? {
        val (column, cellIndex) = getCellByPosition(position)
        return if (column >= 0) {
            (columnList[column][cellIndex] as? BoardColumnItem.Record)?.block
        } else null
    }

    /**
     * Positions run through column 0's cells, then column 1's, and so on; BoardLayoutManager
     * queries column counts, cell counts and widths through BoardInfoProvider.
     */
    inner class BoardAdapter(
        tableVo: TableVO
    ) : CollectionViewCellAdapter<Any>(tableVo), BoardLayoutManager.BoardInfoProvider {

        var onSpanClickListener: SpanClickListener? = null
        /**
         * Replaced wholesale on each updateBoardData from the holder's data; all position math
         * walks this list.
         */
        internal var columnList: List<BoardColumn> = emptyList()
        /**
         * Kept at 0 while no group schema or groups exist, so the board then shows nothing even if
         * columnList is non-empty.
         */
        private var allItemCount: Int = 0
        lateinit var visibleProperties: List<TablePropertyDTO>

        internal var enableBoardColor = true

        private lateinit var orientationType: OrientationType
        private lateinit var boardCardSize: BoardCardSize
        private lateinit var boardCoverType: BoardCoverType

        internal var isSubGroupMode = false

        /**
         * Shared result object: each getCellByPosition call overwrites it, so callers destructure
         * it at once and must not keep it.
         */
        private val reusedBoardCell = BoardLayoutManager.BoardCell(-1, -1)

        init {
            // Ids come from each BoardColumnItem's id, letting RecyclerView match items across
            // notifyDataSetChanged.
            setHasStableIds(true)
            updateBoardData(tableVo)
        }

        override fun getItemId(position: Int): Long {

            val (column, cellIndex) = getCellByPosition(position)

            return columnList[column][cellIndex].id
        }

        override fun getItemViewType(position: Int): Int {
            val (column, cellIndex) = getCellByPosition(position)

            val item = columnList[column][cellIndex]

            return when (item) {
                is BoardColumnItem.Record -> VIEW_TYPE_CELL
                is BoardColumnItem.GroupHeader -> VIEW_TYPE_GROUP_HEADER
                is BoardColumnItem.AddRecord -> VIEW_TYPE_ADD_RECORD
                is BoardColumnItem.HideGroup -> VIEW_TYPE_HIDDEN_GROUP
                is BoardColumnItem.ExpandRecord -> VIEW_TYPE_EXPAND_RECORD

                else -> when {
                    // Add-group and hidden-group header items get a view only in the header board;
                    // elsewhere they fall through to an empty holder.
                    isBoardHeader() && item is BoardColumnItem.AddGroupHeader -> VIEW_TYPE_ASSIST_GROUP_HEADER
                    isBoardHeader() && item is BoardColumnItem.HiddenGroupHeader -> VIEW_TYPE_ASSIST_GROUP_HEADER
                    else -> VIEW_TYPE_EMPTY
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseCollectionViewHolder<Any> =
            @Suppress("UNCHECKED_CAST")
            (when (viewType) {
                VIEW_TYPE_CELL -> BoardCellHolder(parent)
                VIEW_TYPE_GROUP_HEADER -> BoardColumnHeaderHolder(parent)
                VIEW_TYPE_ADD_RECORD -> BoardAssistColumnHeaderHolder(parent)
                VIEW_TYPE_ASSIST_GROUP_HEADER -> BoardAssistColumnHeaderHolder(parent)
                VIEW_TYPE_HIDDEN_GROUP -> BoardColumnHeaderHolder(parent)
                VIEW_TYPE_EXPAND_RECORD -> BoardExpandMoreHolder(parent)
                else -> EmptyHolder(parent)
            } as BaseCollectionViewHolder<Any>)

        override fun onBindViewHolder(holder: BaseCollectionViewHolder<Any>, position: Int) {
            val (column, cellIndex) = getCellByPosition(position)

            val columnBoard = columnList[column]
            val item = columnBoard[cellIndex]

            // Width is set before binding so the holder is sized to its column including that
            // column's padding.
            holder.setHolderWidth(getColumnWidth(column))
            holder.onBind(this, Pair(columnBoard, item))
        }

        override fun getItemCount(): Int {
            return allItemCount
        }

        internal fun updateBoardData(tableVo: TableVO) {
            updateTableVo(tableVo)

            // The group-by property key selects its schema below; format defaults are MEDIUM
            // cards, no cover and horizontal image direction.
            val boardGroupProp = tableVO.collectionView.format?.boardGroupBy?.property

            boardCardSize = tableVO.collectionView.format?.boardCardSize ?: BoardCardSize.MEDIUM
            boardCoverType = tableVO.collectionView.format?.boardCoverType ?: BoardCoverType.NONE
            orientationType =
                tableVO.collectionView.format?.boardImageDir ?: OrientationType.HORIZONTAL

            // A null data or column list becomes an empty list.
            columnList = this@CollectionViewBoardExtItemHolder.data?.boardColumnList.orEmpty()

            allItemCount = 0

            // Without a schema for the group property, or with empty groups, the count stays 0
            // and, if the schema is editable and no request is pending, default groups are
            // requested once.
            val boardGroupPropSchema =
                tableVO.schemaMap[boardGroupProp] as CollectionSchemaDTO?

            if (boardGroupPropSchema == null || tableVo.isEmptyBoardGroup) {
                if (schemaEditable && !isWaitingCreateDefaultGroup) {
                    isWaitingCreateDefaultGroup = true
                    //如果 BoardGroupBy字段为null 补齐
                    TableRepository.createDefaultBoardGroups(
                        uuid = tableVO.currentBlock.uuid!!,
                        viewUuid = tableVO.collectionView.uuid!!
                    )
                }
            } else {
                // A usable grouping clears the shared wait flag so a later board missing groups
                // may ask again.
                isWaitingCreateDefaultGroup = false

                enableBoardColor =
                    tableVo.collectionView.format?.boardGroupBy?.enableBoardColorColumns
                        ?: true
                isSubGroupMode = !tableVo.collectionGroups.isEmpty()

                // The item count is the sum of every column's cells, e.g. columns of 3, 2 and 4
                // cells give 9 positions.
                allItemCount = columnList.sumOf { it.cellCount }
            }

            // Called on every update, including the empty-group case, so the RecyclerView always
            // re-reads allItemCount.
            notifyDataSetChanged()
        }

        //布局占满Y轴
        override fun layoutFullHeight(): Boolean {
            // Header boards fill the full height of their fixed 48dp RecyclerView.
            return isBoardHeader()
        }

        override fun getColumnCount(): Int {
            return columnList.size
        }

        override fun getColumnCellCount(column: Int): Int {
            // Out-of-range columns report zero cells instead of throwing.
            return columnList.getOrNull(column)?.cellCount ?: 0
        }

        /**
         * Walks columns with a running start; the first column whose end exceeds position owns it.
         * With cell counts 3, 2, 4, position 4 falls in column 1 (start 3, end 5) at cellIndex 1;
         * position 9 or more leaves both fields at -1.
         */
        override fun getCellByPosition(position: Int): BoardLayoutManager.BoardCell {
            reusedBoardCell.column = -1
            reusedBoardCell.cellIndex = -1
            var start = 0
            for ((column, board) in columnList.withIndex()) {
                val end = start + board.cellCount
                if (end > position) {
                    reusedBoardCell.column = column
                    reusedBoardCell.cellIndex = position - start
                    break
                }
                start = end
            }
            return reusedBoardCell
        }

        /**
         * Inverse of getCellByPosition: sums the cell counts of columns before column and adds
         * cellIndex, so column 1, cellIndex 1 with counts 3, 2, 4 gives 4; cellIndex is not
         * checked against the column's count.
         */
        override fun getColumnCellPosition(column: Int, cellIndex: Int): Int {
            val columnCount = columnList.size
            var pos = 0
            for (i in 0 until columnCount) {
                val columnCellCount = getColumnCellCount(i)
                if (i >= column) {
                    break
                } else {
                    pos += columnCellCount
                }
            }
            return pos + cellIndex
        }

        /**
         * Scratch array returned by getColumnPadding; each call overwrites it.
         */
        private val tmpArray = IntArray(2)

        /**
         * Returns [left, right]: column 0 gets MARGIN_PAGE on the left unless hasIndent, other
         * columns get MARGIN_COLUMN, and the last column adds MARGIN_PAGE on the right, so a
         * single column gets both page margins.
         */
        internal fun getColumnPadding(column: Int): IntArray {
            tmpArray[0] = 0
            tmpArray[1] = 0

            if (column == 0) {
                if (!hasIndent) {
                    tmpArray[0] = tmpArray[0] + MARGIN_PAGE
                }
            } else {
                tmpArray[0] = MARGIN_COLUMN
            }
            if (column == columnList.size - 1) {
                tmpArray[1] = tmpArray[1] + MARGIN_PAGE
            }
            return tmpArray
        }

        override fun getColumnWidth(column: Int): Int {
            return getColumnWidth(column, true)
        }

        /**
         * Example: MEDIUM cards with no cover in a middle column give 270dp plus 10dp left padding
         * = 280dp; the first column without indent gives 270 + 24 = 294dp.
         */
        fun getColumnWidth(column: Int, includePadding: Boolean): Int {
            val width = if (boardCoverType != BoardCoverType.NONE && orientationType != OrientationType.HORIZONTAL) {
                when (boardCardSize) {
                    BoardCardSize.LARGE -> {
                        BOARD_VERTICAL_SIZE_LARGE
                    }
                    BoardCardSize.MEDIUM -> {
                        BOARD_VERTICAL_SIZE_NORMAL
                    }
                    BoardCardSize.SMALL -> {
                        BOARD_VERTICAL_SIZE_SMALL
                    }
                }
            } else {
                when (boardCardSize) {
                    BoardCardSize.LARGE -> {
                        BOARD_SIZE_LARGE
                    }
                    BoardCardSize.MEDIUM -> {
                        BOARD_SIZE_NORMAL
                    }
                    BoardCardSize.SMALL -> {
                        BOARD_SIZE_SMALL
                    }
                }
            }


            if (includePadding.not()) {
                return width
            }

            val padding = getColumnPadding(column)
            return width + (padding[0] + padding[1])
        }

        internal fun isBoardHeader() = isBoardHeader

    }


}
