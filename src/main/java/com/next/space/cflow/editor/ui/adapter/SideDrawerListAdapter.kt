/*
 * Builds and renders a side-drawer tree as a flat list. Four synthetic header blocks are built
 * once in init. resetState flattens the stored NoteGroupVo into headers, each followed by its
 * children when the header is open, and passes the list to bindData. getItemViewType sorts rows by
 * uuid into header, create or page types, and onCreateBinding picks a layout for each type.
 * onBindHolder fills each layout: it indents rows from _localIndent, resolves reference blocks
 * and, when page selection is enabled, highlights the row matching openPageId. A payload of 3000
 * shows a breathing highlight instead of a full rebind.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.emptyChildPage
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.arch.widget.setFont
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.databinding.AdapterSidedrawerAddItemBinding
import com.next.space.cflow.editor.databinding.AdapterSidedrawerDataItemBinding
import com.next.space.cflow.editor.databinding.AdapterSidedrawerGroupItemBinding
import com.next.space.cflow.editor.ui.widget.BreathingShow
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.DensityUtil
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.BaseAdapter
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SideDrawerListAdapter : XXFRecyclerListAdapter<ViewBinding, BlockDTO>(
    /** 用于DiffUtil的回调机制 */
    object : DiffUtil.ItemCallback<BlockDTO>() {
        /**
         * Rows are matched by uuid, so the fixed header uuids let DiffUtil treat a header as the
         * same row across every rebuild.
         */
        override fun areItemsTheSame(oldItem: BlockDTO, newItem: BlockDTO) = oldItem.uuid == newItem.uuid
        override fun areContentsTheSame(oldItem: BlockDTO, newItem: BlockDTO) = oldItem == newItem
    }
) {

    companion object {
        /**
         * Negative view-type ids returned by getItemViewType; all ordinary rows share
         * VIEW_TYPE_PAGE, and the four group types share one header layout.
         */
        const val VIEW_TYPE_COLLECT_GROUP = -100
        const val VIEW_TYPE_PAGE_GROUP = -101
        const val VIEW_TYPE_SHARED_GROUP = -102
        const val VIEW_TYPE_MY_GROUP = -103
        const val VIEW_TYPE_CREATE_ITEM = -104
        const val VIEW_TYPE_PAGE = -105
    }

    val collectedGroup: BlockDTO
    val pageGroup: BlockDTO
    val sharedGroup: BlockDTO
    val myGroup: BlockDTO
    var openPageId: String? by SideDrawerListAdapterOpenPageIdDelegate("", this)
    // When false, resetState leaves out the space and private sections entirely, headers included.
    var isMember: Boolean by SideDrawerListAdapterMemberFlagDelegate(true, this)

    init {
        // Each header is a synthetic page block whose uuid starts with "placeholder_", starts open
        // and has indent -1; getItemViewType recognises it by comparing the uuid.
        collectedGroup = BlockDTO().apply {
            checkData()
            title = applicationContext.getString(R.string.quick_access)
            uuid = "placeholder_${RootSubNodeGroup.FAVORITE}"
            type = BlockType.Page
            _localOpen = true

            rootSubNodeGroup = RootSubNodeGroup.FAVORITE
            _localIndent = -1
        }
        pageGroup = BlockDTO().apply {
            checkData()
            title = applicationContext.getString(R.string.space_page)
            uuid = "placeholder_${RootSubNodeGroup.SPACE}"
            type = BlockType.Page
            _localOpen = true

            rootSubNodeGroup = RootSubNodeGroup.SPACE
            _localIndent = -1
        }
        sharedGroup = BlockDTO().apply {
            checkData()
            title = applicationContext.getString(R.string.shared_page)
            uuid = "placeholder_${RootSubNodeGroup.SHARED}"
            type = BlockType.Page
            _localOpen = true

            rootSubNodeGroup = RootSubNodeGroup.SHARED
            _localIndent = -1
        }
        myGroup = BlockDTO().apply {
            checkData()
            title = applicationContext.getString(R.string.personal_page)
            uuid = "placeholder_${RootSubNodeGroup.PRIVATE}"
            type = BlockType.Page
            _localOpen = true

            rootSubNodeGroup = RootSubNodeGroup.PRIVATE
            _localIndent = -1
            _localIndent = -1
        }
    }

    /** 预设收藏的页面和空间的页面 */
    private var groupVo = NoteGroupVo(
        BlockDTO().apply { checkData() },
        arrayListOf(),
        arrayListOf(),
        arrayListOf(),
        arrayListOf()
    )

    // Synchronized so that two rebuilds cannot interleave while reading groupVo and the headers'
    // open flags. Example: two favorites, collectedGroup open, shared list empty and isMember
    // false gives [collectedGroup, fav1, fav2].
    @Synchronized
    fun resetState() {
        val dataList = arrayListOf<BlockDTO>()
        groupVo.collectedList.run {
            if (isNotEmpty()) {
                dataList.add(collectedGroup)
                // A closed header keeps its own row but drops its children, so collapsing a
                // section means clearing _localOpen and calling resetState again.
                if (collectedGroup._localOpen == true) dataList.addAll(this)
            }
        }
        // Unlike the favorites and shared sections, the member-only space header is shown even
        // when its list is empty.
        if (isMember) {
            dataList.add(pageGroup)
            if (pageGroup._localOpen == true) dataList.addAll(groupVo.spacePageList)
        }
        groupVo.sharedPageList.run {
            if (isNotEmpty()) {
                dataList.add(sharedGroup)
                if (sharedGroup._localOpen == true) dataList.addAll(this)
            }
        }
        if (isMember) {
            dataList.add(myGroup)
            if (myGroup._localOpen == true) dataList.addAll(groupVo.privatePageList)
        }
        bindData(true, dataList)
    }

    // Replaces the stored groups and rebuilds the flat list from them at once.
    fun bindData(groupVo: NoteGroupVo) {
        this.groupVo = groupVo
        resetState()
    }

    // Indentation units: each indent level adds paddingStart (20dp), and paddingRight (150dp,
    // converted lazily) reserves room on the right when padding is capped in onBindHolder.
    private val iconWidth = 36.dp
    private val paddingStart = 40.dp / 2
    private val paddingRight by lazy { DensityUtil.dip2px(150f) }

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): ViewBinding {
        return when (viewType) {
            VIEW_TYPE_CREATE_ITEM -> AdapterSidedrawerAddItemBinding.inflate(inflater, viewGroup, false)
            VIEW_TYPE_SHARED_GROUP, VIEW_TYPE_PAGE_GROUP, VIEW_TYPE_MY_GROUP, VIEW_TYPE_COLLECT_GROUP -> AdapterSidedrawerGroupItemBinding.inflate(
                inflater,
                viewGroup,
                false
            )

            else -> AdapterSidedrawerDataItemBinding.inflate(inflater, viewGroup, false)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item falls back to a header type, so it gets the group layout.
        val item = getItem(position) ?: return VIEW_TYPE_PAGE_GROUP
        return when {
            TextUtils.equals(item.uuid, pageGroup.uuid) -> VIEW_TYPE_PAGE_GROUP
            TextUtils.equals(item.uuid, collectedGroup.uuid) -> VIEW_TYPE_COLLECT_GROUP
            TextUtils.equals(item.uuid, sharedGroup.uuid) -> VIEW_TYPE_SHARED_GROUP
            TextUtils.equals(item.uuid, myGroup.uuid) -> VIEW_TYPE_MY_GROUP
            // This check must come after the four header checks, because the header uuids also
            // start with "placeholder_"; any other placeholder uuid becomes a create row.
            item.uuid?.startsWith("placeholder_") == true -> VIEW_TYPE_CREATE_ITEM
            else -> VIEW_TYPE_PAGE
        }
    }

    // One holder class serves every view type. The breathing overlay is created on first use and
    // reused for later highlights on the same holder.
    private class TouchViewHolder(
        baseAdapter: BaseAdapter<ViewBinding, BlockDTO>, binding: ViewBinding, bindItemClick: Boolean
    ) : EdgeSpringEffectViewHolder<ViewBinding, BlockDTO>(baseAdapter, binding, bindItemClick) {

        private val bgColor2 by colorInSkin(R.color.bg_color_2) { binding.root.context }

        private var breathingView: BreathingShow? = null

        /**
         * Does nothing if the binding root is not a ViewGroup, because the overlay is attached to
         * that group.
         */
        fun showBreathingView() {
            (binding?.root as? ViewGroup)?.let {
                if (breathingView == null) {
                    breathingView = BreathingShow(bgColor2)
                }
                breathingView?.showBreathingView(it)
            }
        }

        /**
         * Has no effect if showBreathingView was never called on this holder.
         */
        fun hideBreathing() {
            breathingView?.makeGone()
        }
    }

    override fun onCreateItemHolder(
        v: ViewBinding, viewGroup: ViewGroup, viewType: Int
    ): XXFViewHolder<ViewBinding, BlockDTO> {
        // Every row gets a TouchViewHolder, so the payload path in onBindViewHolder can reach the
        // breathing view on any row.
        return TouchViewHolder(this, v, true)
    }

    // Only page rows can be selected, and only when their uuid equals the id. A null id selects
    // nothing, and header or create rows never match.
    private fun isSelected(position: Int, openPageId: String? = this.openPageId): Boolean {
        openPageId ?: return false
        val item = getItem(position) ?: return false
        return getItemViewType(position) == VIEW_TYPE_PAGE && item.uuid == openPageId
    }

    // Scans every position, so the cost grows with the list length. Passing an id lets a caller
    // test an id other than the current openPageId.
    internal fun getSelectedPositions(openPageId: String? = this.openPageId): List<Int> {
        return (0 until itemCount).filter { isSelected(it, openPageId) }
    }

    override fun onBindViewHolder(
        holder: XXFViewHolder<ViewBinding, BlockDTO>, position: Int, payloads: MutableList<Any>
    ) {
        // Any non-empty payload skips the full rebind. Only payload 3000 does visible work; other
        // payloads leave the row as it was.
        if (payloads.isNotEmpty()) {
            if (payloads[0] == 3000 && holder is TouchViewHolder) {
                holder.showBreathingView()
            }
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindHolder(holder: XXFViewHolder<ViewBinding, BlockDTO>, item: BlockDTO?, index: Int) {
        when (val binding = holder.binding!!) {
            is AdapterSidedrawerGroupItemBinding -> {
                // The header's create button and title area forward clicks through the holder.
                holder.bindChildClick(binding.btnCrate)
                holder.bindChildClick(binding.groupTitleLayout)
                // The create button is hidden for the favorites and shared headers. The match is
                // made by title text, not uuid.
                binding.btnCrate.visibility =
                    if (item?.title == collectedGroup.title || item?.title == sharedGroup.title) View.GONE else View.VISIBLE
                // Header rows always come from non-null header blocks, so the non-null assertion
                // holds here.
                binding.groupTitleTv.text = item!!.title
                if (item._localOpen == true) {
                    binding.groupExpandIv.setImageResource(R.drawable.ic_line_directory_tree_down)
                } else {
                    binding.groupExpandIv.setImageResource(R.drawable.ic_line_directory_tree_right)
                }
            }

            is AdapterSidedrawerAddItemBinding -> {
                holder.bindChildClick(binding.createItemChild)
                // Disabled when there is no item or the parent is illegal.
                binding.createItemChild.isEnabled = item != null && !item.isIllegal
                val padding = (item?._localIndent ?: 0) * paddingStart
                // Padding is indent × 20dp plus iconWidth, capped at list width minus 150dp plus
                // 36dp. Example: indent 3 gives 60 + 36 = 96dp, used as long as the list is wider
                // than 210dp. recyclerView must be attached.
                binding.createItemChild.setPadding(minOf(recyclerView!!.width - paddingRight + iconWidth, padding + iconWidth), 0, 0, 0)
                // The label depends on the parent's type: page-like and reference parents offer a
                // subpage, folders offer a folder, and other types get an unsupported label.
                when (item?.type) {
                    BlockType.Page,
                    BlockType.Ref,
                    BlockType.REFERENCE_COLLECTION,
                    BlockType.REFERENCE_COLLECTION_PAGE -> binding.createTitleTv.text = applicationContext.getString(R.string.create_subpage)

                    BlockType.Folder -> binding.createTitleTv.text = applicationContext.getString(R.string.create_folder)
                    else -> binding.createTitleTv.text = applicationContext.getString(R.string.create_unsupported_type)
                }
            }

            is AdapterSidedrawerDataItemBinding -> {
                // 绑定点击事件
                holder.bindChildClick(binding.ivTriangle).bindChildClick(binding.tvPageName)
                    .bindChildClick(binding.ivCreate).bindChildClick(binding.ivMore)
                // 设置padding实现缩进
                val padding = (item!!._localIndent ?: 0) * paddingStart
                // Padding is indent × 20dp, capped at width minus 150dp. Example: in a 300dp-wide
                // list, indent 10 would give 200dp, but it is clamped to 150dp so the title keeps
                // room.
                binding.titleItemChild.setPadding(minOf(recyclerView!!.width - paddingRight, padding), 0, 0, 0)
                // For reference types, refBlock is the resolved target. If the target cannot be
                // resolved, it is the item itself, shown with a "cannot access" title and a blank
                // icon. The ref tag is shown in both cases.
                val refBlock = when (item.type) {
                    BlockType.Ref,
                    BlockType.REFERENCE_COLLECTION,
                    BlockType.REFERENCE_COLLECTION_PAGE -> (item.getRefBlock()?.also {
                        binding.tvPageName.text = it.getDisplayTitle()
                        binding.blockIcon.setIcon(it)
                    } ?: run {
                        binding.tvPageName.text = applicationContext.getString(R.string.cannot_access)
                        binding.blockIcon.setIcon(BlockDTO())
                        item
                    }).also { binding.blockIcon.displayRefTag(true) }

                    else -> {
                        val blockIcon = binding.blockIcon
                        blockIcon.setIcon(item)
                        blockIcon.displayRefTag(false)
                        binding.tvPageName.text = item.getDisplayTitle()
                        item
                    }
                }
                // 处理非法状态
                binding.grayLayout.alpha = if (refBlock.isIllegal) 0.3f else 1f
                binding.ivMore.isEnabled = !refBlock.isIllegal
                binding.ivCreate.isEnabled = !refBlock.isIllegal
                // 处理类型特殊图标
                when (item.type) {
                    // Reference and collection rows always show the database icon with the
                    // triangle disabled, so they cannot be expanded here.
                    BlockType.Ref, BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE, BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW -> {
                        binding.ivCreate.visibility = View.VISIBLE
                        binding.ivTriangle.visibility = View.VISIBLE
                        binding.ivTriangle.setImageResource(R.drawable.ic_databasepage)
                        binding.ivTriangle.isEnabled = false
                    }

                    // File and mind-map rows hide the create button but keep its space
                    // (INVISIBLE), so the row layout does not shift.
                    BlockType.FILE, BlockType.MIND_MAP_PAGE, BlockType.MIND_MAP -> {
                        binding.ivCreate.visibility = View.INVISIBLE
                        binding.ivTriangle.visibility = View.VISIBLE
                        binding.ivTriangle.setImageResource(R.drawable.ic_databasepage)
                        binding.ivTriangle.isEnabled = false
                    }

                    else -> {
                        binding.ivTriangle.visibility = View.VISIBLE
                        binding.ivCreate.visibility = View.VISIBLE
                        // A block with no child pages shows the non-expandable icon and disables
                        // its triangle.
                        if (refBlock.emptyChildPage) {
                            binding.ivTriangle.isEnabled = false
                            binding.ivTriangle.setImageResource(R.drawable.ic_databasepage)
                        } else {
                            binding.ivTriangle.isEnabled = true
                            // Rows in the favorites section read _localCollectedOpen, so their
                            // expansion is tracked apart from _localOpen, which other sections
                            // use.
                            if (item.rootSubNodeGroup == RootSubNodeGroup.FAVORITE) {
                                if (item._localCollectedOpen == true) {
                                    binding.ivTriangle.setImageResource(R.drawable.triangle_bootom_icon)
                                } else {
                                    binding.ivTriangle.setImageResource(R.drawable.triangle_right_icon)
                                }
                            } else {
                                if (item._localOpen == true) {
                                    binding.ivTriangle.setImageResource(R.drawable.triangle_bootom_icon)
                                } else {
                                    binding.ivTriangle.setImageResource(R.drawable.triangle_right_icon)
                                }
                            }
                        }
                    }
                }
                // Selection styling is applied only when the environment enables page selection.
                if (AppEnvironment.ability.isShowPageSelect) {
                    handleSelectView(binding, this.isSelected(index))
                }
            }
        }

    }

    // A selected row gets a medium font, text_color_1 and a faint black tint (alpha 0x0F, about
    // 6%). An unselected row is reset to normal font, text_color_4 and a transparent background,
    // so a recycled holder drops any earlier highlight.
    private fun handleSelectView(binding: AdapterSidedrawerDataItemBinding, selected: Boolean) {
        if (selected) {
            binding.tvPageName.setFont(FontType.MEDIUM)
            binding.tvPageName.setColorIdInSkin(SideDrawerListAdapterSelectedTextColorSetter, R.color.text_color_1)
            binding.titleItemChild.setBackgroundColor(0x0F000000)
        } else {
            binding.tvPageName.setFont(FontType.NORMAL)
            binding.tvPageName.setColorIdInSkin(SideDrawerListAdapterUnselectedTextColorSetter, R.color.text_color_4)
            binding.titleItemChild.setBackgroundColor(0x00000000)
        }
    }
}
