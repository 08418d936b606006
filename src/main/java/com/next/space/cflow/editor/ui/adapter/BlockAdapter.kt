/*
 * Maps editor blocks to RecyclerView view holders and binds them with edit state that depends on
 * the editor mode. Each BlockResponse's adapterType becomes its view type, onCreateItemHolder
 * picks a holder class for that type, and onBindHolder first configures the holder's text view as
 * editable, disabled or read-only, then hands the item to the holder. A map of bound item ids
 * connects binding and diffing: onBindHolder adds ids, onViewRecycled removes them, and the
 * DiffUtil callback compares contents only for ids present in the map. Stable ids are murmur
 * hashes of item ids, and the companion holds a reflective helper that logs which fields differ
 * between two objects.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.sourcePermission
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockType
import com.next.space.block.model.PageShowType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isDisable
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.operation.MenuConfig
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderBookmark
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderBulletList
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderCheckBox
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderCode
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderColorBgText
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderColumnContainer
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderEmbedChart
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderEmbedCollectionView
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderEmbedWeb
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderEquation
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderEquationImage
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderFile
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderFolder
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderFolderPreview
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderHTitle
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderImage
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderLargePageCard
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderLine
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderMinMap
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderNumList
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderPageCard
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderQuoteText
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTable
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableMergedRow
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRow
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSmallPageCard
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSyncContainerOrSyncRefrence
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderTemplateButton
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderTemplateClose
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderText
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderToggleList
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderUnknown
import com.next.space.cflow.editor.ui.view.viewHolder.ext.BlockExtEmptyItemViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewCommonExpandMoreExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewGroupFooterCreateExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewGroupHideGroupTitleExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewGroupMenuExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewMenuExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.board.CollectionViewBoardExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar.CalendarContentExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar.CalendarExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormFooterExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormOptionExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormQuestionInputHintExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormQuestionTitleExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormTitleExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery.CollectionViewGalleryCardExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.list.CollectionViewListExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.list.CollectionViewListFooterExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableColumnStatisticExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableCreateRowExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableCreateRowWithFilterExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableCreateSubItemRowExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableExpandMoreRowExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableHeaderExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableRowExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline.CollectionViewTimelineCreateRowExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline.CollectionViewTimelineExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline.CollectionViewTimelineHeaderExtItemHolder
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

/**
 * The currentVisibleUuidSet parameter defaults to a new ConcurrentHashMap. It is captured by the
 * DiffUtil callback built in the superclass call and is also stored in the private field below, so
 * both use one map instance. A caller may pass its own map to share it.
 */
