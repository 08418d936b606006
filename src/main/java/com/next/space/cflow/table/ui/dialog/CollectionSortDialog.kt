/*
 * Shows a bottom-sheet dialog for editing the sort rules of one table view and saving them. A
 * repository subscription started in init feeds update. On its first emission, update copies the
 * stored sorters into sortRules and records their properties, plus any ID_NUMBER columns, in
 * sortedPropertySet. Every emission refreshes tableVO and propertyList and rebuilds the menu rows.
 * Each rule becomes a custom row with property, direction and delete controls, and rows can be
 * reordered by dragging. The action button writes all rules to the view's "sorters" format, with
 * disable taken from the header switch.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.SorterDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.DialogHeaderTableCollectionSortBinding
import com.next.space.cflow.editor.databinding.LayoutCollectionSortItemBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.next.space.cflow.table.ui.base.getDisplayName
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * The table is observed from construction onward, tied to this dialog's lifecycle.
 */
class CollectionSortDialog(private val tableUuid: String) : BottomSheetMenuDialog() {

    private var headerBinding: DialogHeaderTableCollectionSortBinding? = null
    /**
     * Header switch state; true means the rules are active, and each rule's disable is set to its
     * negation on creation and on save.
     */
    private var switchEnable: Boolean = false

    /**
     * List order is both the sort priority and the order of the rule rows.
     */
    private var sortRules: MutableList<SorterDTO> = mutableListOf()
    internal lateinit var tableVO: TableVO

    /**
     * Properties not offered to a new rule: those already used by a rule plus ID_NUMBER columns.
     */
    internal val sortedPropertySet: MutableSet<String> = linkedSetOf()
    internal lateinit var propertyList: List<TablePropertyDTO>

    /**
     * Matched by equality in the click listener and always appended after the rule rows.
     */
    private val createMenu = BottomSheetMenuDialog.Menu(
        DrawableInSkin(R.drawable.ic_add_new),
        getApplicationContext().getString(R.string.collectionsortdialog_kt_str_0)
    )

