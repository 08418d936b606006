/*
 * Draws one header cell of a table layout and starts column actions from it. onBind shows either a
 * fixed add-column icon (empty property id) or the column type's icon and name, sends throttled
 * clicks to a separate handler, and turns long presses into a column drag. showFloatEditView
 * focuses a hidden field and, once its layout is stable, subscribes a handler built with the same
 * column arguments that showPopEdit takes. showPopEdit reuses or adds the "EditProperty"
 * PopEditFragment, which sits over the anchor cell, follows scrolls of the root list, debounces
 * typed names into rename operations and closes when focus moves to another property.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.content.ClipData
import android.os.Bundle
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.utils.reset
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.whenLayoutStable
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.databinding.FragmentTableCellEditBinding
import com.next.space.cflow.editor.databinding.LayoutTableHeaderColumnBinding
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableHeaderExtItemHolder
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.isReadOnly
import com.next.space.cflow.table.ui.tablelayout.TableCellSelectDecor
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.next.space.cflow.table.ui.tablelayout.TableViewHolder
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Header cell holder: topParent is the list used for the drag and its selection decor, parent for
 * focus and the host fragment, and parentHeaderHolder receives text-input focus.
 */
class TableHeaderColumnHolder(
    val parent: ViewGroup,
    internal val topParent: ViewGroup,
    var parentHeaderHolder: CollectionViewTableHeaderExtItemHolder,
    val binding: LayoutTableHeaderColumnBinding = LayoutTableHeaderColumnBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) : TableViewHolder(binding.root) {
    /**
     * Set on every bind from the table's collection view; it keys TableCellSelectDecor lookups and
     * is carried in the drag payload.
     */
    internal var collectionViewId = ""
    /**
     * Recomputed on every bind: true only when the context is editable and the column schema is
     * not read-only.
     */
    internal var columnEditable = true

    override fun onBind(
        collectionViewContext: ICollectionViewContext,
        item: TableLayoutItem
    ) {
        // An empty property id marks the add-column cell, which shows a fixed icon and no title.
        if (item.propertyId.isEmpty()) {
            binding.icon.makeVisible()
            binding.icon.setImageResource(com.next.space.cflow.resources.R.drawable.ic_fill_table_new)
            binding.tv.makeGone()
        } else {
            item.schema.apply {
                binding.icon.apply {
                    // getIconRes may give null for a type, in which case the icon view is hidden
                    // rather than left showing a recycled image.
                    val icon = type?.getIconRes(binding.root.context, true)
                    if (icon != null) {
                        setImageDrawable(icon)
                        makeVisible()
                    } else {
                        makeGone()
                    }
                }

                binding.tv.setText(name)
                binding.tv.makeVisible()
            }
        }
        // Both tableVo and the collection view uuid must be non-null here, or the bind throws.
        collectionViewId = collectionViewContext.tableVo!!.collectionView.uuid!!
        columnEditable = collectionViewContext.editable && !item.schema.isReadOnly()

        binding.root.clicksThrottle()
            .subscribe(TableHeaderColumnHolderHeaderClick(collectionViewContext, this, item))

        // The add-column cell returns false, so its long press is left unhandled and no drag
        // starts.
        binding.root.setOnLongClickListener {
            if (item.propertyId.isEmpty()){
                return@setOnLongClickListener false
            }
            // The decor found for topParent and this view id builds the drag shadow; the select
            // call with null ids and the table menu dismissal run before the drag starts.
            val decor = TableCellSelectDecor.get(topParent as RecyclerView, collectionViewId)
            val dragShadowBuilder = decor?.onCreateShadowBuilder(
                it.context,
                it,
                collectionViewId,
                item.propertyId
            )
            decor?.select(null, null, columnEditable)
            hidTableMenuView()
            // Label and MIME type are both "special_drag_type_drag_column". Items follow in a
            // fixed order: property id, layout position, view id, then "1" or "0" for editability.
            // An editable column at position 3 gives [propertyId, "3", viewId, "1"].
            ViewCompat.startDragAndDrop(
                it,
                ClipData(
                    "special_drag_type_drag_column",
                    arrayOf("special_drag_type_drag_column"),
                    ClipData.Item(item.propertyId)
                ).apply {
                    addItem(ClipData.Item(layoutPosition.toString()))
                    addItem(ClipData.Item(collectionViewId))
                    addItem(ClipData.Item(if (columnEditable) "1" else "0"))
                },
                dragShadowBuilder!!,
                null,
                0
            )
            // Returning true consumes the long press once the drag has started.
            true
        }
    }

    /**
     * With a decor for parent and this view id, the focused uuid and subId are selected and the
     * request counts as handled; without one, the base holder decides.
     */
    override fun onRequestFocus(focusInfo: BlockFocusUtils.FocusInfo): Boolean {
        val decor = TableCellSelectDecor.get(parent as RecyclerView, collectionViewId)
        return if (decor != null) {
            decor.select(focusInfo.uuid, focusInfo.subId, columnEditable)
            true
        } else {
            super.onRequestFocus(focusInfo)
        }
    }

    /**
     * Only a host fragment implementing TableMenuListener with a menu panel currently set gets
     * that panel dismissed; otherwise nothing happens.
     */
    internal fun hidTableMenuView() {
        val listener = parent.associateFragment as? TableMenuListener
        listener?.tableMenuView?.let { FloatPanelManager.dismissPanel(it) }
    }


    internal fun showFloatEditView(
        propertyId: String,
        type: CollectionSchemaType,
        collectionViewContext: ICollectionViewContext
    ) {
        var observeFocusChangeDisposable: Disposable? = null
        // On every focus the hidden field reports to the header holder, and the previous
        // layout-stable subscription is disposed, so at most one handler waits per call of this
        // method.
        binding.focusEditView.setListener(object : CustomRichEditText.OnKeyListener {
            override fun onFocus(editText: CustomRichEditText) {
                parentHeaderHolder.handleTextInputFocus(editText, propertyId, IEditorToolsBar.EditScene.Empty)
                observeFocusChangeDisposable?.dispose()
                observeFocusChangeDisposable =
                    editText.whenLayoutStable()
                        .subscribe(
                            TableHeaderColumnHolderFocusPopEditShower(
                                editText,
                                this@TableHeaderColumnHolder,
                                propertyId,
                                type,
                                collectionViewContext
                            )
                        )
            }
        })

        // The log tag is built from the file and method names of one stack frame; the debug line
        // is queued only when saveLogForTag accepts that tag.
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "show float edit view")
        }
        // The field is made visible before the keyboard is requested 200 ms later, so the delayed
        // request targets a shown view.
        binding.focusEditView.visibility = View.VISIBLE
        SystemUtilsExtend.showSoftKeyboardDelayed(binding.focusEditView, 200)
    }

    internal fun showPopEdit(
        propertyId: String,
        type: CollectionSchemaType,
        collectionViewContext: ICollectionViewContext
    ) {
        // Without an associated fragment there is no manager to host the editor, so the call does
        // nothing.
        val fragment = parent.associateFragment ?: return
        val existingEditFragment =
            fragment.parentFragmentManager.findFragmentByTag("EditProperty") as? PopEditFragment
        val propertyEditFragment = existingEditFragment ?: PopEditFragment()

        // Focus from the popup's own field first clears the hidden field's focus-change listener,
        // then goes to the header holder with the popup's flag and scene.
        propertyEditFragment.handleTextInputFocus = { editText, focusFlag, editScene ->
            binding.focusEditView.setFocusChangeListener(null)
            parentHeaderHolder.handleTextInputFocus(editText, focusFlag, editScene)
        }
        // The editor receives the table, column and anchor through plain properties, so they must
        // be set before initData and updateLoc read them.
        propertyEditFragment.tableVO = collectionViewContext.tableVo!!
        propertyEditFragment.propertyId = propertyId
        propertyEditFragment.type = type
        propertyEditFragment.rootRecyclerView = topParent
        propertyEditFragment.anchorView = binding.itemRoot
        // An editor that is already showing is reused. It gets the new column's fields, schema and
        // name and is repositioned, with no second transaction, so at most one "EditProperty"
        // fragment exists.
        if (existingEditFragment != null) {
            existingEditFragment.initData()
            existingEditFragment.updateLoc()
            return
        }
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "show pop edit dialog")
        }
        // The editor is added to the container that holds the host fragment's view, tagged and
        // back-stacked as "EditProperty", so popBackStack removes it; commitAllowingStateLoss lets
        // this run after state has been saved.
        fragment.parentFragmentManager
            .beginTransaction()
            .add(
                (fragment.requireView().parent as View).id,
                propertyEditFragment,
                "EditProperty"
            )
            .addToBackStack("EditProperty")
            .commitAllowingStateLoss()
    }

    /**
     * 表头列名编辑弹窗
     */
    class PopEditFragment : BaseFragment<Unit>() {
        /**
         * Header cell the popup aligns to; its screen position drives getLoc.
         */
        var anchorView: View? = null
        /**
         * Schema entry of the edited column; its name is changed in place and uploaded.
         */
        private var columnSchema: CollectionSchemaDTO? = null
        private lateinit var editBinding: FragmentTableCellEditBinding
        var handleTextInputFocus: ((EditText, String, IEditorToolsBar.EditScene) -> Unit)? = null
        /**
         * Name read in initData; a typed name equal to it is refused.
         */
        var oldColumnSchemaName: String? = null
        var propertyId: String? = null
        var rootRecyclerView: ViewGroup? = null
        var tableVO: TableVO? = null
        var type: CollectionSchemaType = CollectionSchemaType.TEXT
        /**
         * Live name-change subscription, replaced each time initData runs.
         */
        private var nameChanges: Disposable? = null
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            editBinding = FragmentTableCellEditBinding.inflate(inflater, container, false)
            return editBinding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The system restores an open editor without its column (a recreated activity): it closes.
            if (savedInstanceState != null) {
                parentFragmentManager.popBackStack()
                return
            }

            initView()
            initData()

            // Focus events are checked on the main thread, and any event whose subId differs from
            // this propertyId closes the editor; the subscription ends with the fragment's
            // lifecycle.
            BlockFocusUtils.observeFocusChange()
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "it.subId=${it.subId} propertyId=${propertyId}")
                    }
                    it.subId != propertyId
                }
                .bindLifecycle(this)
                .subscribe{
                    parentFragmentManager.popBackStack()
                }
        }

        fun initView() {
            // A tap on the full-page backdrop closes the editor.
            editBinding.fullPage.setOnClickListener {
                parentFragmentManager.popBackStack()
            }
            (rootRecyclerView as RecyclerView).addOnScrollListener(scrollListener)
            updateLoc()
        }

        /**
         * One buffer reused by every getLoc call, so its returned array must be read before the
         * next call.
         */
        var tmpLoc = IntArray(2)

        // 锚点相对弹窗根布局的位置
        private fun getLoc(): IntArray {
            // The anchor's screen position minus the popup root's screen position gives the
            // anchor's offset inside the root. Anchor (300, 500) with root (0, 80) gives (300,
            // 420).
            tmpLoc.reset()
            anchorView?.getLocationOnScreen(tmpLoc)
            val anchorX = tmpLoc[0]
            val anchorY = tmpLoc[1]
            tmpLoc.reset()
            editBinding.root.getLocationOnScreen(tmpLoc)
            tmpLoc[0] = anchorX - tmpLoc[0]
            tmpLoc[1] = anchorY - tmpLoc[1]
            return tmpLoc
        }

        fun updateLoc() {
            val loc = getLoc()
            // An offset of exactly (0, 0) leaves the layout unchanged.
            if (loc[0] == 0 && loc[1] == 0) return
            // Width comes from the last table property entry whose id matches, truncated to whole
            // dp; 180.6 becomes 180. With no table, id, format, match or width it falls back to
            // 243 dp.
            val dpWidth = tableVO?.let { table ->
                propertyId?.let { id ->
                    table.collectionView.format?.tableProperties?.lastOrNull {
                        it.property == id
                    }?.width?.toInt()
                }
            } ?: 243
            // Width is converted to pixels with dp, while the margins are already pixel offsets
            // from getLoc.
            editBinding.contentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                width = dpWidth.dp
                leftMargin = loc[0]
                topMargin = loc[1]
            }
        }

        fun initData() {
            tableVO?.let { table ->
                columnSchema = propertyId?.let { table.currentBlock.data?.schema!![it] }
                oldColumnSchemaName = propertyId?.let {
                    table.currentBlock.data?.schema!![it]?.name ?: ""
                }
            }
            editBinding.editText.apply {
                setSelection(text?.length ?: 0)
                setText(oldColumnSchemaName)
                // The field's text is replaced with the stored name, and the focus callback gets
                // this field with the property id, or an empty string when there is none.
                handleTextInputFocus?.invoke(
                    this,
                    propertyId ?: "",
                    IEditorToolsBar.EditScene.Empty
                )
            }
            SystemUtilsExtend.showSoftKeyboardDelayed(editBinding.editText, 200)
            // skipInitialValue keeps the setText above from counting as an edit. The 300 ms
            // debounce means only the pause after typing is submitted. A reused editor drops the
            // previous column's subscription first.
            nameChanges?.dispose()
            // skipInitialValue keeps the current text from counting as an edit, and the 300 ms
            // debounce submits only after typing pauses.
            nameChanges = editBinding.editText.textChanges().skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { value ->
                    val newTitle = value.trim().toString()
                    // Names that are blank after trimming are dropped silently.
                    if (newTitle.isNotEmpty()) {
                        if (refreshActionState(newTitle)) {
                            ToastUtils.showToast(
                                applicationContext.getString(com.next.space.cflow.resources.R.string.tableheadercolumnholder_kt_str_0),
                                ToastUtils.ToastType.ERROR
                            )
                            return@subscribe
                        }
                        updateColumnSchemaName(newTitle)
                    }
                }
        }

        /**
         * True when the trimmed name equals the old name or already exists in the table's property
         * names. With old name "Status", typing "Status " trims to "Status" and gives true, so the
         * toast shows and nothing is submitted.
         */
        private fun refreshActionState(newTitle: String) =
            (newTitle.isNotEmpty() && newTitle == oldColumnSchemaName) ||
                    (tableVO?.propertyNameSet?.contains(newTitle) == true)

        /**
         * Does nothing without a schema; otherwise propertyId, tableVO and the block uuid must be
         * non-null. The upload runs on the io scheduler, and its result returns on the main thread
         * to an observer that ignores it.
         */
        private fun updateColumnSchemaName(title: String) {
            columnSchema?.let { schemaDTO ->
                schemaDTO.name = title
                BlockRepository
                    .submitAsCurrentSpaceTransArgs(
                        TableRepository.uploadPropertyOp(
                            propertyId!! to schemaDTO,
                            tableVO!!.currentBlock.uuid!!
                        )
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TableHeaderColumnHolderRenameResultIgnorer)
            }
        }

        /**
         * Removing the scroll listener here stops later scrolls from repositioning a view that no
         * longer exists; a PageCompleteEvent(true, false) is then posted on the bus.
         */
        override fun onDestroyView() {
            super.onDestroyView()

            (rootRecyclerView as? RecyclerView)?.removeOnScrollListener(scrollListener)
            RxBus.postEvent(PageCompleteEvent(true, false))
        }

        /**
         * Repositions the popup on every scroll of the root list, so it stays over its header
         * cell.
         */
        private val scrollListener =  object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateLoc()
            }
        }
    }
}
