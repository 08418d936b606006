/*
 * A RecyclerView adapter that flattens a NoteGroupVo into one list of section header rows followed
 * by their page rows, diffing rows by uuid. Four placeholder header blocks are built once in init,
 * and their _localOpen flags persist between rebuilds. resetState decides which sections and
 * children appear, from groupVo, isMember and those flags. It then hands the list to the base
 * adapter. getItemViewType picks a layout: first from a ViewType tag that the companion stores on
 * a block, then by matching the placeholder uuids. onBindHolder draws header or page rows, using
 * the optional emptyChildPage and expandStatus callbacks for the expand arrow.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.moveBlockOpenState
import android.project.com.editor_provider.model.isIllegal
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.emptyChildPage
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.databinding.AdapterMoveBlockGroupItemBinding
import com.next.space.cflow.editor.databinding.AdapterMoveBlockItemBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.DensityUtil
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.BaseAdapter
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import kotlin.math.min
import kotlin.properties.Delegates

//移动文档使用
class MoveBlockListAdapter : XXFRecyclerListAdapter<ViewBinding, BlockDTO>(object :
        DiffUtil.ItemCallback<BlockDTO>() {
    /**
     * Row identity is the uuid alone, so a header keeps its identity across rebuilds through its
     * fixed placeholder uuid.
     */
    override fun areItemsTheSame(oldItem: BlockDTO, newItem: BlockDTO): Boolean {
        return oldItem.uuid == newItem.uuid
    }

    /**
     * Any difference that BlockDTO's equals reports makes the row rebind.
     */
    override fun areContentsTheSame(oldItem: BlockDTO, newItem: BlockDTO): Boolean {
        return oldItem == newItem
    }
}) {


    // These values are only compared inside this adapter; all four header types inflate the same
    // group layout, and VIEW_TYPE_PAGE inflates the page-row layout.
    private val VIEW_TYPE_COLLECT_GROUP = -100
    private val VIEW_TYPE_PAGE_GROUP = -101
    private val VIEW_TYPE_SHARED_GROUP = -102
    private val VIEW_TYPE_MY_GROUP = -103
    private val VIEW_TYPE_PAGE = -105
    // These are held as fields, not rebuilt, so a header's _localOpen toggle survives every
    // resetState call.
    private val collectedGroup: BlockDTO
    private val pageGroup: BlockDTO
    private val sharedGroup: BlockDTO
    private val myGroup: BlockDTO
    // Starts as empty lists, so a resetState before bindData shows at most the space and private
    // headers.
    private var groupVo: NoteGroupVo
    // paddingStart is the indent step per level, and paddingRight is the width kept free on the
    // right when the indent is capped.
    private val paddingStart: Int
    private val paddingRight: Int

    // When set, this overrides the block's own emptyChildPage check for page rows.
    var emptyChildPage: ((BlockDTO) -> Boolean)? = null
    // When set, this overrides moveBlockOpenState as the source of a page row's expanded arrow.
    var expandStatus: ((BlockDTO) -> Boolean)? = null
    // The change handler is empty, so changing this alters nothing on screen until resetState runs
    // again.
    var isMember: Boolean by Delegates.observable(true) { _, _, _ ->
    }

    init {

        // Each header starts open (_localOpen true) with indent -1, and its uuid is built from its
        // RootSubNodeGroup.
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
        // The placeholder holds no pages, so any list built from it has no child rows.
        groupVo = NoteGroupVo(BlockDTO().apply { checkData() }, ArrayList(), ArrayList(), ArrayList(), ArrayList())

        paddingStart = getDp(40) / 2
        paddingRight = DensityUtil.dip2px(150f)
    }

    // Sections are always added in this order: favorites, space, shared, private. Favorites and
    // shared appear only when their list is non-empty, while space and private depend only on
    // isMember and may appear with no children. For example, with isMember false, two collected
    // pages, an empty shared list and collectedGroup open, the result is [collectedGroup, page1,
    // page2].
    fun resetState() {
        val list = arrayListOf<BlockDTO>()
        if (groupVo.collectedList.isNotEmpty()) {
            list += collectedGroup
            if (collectedGroup._localOpen == true) {
                list += groupVo.collectedList
            }
        }
        if (isMember) {
            list += pageGroup
            if (pageGroup._localOpen == true) {
                list += groupVo.spacePageList
            }
        }
        if (groupVo.sharedPageList.isNotEmpty()) {
            list += sharedGroup
            if (sharedGroup._localOpen == true) {
                list += groupVo.sharedPageList
            }
        }
        if (isMember) {
            list += myGroup
            if (myGroup._localOpen == true) {
                list += groupVo.privatePageList
            }
        }
        // Hands the rebuilt list to the base adapter's two-argument bindData, not to the
        // NoteGroupVo overload below.
        bindData(true, list)
    }


    // Replaces the data source and rebuilds at once, so the current open flags of the headers are
    // applied to the new lists.
    fun bindData(groupVo: NoteGroupVo) {
        this.groupVo = groupVo
        resetState()
    }

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): ViewBinding {
        when (viewType) {
            VIEW_TYPE_COLLECT_GROUP, VIEW_TYPE_PAGE_GROUP, VIEW_TYPE_SHARED_GROUP, VIEW_TYPE_MY_GROUP
            -> {
                return AdapterMoveBlockGroupItemBinding.inflate(inflater, viewGroup, false)!!
            }

            else -> {
                return AdapterMoveBlockItemBinding.inflate(inflater, viewGroup, false)!!
            }
        }

    }

    // An attached ViewType tag takes precedence over uuid matching. A GroupTitle uses the header
    // layout, and an Item uses the page layout. A missing item falls back to the header type.
    override fun getItemViewType(position: Int): Int {
        val item = this.getItem(position) ?: return VIEW_TYPE_PAGE_GROUP

        val viewType = item.viewType
        if (viewType is ViewType.GroupTitle) {
            return VIEW_TYPE_PAGE_GROUP
        }
        if (viewType is ViewType.Item) {
            return VIEW_TYPE_PAGE
        }



        // TextUtils.equals treats two nulls as equal and one null as unequal, so an untagged block
        // ends up as a page row unless its uuid matches a placeholder.
        return if (TextUtils.equals(item.uuid, pageGroup.uuid)) {
            VIEW_TYPE_PAGE_GROUP
        } else if (TextUtils.equals(item.uuid, collectedGroup.uuid)) {
            VIEW_TYPE_COLLECT_GROUP
        } else if (TextUtils.equals(item.uuid, sharedGroup.uuid)) {
            VIEW_TYPE_SHARED_GROUP
        } else if (TextUtils.equals(item.uuid, myGroup.uuid)) {
            VIEW_TYPE_MY_GROUP
        } else {
            VIEW_TYPE_PAGE
        }
    }


    // Both layouts share one holder class, and bindItemClick is passed as true for every row.
    override fun onCreateItemHolder(v: ViewBinding?, viewGroup: ViewGroup?, viewType: Int): XXFViewHolder<ViewBinding, BlockDTO> {
        return TouchViewHolder(this, v!!, true)
    }

    private class TouchViewHolder(baseAdapter: BaseAdapter<ViewBinding, BlockDTO>?, binding: ViewBinding, bindItemClick: Boolean) :
            EdgeSpringEffectViewHolder<ViewBinding, BlockDTO>(baseAdapter, binding, bindItemClick)


    // The branch is chosen by the inflated binding class, which getItemViewType and
    // onCreateBinding decided together.
    override fun onBindHolder(holder: XXFViewHolder<ViewBinding, BlockDTO>, item: BlockDTO?, index: Int) {
        val binding = holder.binding!!
        if (binding is AdapterMoveBlockGroupItemBinding) {
            val viewType = item?.viewType as? ViewType.GroupTitle
            // Every header except the one at position 0 gets a 12dp gap above it.
            binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                if (index != 0) {
                    topMargin = getDp(12)
                } else {
                    topMargin = 0
                }
            }
            binding.tvGroupTitle.text = item!!.title
            // Placeholder headers carry no GroupTitle tag, so they always show the arrow, whose
            // icon follows _localOpen. The title itself is made clickable only for the SPACE and
            // PRIVATE groups.
            if (viewType == null || viewType.showCollapse) {
                binding.tvGroupExpand.makeVisible()
                if (item._localOpen == true) {
                    binding.tvGroupExpand.setImageResource(R.drawable.ic_line_directory_tree_down)
                } else {
                    binding.tvGroupExpand.setImageResource(R.drawable.ic_line_directory_tree_right)
                }
                holder.bindChildClick(binding.tvGroupExpand)
                if (item.rootSubNodeGroup == RootSubNodeGroup.SPACE
                        || item.rootSubNodeGroup == RootSubNodeGroup.PRIVATE) {
                    holder.bindChildClick(binding.tvGroupTitle)
                }
            } else {
                binding.tvGroupExpand.makeGone()
            }
            // The close button shows only for tagged headers created with showClose true.
            if (viewType != null && viewType.showClose) {
                binding.ivClose.makeVisible()
                holder.bindChildClick(binding.ivClose)
            } else {
                binding.ivClose.makeGone()
            }
        } else if (binding is AdapterMoveBlockItemBinding) {
            // Child clicks for the arrow, name and more button are bound on every bind.
            holder.bindChildClick(binding.ivTriangle).bindChildClick(binding.tvPageName).bindChildClick(binding.btnMore)
            val viewType = item?.viewType as? ViewType.Item
            binding.btnMore.isVisible = viewType != null && viewType.showMoreBtn

            // The indent is the level times paddingStart, with a null level taken as 0, and it is
            // capped at the list width minus paddingRight. For example, a step of 20 and level 3
            // give 60; with width 1000 and paddingRight 400 the cap is 600, so 60 is used.
            val startPadding = (item!!._localIndent ?: 0) * paddingStart
            binding.titleItemChild.setPadding(min(recyclerView!!.width - paddingRight, startPadding), 0, 0, 0)


            // Reference types are resolved to their target block. That target is used for the
            // illegal dimming and the child check, and the row falls back to the item itself when
            // getRefBlock returns null.
            val targetBlock: BlockDTO = if (item.type == BlockType.Ref || item.type == BlockType.REFERENCE_COLLECTION ||
                    item.type == BlockType.REFERENCE_COLLECTION_PAGE) {
                item.getRefBlock() ?: item
            } else {
                item
            }
            if (item.type == BlockType.Ref || item.type == BlockType.REFERENCE_COLLECTION || item.type == BlockType.REFERENCE_COLLECTION_PAGE) {
                binding.blockIcon.setIcon(item.getRefBlock() ?: item)
                binding.blockIcon.displayRefTag(true)
                binding.tvPageName.text = (item.getRefBlock() ?: item).getDisplayTitle()
            } else {
                binding.blockIcon.setIcon(item)
                binding.blockIcon.displayRefTag(false)
                binding.tvPageName.text = item.getDisplayTitle()
            }
            // Rows whose resolved block isIllegal are dimmed to 30% opacity on both the arrow and
            // the name.
            binding.ivTriangle.alpha = if (targetBlock.isIllegal) {
                0.3f
            } else {
                1f
            }
            binding.tvPageName.alpha = if (targetBlock.isIllegal) {
                0.3f
            } else {
                1f
            }
            // These file, mind-map, reference and collection types always get a disabled database
            // icon and return early. The child check and the expand state are never consulted for
            // them.
            when (item.type) {
                BlockType.FILE,
                BlockType.MIND_MAP_PAGE,
                BlockType.MIND_MAP
                -> {
                    binding.ivTriangle.setImageResource(R.drawable.ic_databasepage)
                    binding.ivTriangle.isEnabled = false
                    return
                }

                BlockType.Ref,
                BlockType.REFERENCE_COLLECTION,
                BlockType.REFERENCE_COLLECTION_PAGE,
                BlockType.COLLECTION_VIEW_PAGE,
                BlockType.COLLECTION_VIEW -> {
                    binding.ivTriangle.setImageResource(R.drawable.ic_databasepage)
                    binding.ivTriangle.isEnabled = false
                    return
                }

                else -> {}
            }

            // A caller-supplied emptyChildPage check wins; without one, the block's own
            // emptyChildPage decides. A block with no children gets the disabled page icon
            // instead of a triangle and leaves early, so expand state is never read for it.
            if (emptyChildPage?.invoke(targetBlock) ?: targetBlock.emptyChildPage) {
                binding.ivTriangle.isEnabled = false
                binding.ivTriangle.setImageResource(R.drawable.ic_databasepage)
                return
            }
            // Holders are recycled, so a row that an earlier bind disabled must be enabled again
            // here.
            binding.ivTriangle.isEnabled = true

            // Without an expandStatus callback, the row counts as expanded only when
            // moveBlockOpenState is exactly true; null counts as collapsed.
            val isExpand = expandStatus?.invoke(targetBlock) ?: (item.moveBlockOpenState == true)

            if (isExpand) {
                binding.ivTriangle.setImageResource(R.drawable.triangle_bootom_icon)
            } else {
                binding.ivTriangle.setImageResource(R.drawable.triangle_right_icon)
            }
        }
    }


    // A ViewType is stored on a block by setItemsViewType and read back by getItemViewType and
    // onBindHolder to choose the layout and its controls.
    sealed interface ViewType {
        data class Item(
                val showMoreBtn: Boolean,//显示更多按钮
        ) : ViewType

        data class GroupTitle(/** 是否显示折叠 */
                val showCollapse: Boolean,
                /** 是否显示关闭 */
                val showClose: Boolean,
        ) : ViewType

    }

    companion object {

        private const val KEY_MOVE_BLOCK_LIST_ADAPTER_VIEW_TYPE = "MoveBlockListAdapterViewType"

        /**
         * Builds a tagged header that getItemViewType maps to the header layout. It starts open
         * with indent -1 and gets no placeholder uuid.
         */
        fun createGroupItem(name: String, viewType: ViewType.GroupTitle): BlockDTO {
            return BlockDTO().apply {
                checkData()
                title = name
                setItemsViewType(viewType, listOf(this))
                type = BlockType.Page
                _localOpen = true
                _localIndent = -1
            }

        }


        /**
         * The tag is stored in each block's memory extension. Changing it does not refresh rows
         * that are already bound.
         */
        fun setItemsViewType(viewType: ViewType, blocks: List<BlockDTO>) {
            blocks.forEach {
                it.setMemoryExtension(KEY_MOVE_BLOCK_LIST_ADAPTER_VIEW_TYPE, viewType)
            }
        }

        /**
         * Returns null for a block that was never tagged.
         */
        fun getItemViewType(block: BlockDTO) = block.viewType

        /**
         * Reads the tag back with a nullable cast.
         */
        private val BlockDTO.viewType: ViewType?
            get() = getMemoryExtension(KEY_MOVE_BLOCK_LIST_ADAPTER_VIEW_TYPE) as ViewType?
    }


}
