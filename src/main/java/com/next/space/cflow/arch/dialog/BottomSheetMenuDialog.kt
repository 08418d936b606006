/*
 * Shows a bottom-sheet list of menu rows, added singly or in groups with an optional header, in a
 * RecyclerView, with optional drag-and-drop. Builder calls collect Menu and MenuGroup entries in
 * `menus`. flattenMenus turns them into one row list and writes each row's group position and
 * first/last flags onto the Menu objects. The adapter binds those rows, and MenuItemDecoration
 * reads the same flags to draw cards, corners, spacing and dividers. Padding, margins and max
 * height are read when the view and its rows are set up, so set them first; after changing menus
 * later, call notifyMenusChanged or notifyMenusMoved.
 */
package com.next.space.cflow.arch.dialog

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.databinding.DialogBottomSheetMenuBinding
import com.next.space.cflow.arch.databinding.DialogItemBottomSheetMenuCommonBinding
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.zenrorel.utils.dp

/**
 * Menus added before the view is created are shown, because the adapter takes its snapshot only
 * when setupRecycleView first touches it; later additions need notifyMenusChanged.
 */
open class BottomSheetMenuDialog : BaseBottomDialogFragment<Any> {

    constructor() : super()

    /**
     * @param layoutId 如果使用默认的布局，调用空的构造函数即可
     */
    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    companion object {

        // Ids of the common row's root, text and right button, so callers can find those views
        // inside a row.
        val VIEW_ID_ITEM_ROOT = R.id.common_menu_item_root
        val VIEW_ID_ITEM_TEXT = R.id.common_menu_item_tv
        val VIEW_ID_ITEM_RIGHT_BUTTON = R.id.common_menu_item_right_btn
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every use checks for null.
     */
    protected var binding: DialogBottomSheetMenuBinding? = null

    /**
     * initView ignores values of zero or less, and reads this only once, during onViewCreated.
     */
    private var maxDialogHeight: Int = 0              //最大高度（用于自定义头部或底部视图）

    /**
     * Top-level entries in display order; an entry's index here becomes the groupIndex of every
     * row it produces.
     */
    private val menus = mutableListOf<Any /*Menu or MenuGroup*/>()

    /**
     * Read when each CommonMenuHolder is created and bound, and once when the decoration is built.
     */
    private var menuItemHorizontalPadding = 12.dp //菜单项容器水平内边距
    private var menuItemGroupMargin = 12.dp       //菜单分组外边距
    /**
     * Subclasses return true to attach the drag helper and drop listener in setupRecycleView.
     */
    protected open val draggable = false

    /**
     * Lazy, so its first flattened snapshot is taken when setupRecycleView attaches it, after the
     * builder calls.
     */
    private val menuAdapter by lazy { MenuAdapter() }

    /**
     * 设置最大高度（用于自定义头部或底部视图）
     */
    fun setMaxHeight(maxHeight: Int): BottomSheetMenuDialog {
        maxDialogHeight = maxHeight
        return this
    }

    fun setMenuItemHorizontalPadding(padding: Int): BottomSheetMenuDialog {
        menuItemHorizontalPadding = padding
        return this
    }

    fun setMenuItemGroupMargin(margin: Int): BottomSheetMenuDialog {
        menuItemGroupMargin = margin
        return this
    }

    /**
     * 添加一个菜单项
     *
     */
    fun addMenu(menu: Menu): BottomSheetMenuDialog {
        // A single Menu acts as its own one-row group, so it gets both rounded top and bottom
        // corners.
        menus += menu
        return this
    }

    fun addMenuGroupItems(items: List<Menu> , groupHeader: Menu? = null): BottomSheetMenuDialog {
        // A header, if given, becomes row subIndex 0 of the group, and the items are numbered from
        // 1.
        menus += MenuGroup(items, groupHeader)
        return this
    }



    /**
     * 清空菜单列表
     */
    fun clearMenus() {
        // Only the source list is cleared; the adapter keeps its snapshot until
        // notifyMenusChanged.
        menus.clear()
    }

    /** 菜单点击回调 */
    internal var onMenuClickListener: ((dialog: BottomSheetMenuDialog, menu: Menu, view: View) -> Unit)? = null


    /**
     * 菜单点击回调
     * @param listener 回调函数
     */
    fun setOnMenuClickListener_2(listener: ((dialog: BottomSheetMenuDialog, menu: Menu, view: View) -> Unit)): BottomSheetMenuDialog {
        onMenuClickListener = listener
        return this
    }

    /**
     * Same as setOnMenuClickListener_2: sets the dialog-wide menu click callback.
     */
    fun setOnMenuClickListener(listener: ((dialog: BottomSheetMenuDialog, menu: Menu, view: View) -> Unit)): BottomSheetMenuDialog =
        setOnMenuClickListener_2(listener)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The header and footer hooks run on every view creation; a null return leaves that
        // container empty.
        val binding = DialogBottomSheetMenuBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.menuHeader.let { menuHeader ->
            onCreateHeaderView(menuHeader)?.let { headerView ->
                binding.menuHeader.addView(headerView)
            }
        }
        binding.menuFooter.let { menuFooter ->
            onCreateFooterView(menuFooter)?.let { footerView ->
                binding.menuFooter.addView(footerView)
            }
        }
        return binding.root
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not kept until the next onCreateView.
        this.binding = null
    }