open class BlockAdapter(
    pageId: String,
    val lifecycleOwner: LifecycleOwner,
    val isCardPreview: Boolean = false,
    currentVisibleUuidSet: MutableMap<String, String> = ConcurrentHashMap()
) : BaseBlockAdapter(pageId, object : DiffUtil.ItemCallback<BlockResponse>() {

    /**
     * DiffUtil calls this first. areContentsTheSame runs only for pairs that
     * BlockResponse.isSameItem reports as the same block.
     */
    override fun areItemsTheSame(
        oldItem: BlockResponse,
        newItem: BlockResponse
    ): Boolean {
        return oldItem.isSameItem(newItem)
    }

    /**
     * Membership is checked by the new item's itemId. For ids in the map, BlockResponse.equals
     * decides whether RecyclerView gets a change notification for that position.
     */
    override fun areContentsTheSame(
        oldItem: BlockResponse,
        newItem: BlockResponse
    ): Boolean {
        // items that are not currently visible are treated as unchanged
        if (newItem.itemId !in currentVisibleUuidSet) return true
        return oldItem ==  newItem
    }

}) {

    // This is the same map the callback above captured, so adding or removing an id here changes
    // what later diffs compare.
    private val currentVisibleUuidSet = currentVisibleUuidSet

    init {
        // Stable ids let RecyclerView match holders across updates by getItemId instead of by
        // position. This is why getItemId below must return the same value for the same block on
        // every call.
        setHasStableIds(true)
    }

    override fun onCreateItemHolder(
        v: ViewBinding?,
        viewGroup: ViewGroup,
        viewType: Int
    ): XXFViewHolder<ViewBinding, BlockResponse> {
        // The branches are tested in order and the first match wins, so a view type that matched
        // two branches would always get the earlier holder. Types come from BlockType.value, from
        // ReferenceType or PageShowType hashes, or from literal integers, and all are converted
        // with toInt() to compare against the Int view type.
        val viewHolder = if (viewType == BlockType.TEXT.value.toInt()) {
            EditorItemViewHolderText( this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.FILE.value.toInt()
            || viewType == BlockType.EXTERNAL_FILE.value.toInt()
            || viewType == ReferenceType.File.hash.toInt()) {
            // This is the only holder created here that receives the adapter's lifecycleOwner.
            EditorItemViewHolderFile(lifecycleOwner, this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.CODE.value.toInt()) {
            EditorItemViewHolderCode(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.CheckBox.value.toInt()) {
            EditorItemViewHolderCheckBox(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.Line.value.toInt()) {
            EditorItemViewHolderLine(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.ColorBgText.value.toInt()) {
            EditorItemViewHolderColorBgText(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.NumList.value.toInt()) {
            EditorItemViewHolderNumList(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.BulletList.value.toInt()) {
            EditorItemViewHolderBulletList(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.Title.value.toInt()
            || viewType == BlockType.ToggleTitle.value.toInt()) {
            EditorItemViewHolderHTitle(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.Page.value.toInt()
            || viewType == PageShowType.DEFAULT.hash.toInt()
            || viewType == BlockType.COLLECTION_VIEW_PAGE.value.toInt()
            || viewType == BlockType.MIND_MAP_PAGE.value.toInt()
            || viewType == BlockType.REFERENCE_COLLECTION_PAGE.value.toInt()
        ) {
            // Several page-like block types and PageShowType.DEFAULT share the default page card.
            // The small and large show types get their own card holders, and
            // ReferenceType.LINK_PAGE further down also reuses this default card.
            EditorItemViewHolderPageCard(this@BlockAdapter, viewGroup)
        } else if (viewType == PageShowType.SMALL.hash.toInt()) {
            EditorItemViewHolderSmallPageCard(this@BlockAdapter, viewGroup)
        } else if (viewType == PageShowType.LARGE.hash.toInt()) {
            EditorItemViewHolderLargePageCard(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.QuoteText.value.toInt()) {
            EditorItemViewHolderQuoteText(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.Folder.value.toInt()) {
            EditorItemViewHolderFolder(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.FolderPreview.value.toInt()) {
            EditorItemViewHolderFolderPreview(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.ToggleList.value.toInt()) {
            EditorItemViewHolderToggleList(this@BlockAdapter, viewGroup)
        } else if (viewType ==  BlockType.EMBED.value.toInt()) {
            EditorItemViewHolderEmbedWeb(this@BlockAdapter, viewGroup)
        } else if (viewType ==  BlockType.BOOKMARK.value.toInt()) {
            EditorItemViewHolderBookmark(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.EQUATION.value.toInt()) {
            // The latex engine setting is read when a holder is created, not when it is bound.
            // Holders already in RecyclerView's pool keep the kind they were built with, because
            // the equation view type stays the same either way.
            if (MenuConfig.latexEngine == 1) {
                EditorItemViewHolderEquationImage(this@BlockAdapter, viewGroup)
            } else {
                EditorItemViewHolderEquation(this@BlockAdapter, viewGroup)
            }
        } else if (viewType == BlockType.COLLECTION_VIEW.value.toInt()) {
            // Both collection-view block types and both sync block types below share one holder
            // class per pair. Each holder must therefore handle either type of block.
            EditorItemViewHolderEmbedCollectionView(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.REFERENCE_COLLECTION.value.toInt()) {
            EditorItemViewHolderEmbedCollectionView(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.TEMPLATE.value.toInt()) {
            EditorItemViewHolderTemplateButton(this@BlockAdapter, viewGroup)
        } else if (viewType ==  BlockType.SYNC_CONTAINER.value.toInt()) {
            EditorItemViewHolderSyncContainerOrSyncRefrence(this@BlockAdapter, viewGroup)
        } else if (viewType ==  BlockType.SYNC_REFERENCE.value.toInt()) {
            EditorItemViewHolderSyncContainerOrSyncRefrence(this@BlockAdapter, viewGroup)
        } else if (viewType == ReferenceType.Image.hash.toInt()) {
            EditorItemViewHolderImage(this@BlockAdapter, viewGroup)
        } else if (viewType == ReferenceType.LINK_PAGE.hash.toInt()) {
            EditorItemViewHolderPageCard(this@BlockAdapter, viewGroup)
        } else if (viewType ==  BlockType.TABLE.value.toInt()) {
            EditorItemViewHolderSimpleTable(this@BlockAdapter, viewGroup)
        } else if (viewType ==  BlockType.TABLE_ROW.value.toInt()) {
            EditorItemViewHolderSimpleTableRow(this@BlockAdapter, viewGroup)
        } else if (viewType == 100027) {
            EditorItemViewHolderSimpleTableMergedRow(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.Column.value.toInt()) {
            EditorItemViewHolderColumnContainer(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.MIND_MAP.value.toInt()) {
            EditorItemViewHolderMinMap(this@BlockAdapter, viewGroup)
        } else if (viewType == BlockType.Chart.value.toInt()) {
            EditorItemViewHolderEmbedChart(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100000) {
            BlockExtEmptyItemViewHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100001) {
            CollectionViewMenuExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100002) {
            CollectionViewTableHeaderExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100003) {
            CollectionViewTableRowExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100004) {
            CollectionViewTableCreateRowExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100030) {
            CollectionViewTableCreateRowWithFilterExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100028) {
            CollectionViewTableCreateSubItemRowExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100031) {
            CollectionViewTableExpandMoreRowExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100032) {
            CollectionViewCommonExpandMoreExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100005) {
            CollectionViewTableColumnStatisticExtItemHolder(this@BlockAdapter, viewGroup)
        }

        else if (viewType == 100025) {
            // 100025 and 100006 build the same board holder, differing only in the boolean passed
            // to its constructor.
            CollectionViewBoardExtItemHolder(this@BlockAdapter, viewGroup, true)
        }
        else if (viewType == 100006) {
            CollectionViewBoardExtItemHolder(this@BlockAdapter, viewGroup, false)
        }
        else if (viewType == 100007) {
            CollectionViewGalleryCardExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100009) {
            CollectionViewListExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100010) {
            CollectionViewListFooterExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100029) {
            // 100010 and 100029 both resolve to the list footer holder.
            CollectionViewListFooterExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100011) {
            CollectionViewGroupMenuExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100012) {
            CollectionViewGroupFooterCreateExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100013) {
            CollectionViewGroupHideGroupTitleExtItemHolder(this@BlockAdapter, viewGroup)
        }

        else if (viewType == 100014) {
            CollectionViewTimelineHeaderExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100016) {
            CollectionViewTimelineExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100017) {
            CollectionViewTimelineCreateRowExtItemHolder(this@BlockAdapter, viewGroup)
        }

        //form
        else if (viewType == 100019) {
            FormTitleExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100021) {
            FormFooterExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100020) {
            FormQuestionTitleExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100022) {
            FormQuestionInputHintExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100023) {
            FormOptionExtItemHolder(this@BlockAdapter, viewGroup)
        }

        //日历
        else if (viewType == 100024) {
            CalendarExtItemHolder(this@BlockAdapter, viewGroup)
        }
        else if (viewType == 100026) {
            CalendarContentExtItemHolder(this@BlockAdapter, viewGroup)
        }

        else if (viewType == 100018) {
            EditorItemViewHolderTemplateClose(this@BlockAdapter, viewGroup)
        }

        else  {
            // Any view type not matched above, including 0 returned by getItemViewType for a null
            // item, gets the unknown-block holder unless a matched type also equals 0.
            EditorItemViewHolderUnknown(this@BlockAdapter, viewGroup)
        }
        return viewHolder
    }

    // No binding is inflated here. onCreateItemHolder receives null for v, and each holder builds
    // its views from the parent viewGroup itself.
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding? {
        return null
    }

    override fun onViewAttachedToWindow(holder: XXFViewHolder<ViewBinding, BlockResponse>) {
        super.onViewAttachedToWindow(holder)
        // This affects only holders that expose an editorTextView, and only in editable mode.
        // Disabled and read-only states set during bind are left alone on attach.
        if (holder is BaseEditorBlockViewHolder) {
            holder.editorTextView?.let {
                if (editorMode.isEditable()) {
                    //必须reset
                    it.isEnabled = false
                    it.isEnabled = true
                    
                }
            }
        }
     }


    // A non-empty payload list triggers a partial update, and only payloads[0] selects the kind. A
    // first payload that matches neither constant does nothing at all: it neither updates the
    // holder nor falls back to a full bind.
    override fun onBindViewHolder(
        holder: XXFViewHolder<ViewBinding, BlockResponse>,
        position: Int,
        payloads: List<Any>
    ) {
        if (payloads.isNotEmpty()) {
            if (payloads[0] == BaseBlockAdapter.UPDATE_PROGRESS) {
                // A progress update touches only file and image holders. File holders re-read the
                // current item at this position, and if the position no longer resolves to an
                // item, nothing happens.
                if (holder is EditorItemViewHolderFile) {
                    val data = getItem(position)
                    if (data != null) {
                        holder.updateStatus(data)
                    }
                } else if (holder is EditorItemViewHolderImage) {
                    holder.updateProgress()
                }
            } else if (payloads[0] == BaseBlockAdapter.UPDATE_BREATHING_VIEW) {
                if (holder is BaseEditorBlockViewHolder) {
                    // The optional second payload is passed as a String. A missing or non-String
                    // value becomes null.
                    holder.showBreathingView(payloads.getOrNull(1) as? String)
                }
            }
        } else {
            // An empty payload list is a full bind, which the base class handles.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, BlockResponse>?,
        item: BlockResponse?,
        index: Int
    ) {
        // Null items are skipped entirely, so their ids never enter the visible map. The
        // edit-state setup and id tracking apply only to BaseEditorBlockViewHolder subclasses.
        if (item == null) return
        if (holder is BaseEditorBlockViewHolder) {
            holder.editorTextView?.let {
                // a block with its own source permission gets a copy of the mode adjusted to that role
                val realMode = if (item.block.sourcePermission != null) {
                    this@BlockAdapter.editorMode
                        .let { mode ->
                            val gson = GsonFactory.createGson(false, false)
                            gson.fromJson<EditorMode>(gson.toJson(mode), BlockAdapterEditorModeTypeToken().type)
                        }
                        ?.apply { setByPermissionRole(item.block.sourcePermission) }
                } else {
                    editorMode
                }
                // Three states are possible. Editable enables typing, disabled blocks both input
                // and selection, and any other mode keeps the view enabled and selectable but
                // removes the key listener so text cannot be typed. Every branch resets
                // single-line to false because holders are reused across blocks.
                if (realMode.isEditable()) {
                    it.isEnabled = true
                    // A recycled view may have had its input type cleared to TYPE_NULL. Restoring
                    // TYPE_CLASS_TEXT lets the keyboard edit it again, while any other existing
                    // input type is kept.
                    if (it.inputType == InputType.TYPE_NULL) {
                        it.inputType = InputType.TYPE_CLASS_TEXT
                    }
                    it.setTextIsSelectable(true)
                    it.setSingleLine(false)
                } else if (realMode.isDisable()) {
                    it.isEnabled = false
                    it.keyListener = null
                    it.setTextIsSelectable(false)
                    it.setSingleLine(false)
                } else {
                    it.isEnabled = true
                    it.keyListener = null
                    it.setTextIsSelectable(true)
                    it.setSingleLine(false)
                }
            }
            // bindData's results are observed on the main thread and passed to
            // BlockAdapterBlockEventIgnorer. The returned subscription is not stored, so this
            // adapter never disposes it.
            holder.bindData(item, rtToolbar)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BlockAdapterBlockEventIgnorer)
            // The listener is applied at bind time. Holders bound before onItemTouchListener was
            // set do not get it until they are bound again, and setting it back to null does not
            // remove it from views that already have it.
            onItemTouchListener?.let {
                holder.binding?.root?.setOnTouchListener(it)
            }
            // Recording the id here means the next diff compares this block's contents instead of
            // treating it as unchanged.
            val itemId = item.itemId
            currentVisibleUuidSet[itemId] = itemId
        }
    }


    // The id is dropped only if RecyclerView no longer has a holder at the recycled holder's
    // layout position. The item to remove is looked up by the holder's bindingAdapterPosition, and
    // nothing is removed when getItem returns null there.
    override fun onViewRecycled(holder: XXFViewHolder<ViewBinding, BlockResponse>) {
        super.onViewRecycled(holder)
        if (recyclerView?.findViewHolderForLayoutPosition(holder.layoutPosition) == null) {
            val data = getItem(holder.bindingAdapterPosition)
            data?.itemId?.let {
                currentVisibleUuidSet.remove(it)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        // Each item carries its own view type, which is the value onCreateItemHolder dispatches
        // on. A null item yields 0.
        return getItem(position)?.adapterType ?: 0
    }

    // For example, an item whose itemId is "abc" always gets "abc".toMurmurHash() as its id,
    // keeping it stable across list updates as setHasStableIds requires.
    override fun getItemId(position: Int): Long {
        val uuid = getItem(position)?.itemId
        if (uuid != null) {
            return uuid.toMurmurHash()
        }
        // Without an itemId, the id falls back to the hash of the view type's decimal string. For
        // example, type 100003 hashes "100003", so all such items of one type receive the same id.
        return getItemViewType(position).toString().toMurmurHash()
    }

    // This is applied in onBindHolder to the root view of each editor block holder bound while it
    // is set.
    var onItemTouchListener: View.OnTouchListener? = null

    companion object {
        const val DEBUG_VISIBLE_SET = false
        const val DEBUG_CHANGE = false

        /**
         * These cached classes act as stop points for the reflective walk. ObjectClass ends the
         * superclass loop, and BlockResponseClass marks where the parent field is skipped.
         */
        private val BlockResponseClass = BlockResponse::class.java
        private val ObjectClass = Any::class.java

        /**
         * This recursively descends two values and logs one error line per differing leaf, with
         * path holding the field names and map keys walked so far. The key argument is only echoed
         * in each log message.
         */
        @Throws(IllegalAccessException::class)
        fun printChangedFields(key: String, oldItem: Any?, newItem: Any?, path: List<String>) {
            if (oldItem == newItem) {
                return
            }
            when {
                // A map on either side sends both sides to the map branch. For example, a null old
                // value and a Map new value are compared key by key instead of being logged as one
                // change.
                oldItem !is Map<*, *> && newItem !is Map<*, *> -> {
                    when {
                        // Nulls, strings, collections and boxed primitives count as leaves and are
                        // logged whole. So a changed list appears as one line showing both full
                        // lists.
                        isTerminalObj(oldItem) || isTerminalObj(newItem) -> {
                            // The log tag is built from the stack frame at index 2, meaning a
                            // frame above this method.
                            val element = Thread.currentThread().stackTrace[2]
                            enqueueLog(
                                LogLevel.E,
                                "${element.fileName}-${element.methodName}",
                                "$key: field changed:  $path, $oldItem -> $newItem"
                            )
                        }
                        else -> {
                            // The class is taken from the old value when it is non-null, otherwise
                            // from the new one. Each class up the superclass chain is compared in
                            // turn, stopping before Object.
                            var clazz: Class<*>? = oldItem?.javaClass ?: newItem?.javaClass
                            // When the current value is a BlockResponse reached through a field
                            // named parent, its fields are not walked. This stops the descent from
                            // climbing back up into parent blocks.
                            if (clazz != BlockResponseClass || path.lastOrNull() != BlockResponse::parent.name) {
                                while (clazz != null && clazz != ObjectClass) {
                                    compareFields(key, clazz, oldItem, newItem, path)
                                    clazz = clazz.superclass
                                }
                            }
                        }
                    }
                }
                else -> {
                    val oldMap = if (oldItem is Map<*, *>) oldItem else null
                    val newMap = if (newItem is Map<*, *>) newItem else null
                    // The keys are a union of both maps in insertion order, old keys first. For
                    // example, old {a=1, b=2} and new {b=3, c=4} give keys [a, b, c]. That logs a:
                    // 1 -> null, b: 2 -> 3 and c: null -> 4, each under path plus that key.
                    val keys = linkedSetOf<Any?>().apply {
                        if (oldMap != null) {
                            addAll(oldMap.keys)
                        }
                        if (newMap != null) {
                            addAll(newMap.keys)
                        }
                    }
                    keys.forEach { mapKey ->
                        val oldKeyItem = oldMap?.get(mapKey)
                        val newKeyItem = newMap?.get(mapKey)
                        if (oldKeyItem != newKeyItem) {
                            // Each recursion gets a fresh copy of path, so sibling keys do not see
                            // each other's segments.
                            printChangedFields(key, oldKeyItem, newKeyItem, path.toMutableList().apply {
                                add(mapKey.toString())
                            })
                        }
                    }
                }
            }
        }

        private fun isTerminalObj(item: Any?): Boolean {
            if (item == null) return true
            if (item is String || item is Collection<*>
                || item is Boolean
                || item is Char
                || item is Byte
                || item is Short
                || item is Int
                || item is Long
                || item is Float
                || item is Double
                || item is Void) {
                return true
            }
            return item.javaClass.isPrimitive
        }

        @Throws(IllegalAccessException::class)
        private fun compareFields(key: String, clazz: Class<*>, oldItem: Any?, newItem: Any?, path: List<String>) {
            clazz.declaredFields.forEach { field ->
                if (Modifier.isStatic(field.modifiers).not()) {
                    val fieldName = field.name
                    // Reflection must be allowed to read private fields, since data fields are
                    // usually private.
                    field.isAccessible = true
                    val oldFieldValue = field.get(oldItem)
                    val newFieldValue = field.get(newItem)
                    if (oldFieldValue != newFieldValue) {
                        // Fields whose names end in "delegate", and the synthetic this$0 reference
                        // that inner classes hold to their outer instance, are skipped. Following
                        // them would diff objects other than the item's own data.
                        if (!(fieldName.endsWith("delegate") || fieldName == "this\$0")) {
                            try {
                                printChangedFields(key, oldFieldValue, newFieldValue, path.toMutableList().apply {
                                    add(fieldName)
                                })
                            } catch (e: StackOverflowError) {
                                val element = Thread.currentThread().stackTrace[2]
                                enqueueLog(
                                    LogLevel.E,
                                    "${element.fileName}-${element.methodName}",
                                    "compareFields: overflow, $path"
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