    init {
        //处理数据更新
        TableRepository.getTableAndObserveChange(tableUuid, getSubNodes = false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(::update)

        // Only the add entry is handled here; rule rows handle clicks through their own controls.
        setOnMenuClickListener { _, menu, _ ->
            if (menu == createMenu) {
                createSortRule()
            }
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogHeaderTableCollectionSortBinding.inflate(parent.layoutInflater, parent, false)
        this.headerBinding = binding

        // update may run before the header exists, when updateSwitch does nothing, so the current
        // state is applied here.
        updateSwitch()
        binding.btnSwitch
            .clicksThrottle()
            .subscribe {
                switchEnable = !switchEnable
                //数据埋点
                DataTrackerUtils.trackEvent("bitable_view_sort_manage", JSONObject().apply {
                    // Sends "on" when enabled, otherwise "off".
                    put("manage_type", switchEnable.takeIf { it }?.let { "on" } ?: "off")
                })
                updateSwitch()
            }

        binding.btnAction
            .clicksThrottle()
            .subscribe {
                // The save is not bound to the dialog lifecycle, so it still runs after dismissal.
                dismissAllowingStateLoss()
                // All rules get the same flag, so turning the switch off keeps the rules but
                // stores them disabled.
                sortRules.forEach {
                    it.disable = !switchEnable
                }
                // Throws if the view has no uuid; a failed save is reported through the error handler.
                TableRepository.updateTableViewFormat(tableVO.collectionView.uuid!!, "sorters", sortRules)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
            }

        return binding.root
    }

    /**
     * Does nothing until onCreateHeaderView has set headerBinding.
     */
    private fun updateSwitch() {
        headerBinding?.apply {
            btnSwitch.isChecked = switchEnable
            btnSwitch.text = switchEnable.takeIf { it }
                ?.let { getApplicationContext().getString(R.string.dialog_header_table_collection_sort_text_2) }
                ?: getApplicationContext().getString(R.string.collectionsortdialog_kt_str_2)
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        setupDragSort()
    }

    /**
     * Rule rows occupy positions 0 until sortRules.size, and the add row, when present, comes
     * after them.
     */
    private fun setupDragSort() {
        val helper = RecycleViewDragHelper(object : SimpleDragCallback() {
            override fun startDragViewHolder(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, event: MotionEvent
            ): IntRange {
                // The add row sits at index sortRules.size or later; an empty range keeps it from
                // being dragged.
                if (viewHolder.absoluteAdapterPosition >= sortRules.size) {
                    return IntRange.EMPTY
                }
                return super.startDragViewHolder(recyclerView, viewHolder, event)
            }

            override fun canDropOver(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, shadowX: Int
            ): Int {
                // The add row does not get the default drop handling; 0 is returned for it
                // instead.
                if (viewHolder.absoluteAdapterPosition >= sortRules.size) {
                    return 0
                }
                return super.canDropOver(recyclerView, viewHolder, shadowX)
            }

            override fun onDrop(
                selectedPosRange: IntRange, selectedPos: Int, dropPos: Int, dropTargetShadowX: Int
            ) {
                // Remove then insert, e.g. [A,B,C] with selectedPos 0 and dropPos 2 becomes [B,C]
                // then [B,C,A]; the rows are then rebuilt to match.
                val item = sortRules.removeAt(selectedPos)
                sortRules.add(dropPos, item)
                updateMenus()
            }
        })
        // menuContainer is the list that holds the menu rows.
        helper.attachToRecyclerView(binding!!.menuContainer)
    }

    /**
     * Picks the first property, in propertyList order, that is not in sortedPropertySet. If there
     * is none, nothing changes. The new rule is ascending, and its disable flag follows the
     * switch.
     */
    private fun createSortRule() {
        var usableProperty: TablePropertyDTO? = null
        for (property in propertyList) {
            if (property.property !in sortedPropertySet) {
                usableProperty = property
                break
            }
        }
        if (usableProperty == null) {
            return
        }
        sortRules.add(SorterDTO().apply {
            property = usableProperty.property
            direction = SorterDTO.Direction.ASC
            disable = !switchEnable
        })
        // Marks the property as used so the next create picks a different one.
        sortedPropertySet += usableProperty.property!!
        updateMenus()
        //数据埋点
        DataTrackerUtils.trackEvent("bitable_view_sort_manage", JSONObject().apply {
            put("manage_type", "create")
        })
    }

    /**
     * Removes the rule by equality and frees its property for a later create.
     */
    internal fun deleteSortRule(sorterDTO: SorterDTO) {
        sortRules.remove(sorterDTO)
        sortedPropertySet.remove(sorterDTO.property)
        updateMenus()
        //数据埋点
        DataTrackerUtils.trackEvent("bitable_view_sort_manage", JSONObject().apply {
            put("manage_type", "delete")
        })
    }

    /**
     * tableVO is replaced on every emission, so bound rows read the latest schema.
     */
    private fun update(tableVO: TableVO) {
        this.tableVO = tableVO

        // Stored sorters are loaded only on the first emission, so later updates do not overwrite
        // unsaved local edits.
        if (!hasInit) {
            hasInit = true
            //只初始化一次
            tableVO.collectionView.format?.sorters?.let { sorters ->
                sortRules.clear()
                sortRules.addAll(sorters)
                sorters.forEach {
                    sortedPropertySet += it.property!!
                }
            }
            tableVO.schemaMap.forEach { (property, schema) ->
                if (schema.type == CollectionSchemaType.ID_NUMBER) {
                    //图鉴内置字段也需要排除
                    sortedPropertySet += property
                }
            }
            // On if at least one stored rule has disable exactly false; with no rules, or only
            // null flags, it stays off.
            switchEnable = sortRules.any { it.disable == false }
            updateSwitch()
        }

        propertyList = tableVO.collectionView.getCurrentPropertyList()

        updateMenus()
    }

    /**
     * Clears and re-adds every row: rules in list order, then the add entry.
     */
    internal fun updateMenus() {
        clearMenus()

        // Before the first update, no rule rows are added.
        if (hasInit) {
            sortRules.forEach { sorterDTO ->
                addMenu(BottomSheetMenuDialog.Menu(
                    null,
                    "",
                    data = sorterDTO,
                    type = MENU_TYPE_SORT_ITEM
                ))
            }
        }

        // Shown only while there are more properties than rules, e.g. 5 properties and 5 rules
        // hides it.
        if (propertyList.size > sortRules.size) {
            addMenu(createMenu)
        }

        notifyMenusChanged()
    }

    private var hasInit: Boolean = false

    /**
     * Rule rows get the custom holder; every other type falls back to the default.
     */
    override fun onCreateMenuHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        when (viewType) {
            MENU_TYPE_SORT_ITEM -> {
                return CollectionSortMenuHolder(parent)
            }
        }
        return super.onCreateMenuHolder(parent, viewType)
    }

    inner class CollectionSortMenuHolder(
        parent: ViewGroup,
        val binding: LayoutCollectionSortItemBinding = LayoutCollectionSortItemBinding.inflate(
            parent.layoutInflater, parent, false
        )
    ) : MenuHolder(binding.root) {

        /**
         * Reads the schema from currentBlock. If the schema, property, type or direction is
         * missing, the row is left unbound.
         */
        override fun onBindMenu(menu: Menu) {
            val sorterDTO = menu.data as SorterDTO
            val schemaMap = tableVO.currentBlock.data?.schema ?: return
            val property = schemaMap[sorterDTO.property] ?: return
            val collectionSchemaType = property.type ?: return
            val sorterDTODirection = sorterDTO.direction ?: return

            binding.iconProperty.setImageDrawable(collectionSchemaType.getIconRes())
            binding.propertyName.text = property.name ?: ""

            // Each bind subscribes new handlers that carry this row's rule and the dialog.
            binding.titleGroup
                .clicksThrottle()
                .subscribe(CollectionSortDialogPropertyPickerClick(this@CollectionSortDialog, sorterDTO))

            binding.sortDirection.text = sorterDTODirection.getDisplayName(collectionSchemaType)
            binding.sortDirection
                .clicksThrottle()
                .subscribe(
                    CollectionSortDialogDirectionPickerClick(sorterDTO, collectionSchemaType, this@CollectionSortDialog)
                )

            binding.delete
                .clicksThrottle()
                .subscribe(CollectionSortDialogDeleteRuleClick(this@CollectionSortDialog, sorterDTO))
        }
    }

    companion object {
        /**
         * View type that marks a row as a sort rule.
         */
        private const val MENU_TYPE_SORT_ITEM = 1
    }
}