    /**
     * 用于创建菜单头部自定义视图
     * @param parent 父容器
     * @return 返回菜单头部视图
     */
    open fun onCreateHeaderView(parent: ViewGroup): View? = null

    /**
     * 用于创建菜单Footer自定义视图
     * @param parent 父容器
     * @return 返回菜单Footer视图
     */
    open fun onCreateFooterView(parent: ViewGroup): View? = null


    private fun initView() {
        // Returns quietly if the view is already gone.
        val binding = binding ?: return
        if (maxDialogHeight > 0) binding.limitHeightContainer.maxHeight = maxDialogHeight
        binding.menuContainer.let(::setupRecycleView)
    }

    protected fun setupRecycleView(menuContainer: RecyclerView) {
        menuContainer.adapter = menuAdapter
        // Draws the card backgrounds, group spacing and dividers that the flattened row flags
        // describe.
        menuContainer.addItemDecoration(
            MenuItemDecoration(
                com.next.space.cflow.resources.R.color.btn_color_2,
                com.next.space.cflow.resources.R.color.divider_color_3
            )
        )
        // draggable is read only here, so it must already hold its final value when the view is
        // set up.
        if (draggable) {
            setupDragAndDrop(menuContainer)
        }
    }

    private fun setupDragAndDrop(menuContainer: RecyclerView) {
        // One instance is shared with the drag listener below, which sets dropTargetIndex to show
        // the drop gap.
        val decoration = DragDropIndicatorDecoration()
        menuContainer.addItemDecoration(decoration)
        RecycleViewDragHelper(object : SimpleDragCallback() {
            override fun startDragViewHolder(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                event: MotionEvent
            ): IntRange {
                // The dragged menu is looked up in a fresh flattening so its index matches current
                // menus; rows without a MenuHolder or menu are not dragged, and EMPTY is returned
                // in every case.
                val holder = viewHolder as? MenuHolder
                if (holder != null) {
                    val menu = holder.menu
                    if (menu != null) {
                        val range = this@BottomSheetMenuDialog.getDragRange(flattenMenus(), menu)
                        MenuDragStarter(recyclerView, holder, range).start(event)
                    }
                }
                return IntRange.EMPTY
            }
        }).attachToRecyclerView(menuContainer)
        menuContainer.setOnDragListener { view, event ->
            when (event.action) {
                DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP -> {
                    // The dragged Menu travels as the DragEvent local state; events without one
                    // are rejected.
                    val dragging = event.localState as? Menu ?: return@setOnDragListener false
                    val target = findDropTarget(menuContainer, dragging, event) ?: return@setOnDragListener false
                    // This is a child index among the visible rows, not an adapter position; a
                    // BOTTOM anchor marks the gap after the target, e.g. child 3 with BOTTOM gives
                    // 4.
                    var index = menuContainer.indexOfChild(target.first.itemView)
                    if (target.second == ViewDropAnchor.BOTTOM) index += 1
                    // Invalidates only when the indicator moves, not on every location event.
                    if (decoration.dropTargetIndex != index) {
                        decoration.dropTargetIndex = index
                        menuContainer.invalidateItemDecorations()
                    }
                    // On drop, the indicator is cleared before onDrop gets the accepted target and
                    // anchor.
                    if (event.action == DragEvent.ACTION_DROP) {
                        decoration.dropTargetIndex = null
                        menuContainer.invalidateItemDecorations()
                        onDrop(dragging, target.first, target.second)
                    }
                }
                DragEvent.ACTION_DRAG_EXITED, DragEvent.ACTION_DRAG_ENDED -> {
                    decoration.dropTargetIndex = null
                    menuContainer.invalidateItemDecorations()
                }
            }
            // Returning true for every action, ACTION_DRAG_STARTED included, keeps this view
            // receiving the rest of the drag's events.
            return@setOnDragListener true
        }

    }

