/*
 * Shows a bottom sheet that lists a table view's properties, where the user can drag them into a
 * new order, switch each one's visibility, hide or show all at once, open a property's editor or
 * create a new property. All edits go to properties, a deep copy of the view's property list. Each
 * change replaces or reorders that copy, then updateMenus rebuilds every row and setHideAllState
 * refreshes the header toggle. In form views, visibility changes and saving first pass through
 * checkFormLogics. Nothing is written until the header action calls save, which closes the sheet
 * and stores properties through TableRepository.
 */
package com.next.space.cflow.table.ui.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.deepCopy
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.DialogHeaderTablePropertiesManageBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.common.checkFormLogics
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.getCurrentPropertyFieldName
import com.next.space.cflow.table.ui.base.supportFormView
import com.next.space.cflow.table.ui.base.titleCanHide
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.table.ui.tablelayout.getIcon
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.next.space.cflow.table.ui.tablelayout.getSwitchIcon
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Subclasses can put rows above the property rows through onCreateMenus, and must then return that
 * row count from propertyItemOffset so that drag positions map to the right properties.
 */
open class CollectionViewPropertiesManageDialog(
    internal var tableVO: TableVO
) : BottomSheetMenuDialog() {

    /**
     * Null until onCreateHeaderView runs; setHideAllState returns early while it is null.
     */
    private var headerBinding: DialogHeaderTablePropertiesManageBinding? = null
    /**
     * Assigned by updateData from onCreate, so it is set before any view or header code reads it.
     * It also holds properties that get no row (no schema, or ID_NUMBER outside table views), so
     * its indexes can differ from the row order.
     */
    internal lateinit var properties: MutableList<TablePropertyDTO>

    /**
     * Returns true to pin a property shown, false to pin it hidden, or null when the user may
     * switch it; propertyCouldEdit treats any non-null result as locked. The title check runs
     * first, so a title that cannot be hidden stays pinned visible even in a form view. In form
     * views, the schema type (null when the property has no schema) decides through
     * supportFormView.
     */
    open fun getPropertyForceVisibility(propertyDTO: TablePropertyDTO): Boolean? {
        if (propertyDTO.property == "title" && tableVO.collectionView.titleCanHide().not()) {
            return true
        }
        if (tableVO.collectionView.type == ViewType.FORM) {
            val schemaDTO = tableVO.schemaMap[propertyDTO.property]
            if (!schemaDTO?.type.supportFormView()) {
                return false
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view and header are built, so properties and the menu rows exist before
        // onViewCreated and onCreateHeaderView.
        updateData(tableVO)
    }

    /**
     * Waits 500 ms, reloads the table from the database on the io scheduler and applies it on the
     * main thread, bound to this dialog's lifecycle. The currentBlock uuid must be non-null.
     */
    fun refreshData() {
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .flatMap {
                TableRepository.getTableInDb(tableVO.currentBlock.uuid!!)
            }
            .subscribeOn(Schedulers.io())
            .filter { it.baseHash() != tableVO.baseHash() }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer<TableVO>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                updateData(it)
            }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // A property row's own click handler also tells the right (visibility) button apart.
        setOnMenuClickListener { _, menu, view ->
            if (view.id == VIEW_ID_ITEM_RIGHT_BUTTON) menu.onClickListener?.onClick(view)
        }
        // Needs the menuContainer from binding, so it runs after super.onViewCreated.
        setupDragSort()
    }

    private fun setupDragSort() {
        // Read once at setup, so the number of rows above the properties must not change while the
        // sheet is open.
        val propertiesItemOffset = this.propertyItemOffset
        RecycleViewDragHelper(object : SimpleDragCallback() {
            override fun startDragViewHolder(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                event: MotionEvent
            ): IntRange {
                val propertiesCount = listedProperties().size
                val absoluteAdapterPosition = viewHolder.absoluteAdapterPosition
                // Only property rows can start a drag: with an offset of 2 and 5 listed
                // properties, positions 2 to 6 qualify. The rows above them and the add row get an
                // empty range.
                return if (propertiesItemOffset <= absoluteAdapterPosition && absoluteAdapterPosition < (propertiesCount + propertiesItemOffset)) {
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
                val propertiesCount = listedProperties().size
                val absoluteAdapterPosition = viewHolder.absoluteAdapterPosition
                // Drop targets follow the same range; returning 0 refuses the drop.
                return if (propertiesItemOffset <= absoluteAdapterPosition && absoluteAdapterPosition < (propertiesCount + propertiesItemOffset)) {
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
                // Adapter positions include the rows above the properties, so subtracting
                // propertyItemOffset maps them to indexes among the listed properties. With an
                // offset of 2, dragging row 3 to row 5 moves the second listed property to the
                // place of the fourth.
                val shown = listedProperties()
                val removed = shown[selectedPos - propertiesItemOffset]
                val target = shown[dropPos - propertiesItemOffset]
                // The indexes come from the full list because listedProperties skips some entries.
                // Removing and then inserting at toIndex puts the moved item in the target's place
                // in both directions. For [A,B,C,D], B onto D gives [A,C,D,B], and D onto B gives
                // [A,D,B,C].
                val fromIndex = properties.indexOf(removed)
                val toIndex = properties.indexOf(target)
                properties.removeAt(fromIndex)
                properties.add(toIndex, removed)
                // The new order stays local until save writes properties.
                updateMenus()
            }
        }).attachToRecyclerView(binding!!.menuContainer)
    }

    /**
     * Called by updateMenus after the rows are cleared, so any rows a subclass adds here come
     * before the property rows.
     */
    protected open fun onCreateMenus() {

    }

    protected open fun updateData(tableVO: TableVO) {
        this.tableVO = tableVO
        // Working on a deep copy keeps edits out of tableVO's own list. Each call drops any
        // unsaved edits.
        properties = this.tableVO.currentViewPropertyAndSchemaList.map { it.propertyDTO }.deepCopy<TablePropertyDTO>().toMutableList()
        updateMenus()
    }

    /**
     * The number of rows before the first property row; the drag code uses it to turn adapter
     * positions into property indexes.
     */
    open val propertyItemOffset: Int
        get() = 0

    /**
     * Rebuilds all rows in a fixed order: subclass rows, property rows, then the add row. The drag
     * range assumes this order.
     */
    internal open fun updateMenus() {
        clearMenus()
        onCreateMenus()
        addMenuGroupItems(createPropertiesMenus())
        addMenu(
            Menu(
                DrawableInSkin(R.drawable.ic_add_new),
                applicationContext.getString(R.string.collectionviewpropertiesmanagedialog_kt_str_0),
                onClick = {
                    DataTrackerUtils.trackEvent("bitable_property_create", JSONObject().apply {
                        put("from_scene", "menu")
                    })
                    TablePropertyEditDialog(uuid = null, tableVO = tableVO).apply {
                        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                            CoroutineScope(Dispatchers.Main.immediate).launch(
                                block = CollectionViewPropertiesManageDialogUpdateMenusImmediateRefresh(this@CollectionViewPropertiesManageDialog)
                            )
                        } else {
                            lifecycle.coroutineScope.launch(
                                block = CollectionViewPropertiesManageDialogUpdateMenusDestroyRefresh(lifecycle, this@CollectionViewPropertiesManageDialog)
                            )
                        }
                    }.show(childFragmentManager, TAG)
                }
            )
        )
        notifyMenusChanged()
    }

    /**
     * Uses the same skip rules as createPropertiesMenus, so index i here is the property row at
     * adapter position propertyItemOffset + i.
     */
    private fun listedProperties(): List<TablePropertyDTO> = properties.filter { propertyDTO ->
        val schemaDTO = tableVO.schemaMap[propertyDTO.property] ?: return@filter false
        !(schemaDTO.type == CollectionSchemaType.ID_NUMBER && tableVO.collectionView.type != ViewType.TABLE)
    }

    private fun createPropertiesMenus(): List<Menu> {
        val tableProperties = tableVO.schemaMap
        // Builds one row per listed property, in properties order.
        return properties.mapNotNull { propertyDTO ->
            val schemaDTO = tableProperties[propertyDTO.property] ?: return@mapNotNull null
            if (schemaDTO.type == CollectionSchemaType.ID_NUMBER && tableVO.collectionView.type != ViewType.TABLE) {
                return@mapNotNull null
            }
            val typeIcon = schemaDTO.type?.getIconRes()
            val forceVisibility = getPropertyForceVisibility(propertyDTO)
            // Writes a forced value into the working DTO, so save stores locked properties with
            // their forced visibility.
            propertyDTO.apply {
                if (forceVisibility != null) {
                    propertyDTO.visible = forceVisibility
                }
            }
            // A property whose visible is null shows as visible.
            val propertyVisible = forceVisibility ?: propertyDTO.visible ?: true
            // Locked rows get their switch icon at alpha 76 (255 × 0.3). mutate() gives this
            // drawable its own state, so the dimming does not spread to other uses of the same
            // drawable.
            val rightItemIcon = propertyVisible.getSwitchIcon {
                if (forceVisibility != null) {
                    mutate()
                    alpha = (255f * 0.3f).toInt()
                }
            }
            Menu(
                typeIcon,
                schemaDTO.name.orEmpty(),
                rightItemIcon = rightItemIcon,
                onClick = {
                    if (forceVisibility == false && tableVO.collectionView.type == ViewType.FORM) {
                        ToastUtils.showToast(applicationContext.getString(R.string.collectionviewpropertiesmanagedialog_kt_str_1))
                        return@Menu
                    }
                    if (it.id == VIEW_ID_ITEM_RIGHT_BUTTON) {
                        switchPropertyVisible(propertyDTO)
                    } else if (schemaDTO.type == CollectionSchemaType.ID_NUMBER) {
                        // 编号属性不可编辑
                    } else {
                        TablePropertyEditDialog(
                            uuid = propertyDTO.property,
                            tableVO = tableVO
                        ).apply {
                            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                                CoroutineScope(Dispatchers.Main.immediate).launch(
                                    block = CollectionViewPropertiesManageDialogPropertiesMenusImmediateRefresh(this@CollectionViewPropertiesManageDialog)
                                )
                            } else {
                                lifecycle.coroutineScope.launch(
                                    block = CollectionViewPropertiesManageDialogPropertiesMenusDestroyRefresh(lifecycle, this@CollectionViewPropertiesManageDialog)
                                )
                            }
                        }.show(childFragmentManager, TAG)
                    }
                })
        }
    }

    private fun switchPropertyVisible(propertyDTO: TablePropertyDTO) {
        // Locked properties ignore the switch.
        if (propertyCouldEdit(propertyDTO).not()) return
        val visible = propertyDTO.visible == false//hint 与当前值取反
        // Only the switched property is copied, through a Gson round-trip, so the current DTO
        // keeps its value if the form check stops the change. false becomes true, and true or null
        // becomes false.
        val newProperties = properties.map { item ->
            if (item.property == propertyDTO.property) {
                val gson = GsonFactory.createGson(false, false)
                gson.fromJson<TablePropertyDTO>(
                    gson.toJson(propertyDTO),
                    CollectionViewPropertiesManageDialogPropertyTypeToken().type
                ).apply {
                    this.visible = visible
                }
            } else {
                item
            }
        }
        // The new list is applied only inside onContinue.
        checkFormLogicsIfNeeded(newProperties, applicationContext.getString(R.string.tablepropertyeditdialog_kt_text_0)) {
            properties = newProperties.toMutableList()
            updateMenus()
            setHideAllState()
        }
    }

    /**
     * Non-form views run onContinue at once, on the calling thread. Form views pass the candidate
     * list to checkFormLogics, with empty visibility checked, and the result goes to the confirm
     * handler with onContinue.
     */
    private fun checkFormLogicsIfNeeded(newProperties: List<TablePropertyDTO>, content: String, onContinue: () -> Unit) {
        if (tableVO.collectionView.type == ViewType.FORM) {
            tableVO.checkFormLogics(
                newProperties,
                title = applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_12),
                invisibleMessageContent = content,
                checkVisibleEmpty = true
            ).subscribe(CollectionViewPropertiesManageDialogFormLogicConfirmHandler(onContinue))
        } else {
            onContinue.invoke()
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        headerBinding = DialogHeaderTablePropertiesManageBinding.inflate(parent.layoutInflater, parent, false)
        // Fills the header from tableVO once, when it is created; later updateData calls do not
        // change its icon or name.
        headerBinding!!.tableViewIcon.setImageDrawable(tableVO.collectionView.type.getIcon())
        headerBinding!!.tableViewName.text = tableVO.collectionView.getDisplayName()
        setHideAllState()
        // Form views check only properties whose visible is exactly true, so null counts as hidden
        // here, and the result goes to the header saver with this dialog. Other view types save at
        // once.
        headerBinding!!.btnAction.clicksThrottle().subscribe {
            when (tableVO.collectionView.type) {
                ViewType.FORM -> {
                    val visible = properties.filter { it.visible == true }
                    tableVO.checkFormLogics(visible, showInvisibleTip = false)
                        .subscribe(CollectionViewPropertiesManageDialogHeaderSaver(this@CollectionViewPropertiesManageDialog))
                }

                else -> {
                    save()
                }
            }

        }
        return headerBinding!!.root
    }

    /**
     * Returns without closing the sheet when the view has no current property field name.
     * Otherwise it closes first and writes the whole list, including properties without rows, as a
     * single request with no result handling; errors go to UIErrorTransformer.
     */
    fun save() {
        (tableVO.collectionView.getCurrentPropertyFieldName() ?: return).let { currentPropertyFieldName ->
            dismissAllowingStateLoss()
            TableRepository.updateTableViewFormat(
                tableVO.collectionView.uuid!!,
                currentPropertyFieldName,
                properties
            ).compose(UIErrorTransformer<Boolean>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
        }
    }

    /**
     * The label depends on whether any editable property counts as visible, with null counting as
     * visible.
     */
    private fun setHideAllState() {
        val hideAll = headerBinding?.hideAll ?: return
        val sumVisible = properties.asSequence()
            .filter(::propertyCouldEdit)
            .any { it.visible != false }//visible 为 null 时视为显示
        hideAll.text = if (sumVisible) {
            applicationContext.getString(R.string.layout_board_group_manage_sub_header_text_1)
        } else {
            applicationContext.getString(R.string.groupmanagedialog_kt_str_10)
        }
        hideAll.clicksThrottle().subscribe {
            val gson = GsonFactory.createGson(false, false)
            // Works on a Gson deep copy, so the live list stays the same if the form check stops
            // the change.
            val copy = gson.fromJson<MutableList<TablePropertyDTO>>(
                gson.toJson(properties),
                CollectionViewPropertiesManageDialogPropertyListTypeToken().type
            )
            // Only editable properties change. If any of them is visible, all become hidden,
            // otherwise all become visible. For editable values [true, null, false], sumVisible is
            // true, so all three become false.
            copy.filter(::propertyCouldEdit).forEach {
                it.visible = sumVisible.not()
            }
            checkFormLogicsIfNeeded(copy, applicationContext.getString(R.string.collectionviewpropertiesmanagedialog_kt_text_0)) {
                properties = copy
                updateMenus()
                setHideAllState()
            }
        }
    }

    /**
     * Applies update to a deep copy of every property and, once the form-logic check lets it
     * through, takes the copy as the new list in one step and refreshes the menus and header.
     */
    internal fun updateProperties(update: (TablePropertyDTO) -> Unit) {
        val gson = GsonFactory.createGson(false, false)
        val copy = gson.fromJson<MutableList<TablePropertyDTO>>(
            gson.toJson(properties),
            CollectionViewPropertiesManageDialogPropertyListTypeToken().type
        )
        copy.forEach(update)
        checkFormLogicsIfNeeded(copy, applicationContext.getString(R.string.collectionviewpropertiesmanagedialog_kt_text_0)) {
            properties = copy
            updateMenus()
            setHideAllState()
        }
    }

    /**
     * True only when getPropertyForceVisibility returns null, meaning the user may switch the
     * property.
     */
    fun propertyCouldEdit(propertyDTO: TablePropertyDTO): Boolean {
        return getPropertyForceVisibility(propertyDTO) == null
    }

    companion object {
        /**
         * Used as the fragment tag for both property editor dialogs.
         */
        private val TAG = CollectionViewPropertiesManageDialog::class.simpleName
        const val MENU_TYPE_PROPERTY_GROUP_HEADER = 1
        const val MENU_TYPE_CARD_TYPE = 2
        const val MENU_TYPE_CARD_SIZE = 3
        const val MENU_TYPE_CARD_STYLE = 4
    }
}

/**
 * The rows of this sheet name their trailing icon rightItemIcon and their click handler onClick
 * (which also gets the right button's clicks); this builds the BottomSheetMenuDialog.Menu they
 * stand for.
 */
private fun Menu(
    icon: Drawable?,
    text: String,
    rightItemIcon: Drawable? = null,
    onClick: View.OnClickListener? = null,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(icon = icon, text = text, rightIcon = rightItemIcon, onClickListener = onClick)
