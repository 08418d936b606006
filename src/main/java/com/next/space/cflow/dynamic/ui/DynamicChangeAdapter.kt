/*
 * Shows a list of change items in a RecyclerView, picking a view holder from each row's view type
 * and letting the list collapse. getItemCount and getItemViewType together set the rows. With
 * showMore off and more than MAX_COUNT items, only the first five items are reported, plus one
 * show-more row. Otherwise every item is shown, plus one trailing row of the show-more type when
 * discussionDTO is set. onCreateItemHolder maps each view type to a holder, and onBindHolder
 * passes each holder its item, except the show-more holder, which gets bindView. Changing
 * isShowMore redraws the list, but setting discussionDTO does not.
 */
package com.next.space.cflow.dynamic.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockType
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.dynamic.model.DynamicExtType
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.viewholders.BaseDynamicChangeViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicBookmarkViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicBulletListViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicCodeViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicCommentViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicFileViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicFrameTitleViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicImageViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicLinkUrlViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicNumberListViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicOnlyTitleViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicPageTitleViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicPageViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicPermissionViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicQuoteViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicRefViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicShowMoreViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicTableRowViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicTextViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicTodoViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.DynamicToggleListViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.property.DynamicPropertyCheckboxViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.property.DynamicPropertySelectViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.property.DynamicPropertyTextArrowViewHolder
import com.next.space.cflow.dynamic.ui.viewholders.property.DynamicPropertyTextViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class DynamicChangeAdapter : XXFRecyclerAdapter<ViewBinding,DynamicVO.ChangeItemVO>() {

    companion object {
        /**
         * This is the number of data rows shown while collapsed and the position of the show-more
         * row. getItemCount hard-codes 5 + 1 rather than using this constant, so a change here
         * must be made there too.
         */
        const val MAX_COUNT = 5
    }

    /**
     * When this is non-null, an extra row at position dataSize is typed 40000. It adds to the row
     * count only when the list is not collapsed.
     */
    internal var discussionDTO: DiscussionDTO? = null

    fun getDiscussionDTO(): DiscussionDTO? {
        return discussionDTO
    }

    /**
     * This only stores the value and issues no notify, so the extra trailing row appears or
     * disappears only at the adapter's next refresh.
     */
    fun setDiscussionDTO(discussionDTO: DiscussionDTO?) {
        this.discussionDTO = discussionDTO
    }

    private var showMore = false

    var isShowMore: Boolean
        get() = showMore
        set(showMore) {
            // Nothing happens when the value is unchanged. A full notifyDataSetChanged is needed
            // because the row count can jump, for example from 6 to 12 for 11 items with a
            // discussion set.
            if (showMore!=this.showMore){
                this.showMore =showMore
                notifyDataSetChanged()
            }
        }

    override fun getItemViewType(position: Int): Int {

        // Example with 8 items, collapsed: positions 0 to 4 keep their items' own types and
        // position 5 gets 40000. Expanded with discussionDTO set, the row at position dataSize
        // also gets 40000.
        if ((position == MAX_COUNT && !showMore) || (discussionDTO!=null && position==dataSize)) {
            return 40000
        }
        // A null item falls back to type 0, which onCreateItemHolder then matches like any other
        // value, ending in the default text holder unless a branch equals 0.
        return getItem(position)?.itemType ?: 0
    }

    override fun getItemCount(): Int {
        val count =super.getItemCount()
        // Collapsing applies only above MAX_COUNT. With exactly 5 items and showMore off, this
        // check fails and all 5 are shown, plus the discussion row if it is set.
        if (count > MAX_COUNT && !showMore) {
            // 0-5 显示
            return 5 + 1
        }
        // A non-collapsed list with a discussion set gets one more row than it has items; without
        // a discussion the count is passed through unchanged.
        return  if (discussionDTO!=null) count+1 else count
    }

    override fun onCreateItemHolder(
        v: ViewBinding?,
        viewGroup: ViewGroup,
        viewType: Int
    ): XXFViewHolder<ViewBinding, DynamicVO.ChangeItemVO> {
        // Branches are tested top to bottom and the first equal value wins. The getPropDynamicType
        // results are computed at call time, so one that equals an earlier constant would get the
        // earlier holder. The binding v is never passed on; each holder receives only the adapter
        // and the parent.
        return when (viewType) {
            // Page, folder and both collection-view block types all share the page holder.
            BlockType.Page.value.toInt(), BlockType.Folder.value.toInt() -> DynamicPageViewHolder(
                this, viewGroup
            )

            BlockType.COLLECTION_VIEW.value.toInt() -> DynamicPageViewHolder(this, viewGroup)

            BlockType.COLLECTION_VIEW_PAGE.value.toInt() -> DynamicPageViewHolder(
                this, viewGroup
            )

            BlockType.TEXT.value.toInt() -> DynamicTextViewHolder(this, viewGroup)

            BlockType.CheckBox.value.toInt() -> DynamicTodoViewHolder(this, viewGroup)

            BlockType.BulletList.value.toInt() -> DynamicBulletListViewHolder(
                this, viewGroup
            )

            BlockType.NumList.value.toInt() -> DynamicNumberListViewHolder(
                this, viewGroup
            )

            BlockType.ToggleList.value.toInt() -> DynamicToggleListViewHolder(
                this, viewGroup
            )

            // Title and toggle-title rows reuse the plain text holder, as do type 30000 and any
            // type that no branch matches.
            BlockType.Title.value.toInt(), BlockType.ToggleTitle.value.toInt() -> DynamicTextViewHolder(
                this,
                viewGroup
            )

            BlockType.QuoteText.value.toInt() -> DynamicQuoteViewHolder(this, viewGroup)

            BlockType.EQUATION.value.toInt(),
            BlockType.TEMPLATE.value.toInt(),
            BlockType.ColorBgText.value.toInt() -> DynamicFrameTitleViewHolder(this, viewGroup)

            BlockType.EMBED.value.toInt() -> DynamicLinkUrlViewHolder(this, viewGroup)

            BlockType.BOOKMARK.value.toInt() -> DynamicBookmarkViewHolder(
                this, viewGroup
            )
            BlockType.FILE.value.toInt() -> DynamicFileViewHolder(this, viewGroup)

            // This branch keys on ReferenceType.Image.hash rather than on a BlockType value, so
            // image items must carry that hash as their itemType.
            ReferenceType.Image.hash.toInt() -> DynamicImageViewHolder(
                this, viewGroup
            )

            BlockType.TABLE_ROW.value.toInt() -> DynamicTableRowViewHolder(this, viewGroup)

            BlockType.CODE.value.toInt() -> DynamicCodeViewHolder(this, viewGroup)

            BlockType.SYNC_REFERENCE.value.toInt(), BlockType.SYNC_CONTAINER.value.toInt() -> DynamicOnlyTitleViewHolder(
                this,
                viewGroup
            )

            BlockType.Ref.value.toInt(),
            BlockType.REFERENCE_COLLECTION.value.toInt(),
            BlockType.REFERENCE_COLLECTION_PAGE.value.toInt() -> DynamicRefViewHolder(
                this, viewGroup
            )

            // The literals 9999, 20000, 30000 and 50000 are fixed view types with no BlockType
            // counterpart. They map to the page-title, permission, text and comment holders.
            9999 -> DynamicPageTitleViewHolder(
                this,
                viewGroup
            )


            // Property rows split as follows: title, text, relation and rollup use the property
            // text holder; select and multi-select share the select holder; checkbox has its own
            // holder; every other schema listed here uses the text-with-arrow holder.
            DynamicExtType.getPropDynamicType(CollectionSchemaType.TITLE) -> DynamicPropertyTextViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.TEXT) -> DynamicPropertyTextViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.NUMBER) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.SELECT) -> DynamicPropertySelectViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.MULTI_SELECT) -> DynamicPropertySelectViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.DATE) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.DATETIME) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.CHECKBOX) -> DynamicPropertyCheckboxViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.CREATED_AT) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.CREATED_BY) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.UPDATED_AT) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.UPDATED_BY) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.PHONE) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.EMAIL) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.URL) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.FILE) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.PERSON) -> DynamicPropertyTextArrowViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.RELATION) -> DynamicPropertyTextViewHolder(
                this,
                viewGroup
            )

            DynamicExtType.getPropDynamicType(CollectionSchemaType.ROLLUP) -> DynamicPropertyTextViewHolder(
                this,
                viewGroup
            )

            20000 -> DynamicPermissionViewHolder(
                this,
                viewGroup
            )

            30000 -> DynamicTextViewHolder(this, viewGroup)

            // This is the type getItemViewType assigns to the collapsed show-more row and to the
            // trailing row added for a discussion. Both therefore get the same holder.
            40000 -> DynamicShowMoreViewHolder(this, viewGroup)

            50000 ->  DynamicCommentViewHolder(this, viewGroup)

            else -> DynamicTextViewHolder(this, viewGroup)
        }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, DynamicVO.ChangeItemVO>,
        item: DynamicVO.ChangeItemVO?,
        index: Int
    ) {
        // Holders that are not BaseDynamicChangeViewHolder are created but never bound here.
        if (holder is BaseDynamicChangeViewHolder) {
            if (holder is DynamicShowMoreViewHolder){
                // The show-more holder is bound without the item, because its row stands for the
                // hidden rest of the list or for the trailing row, not for the item at that
                // position.
                holder.bindView()
            }else{
                // A null item skips binding, leaving a recycled holder's views as they were.
                item?.let { holder.bindData(it) }
            }
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewBinding? {
        // Returning null gives the base adapter no binding. View creation is left to the holders,
        // which are built from the adapter and the parent alone.
        return null
    }

}