    private fun findDropTarget(
        menuContainer: RecyclerView,
        dragging: Menu,
        event: DragEvent
    ): Pair<MenuHolder, ViewDropAnchor>? {
        // Null when the pointer is over no child, for example in padding between rows.
        val child = menuContainer.findChildViewUnder(event.x, event.y) ?: return null
        val menus = menuContainer.children.toList()
        val index = menuContainer.indexOfChild(child)
        // If the hovered row takes neither anchor, nearer rows are tried before farther ones.
        findTarget(menuContainer, event, dragging, menus[index])?.let { return it }
        // search outward from the hovered child, alternating above and below
        for (round in 1..Int.MAX_VALUE) {
            run {
                val i = index - round
                if (i >= 0) {
                    findTarget(menuContainer, event, dragging, menus[i])?.let { return it }
                }
            }
            run {
                val i = index + round
                if (i < menus.size) {
                    findTarget(menuContainer, event, dragging, menus[i])?.let { return it }
                }
            }
            if (index - round < 0 && index + round >= menus.size) break
        }
        return null
    }

    private fun findTarget(
        menuContainer: RecyclerView,
        event: DragEvent,
        dragging: Menu,
        childView: View
    ): Pair<MenuHolder, ViewDropAnchor>? {
        val holder = menuContainer.getChildViewHolder(childView) as? MenuHolder ?: return null
        // The half of this row under the pointer decides which anchor is tried first; e.g. a row
        // spanning y=100..160 has midpoint 130, so y=120 tries TOP and then BOTTOM. For rows away
        // from the pointer, those above prefer BOTTOM and those below prefer TOP.
        val anchors = if (event.y < childView.top + (childView.height / 2)) {
            listOf(ViewDropAnchor.TOP, ViewDropAnchor.BOTTOM)
        } else {
            listOf(ViewDropAnchor.BOTTOM, ViewDropAnchor.TOP)
        }
        for (anchor in anchors) {
            if (acceptDrop(dragging, holder, anchor)) {
                return holder to anchor
            }
        }
        return null
    }

    protected open fun getDragRange(
        flattenMenus: List<Menu>,
        dragging: Menu
    ): IntRange {
        // By default only the dragged row itself is in range; indexOf gives -1..-1 if it is
        // absent.
        val index = flattenMenus.indexOf(dragging)
        return index..index
    }

    protected open fun acceptDrop(
        dragging: Menu,
        target: MenuHolder,
        anchor: ViewDropAnchor
    ): Boolean {
        // Rejects every drop by default, so a draggable subclass must override this or no target
        // is ever found.
        return false
    }

    /**
     * Called only on ACTION_DROP with an accepted target. The default does nothing, so the
     * subclass must reorder menus itself and then notify the adapter.
     */
    protected open fun onDrop(
        dragging: Menu,
        target: MenuHolder,
        anchor: ViewDropAnchor
    ) {
    }

    fun notifyMenusChanged() {
        // Re-flattening also rewrites each Menu's position flags, which the decoration reads.
        menuAdapter.flattenMenus = flattenMenus()
        menuAdapter.notifyDataSetChanged()
    }

    fun notifyMenusMoved(fromPosition: Int, toPosition: Int) {
        // Positions are adapter positions; menus should already be reordered so the new snapshot
        // matches the move.
        menuAdapter.flattenMenus = flattenMenus()
        menuAdapter.notifyItemMoved(fromPosition, toPosition)
    }

    fun scrollToMenu(menu: Menu) {
        // Searches the adapter's snapshot, so a menu added without notifyMenusChanged is not found
        // and nothing scrolls.
        val position = menuAdapter.flattenMenus.indexOf(menu)
        if (position >= 0) {
            binding?.menuContainer?.scrollToPosition(position)
        }
    }

    private inner class MenuAdapter : RecyclerView.Adapter<MenuHolder>() {

        /**
         * Replaced as a whole by notifyMenusChanged and notifyMenusMoved, never edited in place.
         */
        var flattenMenus: List<Menu> = this@BottomSheetMenuDialog.flattenMenus()

        override fun getItemViewType(position: Int): Int {
            // Menu.type is the view type, so onCreateMenuHolder can pick a holder per type.
            return flattenMenus[position].type
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
            return onCreateMenuHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: MenuHolder, position: Int) {
            val menu = flattenMenus[position]
            // The holder keeps its menu so the decoration and drag code can read the flags from a
            // child view.
            holder.menu = menu
            holder.onBindMenu(menu)
        }

        override fun getItemCount(): Int {
            return flattenMenus.size
        }

    }

    /**
     * Mutates the Menu objects, so a Menu used twice keeps the flags of its last position.
     * Example: [A, Group(header H, [B, C])] gives A(group 0, sub 0, first+last), H(1, 0, header),
     * B(1, 1, first), C(1, 2, last).
     */
    private fun flattenMenus(): List<Menu> {
        val result = mutableListOf<Menu>()
        for ((topIndex, topItem) in menus.withIndex()) {
            when (topItem) {
                is Menu -> {
                    topItem.apply {
                        groupIndex = topIndex
                        subIndex = 0
                        firstSubMenu = true
                        lastSubMenu = true
                        isGroupHeader = false
                    }.let(result::add)
                }
                is MenuGroup -> {
                    var subIndexOffset = 0
                    topItem.groupHeader?.run {
                        subIndexOffset = 1
                        isGroupHeader = true
                        groupIndex = topIndex
                        subIndex = 0
                        // The header is neither first nor last, so onDraw paints no card behind
                        // it.
                        firstSubMenu = false
                        lastSubMenu = false
                        result.add(this)
                    }
                    topItem.subMenus.forEachIndexed { subIndex, subItem ->
                        subItem.apply {
                            this.subIndex = subIndexOffset + subIndex
                            groupIndex = topIndex
                            // First and last count only items, not the header, so the card's
                            // rounded top begins at the first item.
                            firstSubMenu = (subIndex == 0)
                            lastSubMenu = (subIndex == topItem.subMenus.size - 1)
                            isGroupHeader = false
                        }.let(result::add)
                    }
                }
            }

        }
        return result
    }

    /** 菜单数据类型 */
    open class Menu(
        var icon: Drawable?,
        var text: String,
        var rightIcon: Drawable? = null,
        var data: Any? = null,
        var type: Int = 0,
        var textColor: Int? = null,
        var rightText: CharSequence? = null,
        var noCardBackground: Boolean = false,
        var onClickListener: View.OnClickListener?= null,
        /** The row's trailing action icon; shown in the right icon's place when that is unset. */
        actionIcon: Drawable? = null,
    ) {
        init {
            // actionIcon is used only when no rightIcon was given; otherwise it is discarded.
            if (rightIcon == null) rightIcon = actionIcon
        }

        /**
         * Set by flattenMenus; stays -1 or false until the menu is first flattened.
         */
        var groupIndex: Int = -1
            internal set
        var subIndex: Int = -1
            internal set
        var firstSubMenu = false
            internal set
        var lastSubMenu = false
            internal set
        var isGroupHeader = false
            internal set
    }

    class MenuGroup(val subMenus: List<Menu>, val groupHeader: Menu?)

    /**
     * The adapter assigns menu before calling onBindMenu; the base bind does nothing.
     */
    open class MenuHolder(view: View) : RecyclerView.ViewHolder(view) {
        var menu: Menu? = null
        open fun onBindMenu(menu: Menu) {

        }
    }

    /**
     * Override to return a holder per viewType (Menu.type); by default every row uses the common
     * layout.
     */
    protected open fun onCreateMenuHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        return CommonMenuHolder(parent)
    }

    open inner class CommonMenuHolder(
        parent: ViewGroup,
        val binding: DialogItemBottomSheetMenuCommonBinding =
            DialogItemBottomSheetMenuCommonBinding.inflate(parent.layoutInflater, parent, false)
    ) : MenuHolder(binding.root) {

        init {
            // The row's left padding comes from the value current when the holder is created.
            binding.root.setPadding(menuItemHorizontalPadding, 0, 0, 0)
        }

        override fun onBindMenu(menu: Menu) {
            // Each bind adds a throttled click subscription that reports the row root to the
            // dialog listener and then runs the menu's own listener.
            binding.root.clicksThrottle().subscribe {
                onMenuClickListener?.invoke(this@BottomSheetMenuDialog, menu, binding.root)
                menu.onClickListener?.onClick(binding.root)
            }
            if (menu.icon != null) {
                binding.icon.apply {
                    makeVisible()
                    setImageDrawable(menu.icon)
                }
            } else {
                binding.icon.makeGone()
            }
            binding.commonMenuItemTv.apply {
                // An explicit color takes precedence; otherwise the skin text color resource is
                // applied.
                if (menu.textColor != null) setTextColor(menu.textColor!!)
                else setColorIdInSkin(TextView::setTextColor, com.next.space.cflow.resources.R.color.text_color_1)
                text = menu.text
            }
            binding.commonMenuItemRightBtn.apply {
                // The right padding mirrors the row's left padding.
                setPadding(paddingLeft, paddingTop, menuItemHorizontalPadding, paddingBottom)
                setDrawable(right = menu.rightIcon)
                text = menu.rightText
                // Hidden only when there is neither right text nor icon. A visible button reports
                // itself to onMenuClickListener but does not run the menu's own onClickListener.
                if (menu.rightText.isNullOrEmpty() && menu.rightIcon == null) {
                    makeGone()
                    setOnClickListener(null)
                } else {
                    makeVisible()
                    clicksThrottle().subscribe {
                        onMenuClickListener?.invoke(this@BottomSheetMenuDialog, menu, this@apply)
                    }
                }
            }
        }

    }

    private inner class MenuItemDecoration(
        @ColorRes bgColorRes: Int,
        @ColorRes dividerColorRes: Int,
        val bgCornerRadius: Float = 6f.dp,
    ) : RecyclerView.ItemDecoration() {
        /**
         * Colors come from the skin delegates; one GradientDrawable is reused for both backgrounds
         * and dividers.
         */
        val bgColor by colorInSkin(bgColorRes, requireContext())
        val dividerColor by colorInSkin(dividerColorRes, requireContext())
        val drawable = GradientDrawable()
        val dividerWidth = 1.dp
        /**
         * The three spacing values are copied once, when the decoration is built.
         */
        val dividerMargin = menuItemHorizontalPadding
        val groupMargin = menuItemGroupMargin
        val headerMargin = menuItemGroupMargin
        private val tmpBounds = Rect()
        private val topCornerRadius = floatArrayOf(
            bgCornerRadius, bgCornerRadius,
            bgCornerRadius, bgCornerRadius,
            0f, 0f, 0f, 0f
        )
        private val bottomCornerRadius = floatArrayOf(
            0f, 0f,
            0f, 0f,
            bgCornerRadius, bgCornerRadius,
            bgCornerRadius, bgCornerRadius
        )

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Rows inside a group (subIndex > 0) get headerMargin if they are the first item after
            // a header, or else a 1dp divider gap unless they have no card. A subIndex 0 row of
            // any group but the first gets groupMargin; group 0 gets no top offset.
            val menuHolder = parent.getChildViewHolder(view) as MenuHolder
            val menu = menuHolder.menu ?: return
            if (menu.subIndex > 0) {
                if (menu.firstSubMenu) {
                    outRect.top = headerMargin
                } else if(!menu.noCardBackground){
                    outRect.top = dividerWidth
                }
            } else if (menu.groupIndex > 0) {
                outRect.top = groupMargin
            }
        }

        /**
         * Each row paints its own slice of the card; slices join because bounds include the
         * divider gap above a row. Rows with no card and group headers are skipped, and middle
         * rows get square corners.
         */
        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            drawable.setColor(bgColor)
            for (index in 0 until parent.childCount) {
                val view = parent.getChildAt(index)
                val menuHolder = parent.getChildViewHolder(view) as MenuHolder
                val menu = menuHolder.menu ?: continue
                if(menu.noCardBackground) continue
                when {
                    menu.firstSubMenu && menu.lastSubMenu -> drawable.cornerRadius = bgCornerRadius
                    menu.firstSubMenu -> drawable.cornerRadii = topCornerRadius
                    menu.lastSubMenu -> drawable.cornerRadii = bottomCornerRadius
                    else -> if (menu.isGroupHeader) continue else drawable.cornerRadius = 0f
                }
                // Bounds include decoration insets, so the 1dp gap is filled with background here
                // and onDrawOver paints the divider over it.
                parent.layoutManager?.getDecoratedBoundsWithMargins(view, tmpBounds)
                // The first item's top is clamped to the view so the header or group margin above
                // it stays clear.
                if (menu.firstSubMenu) tmpBounds.top = view.top
                drawable.bounds = tmpBounds
                drawable.draw(canvas)

            }
        }

        //drawOver
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            drawable.setColor(dividerColor)
            drawable.cornerRadius = 0f
            for (index in 0 until parent.childCount) {
                val view = parent.getChildAt(index)
                parent.layoutManager?.calculateItemDecorationsForChild(view, tmpBounds)
                // A divider is drawn wherever a row's top inset equals dividerWidth; if
                // headerMargin or groupMargin were also set to 1dp, those gaps would get a line
                // too.
                if (tmpBounds.top == dividerWidth) {
                    // The line is inset by dividerMargin on both sides and fills the gap just
                    // above the row.
                    drawable.setBounds(
                        dividerMargin,
                        view.top - dividerWidth,
                        view.right - dividerMargin,
                        view.top,
                    )
                    drawable.draw(canvas)
                }
            }
        }
    }

}
