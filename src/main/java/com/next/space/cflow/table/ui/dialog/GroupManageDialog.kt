/*
 * Provides a bottom-sheet editor for how a table view is grouped: the group-by property, the level
 * or number range, the group sort, empty-group hiding, board column colours, and each group's
 * visibility and manual order. All edits go to a Gson deep copy of the collection view. The
 * TableVO's own view is left unchanged until the action button writes the group-by config and
 * group list through TableRepository. groupsMap holds the groups being edited.
 * updateGroupsShowState splits it into visibleGroups and hideGroups, and updateMenus turns those
 * two lists into menu sections. Header controls and sub-dialogs change groupBy or groupsMap, then
 * call updateHeaderUi and updateGroupsShowState to redraw.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.block.model.table.GroupLevel
import com.next.space.block.model.table.GroupSortType
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.DialogHeaderBoardGroupManageBinding
import com.next.space.cflow.editor.databinding.LayoutBoardGroupManageSubHeaderBinding
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableGroup
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.CollectionViewGroupHandler
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import com.next.space.cflow.table.ui.adapter.SimpleTextAdapter
import com.next.space.cflow.table.ui.base.displayName
import com.next.space.cflow.table.ui.base.getCurrentGroupBy
import com.next.space.cflow.table.ui.base.getCurrentGroupByFieldName
import com.next.space.cflow.table.ui.base.getCurrentGroups
import com.next.space.cflow.table.ui.base.getCurrentGroupsFieldName
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.next.space.cflow.table.ui.base.getDisplayName
import com.next.space.cflow.table.ui.base.getSupportedGroupLevels
import com.next.space.cflow.table.ui.base.getSupportedGroupSortTypes
import com.next.space.cflow.table.ui.base.isSupportGroupBy
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.table.ui.tablelayout.getIcon
import com.next.space.cflow.table.ui.tablelayout.getSwitchIcon
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.ranges.IntRange

/**
 * isCollectionGroup selects which grouping of the view is edited: it picks the group-by config and
 * groups through getCurrentGroupBy and getCurrentGroups, the source map in tableVO, and the field
 * names used when saving.
 */
class GroupManageDialog(internal var tableVO: TableVO, private val isCollectionGroup: Boolean) : BottomSheetMenuDialog() {
    internal val schemas = tableVO.schemaMap
    /**
     * True only when editing the collection grouping of a board view; it switches the header
     * titles, hides the colour option and adds the delete menu entry.
     */
    internal val isBoardSubGroup = isCollectionGroup && tableVO.collectionView.type == ViewType.BOARD
    /**
     * Serializing and parsing back yields an independent copy, so groupBy and the group configs
     * taken from it can be mutated freely while tableVO.collectionView stays as it was if the
     * dialog is closed without saving.
     */
    private val newView: CollectionViewDTO = tableVO.collectionView.let {
        val gson = GsonFactory.createGson(false, false)
        gson.fromJson<CollectionViewDTO>(gson.toJson(it), GroupManageDialogViewTypeToken().type)
    }
    private var headerBinding: DialogHeaderBoardGroupManageBinding? = null
    /**
     * Read from newView, so every edit made here lands in the copy; this is the object the action
     * button saves.
     */
    internal var groupBy = newView.getCurrentGroupBy(isCollectionGroup)
    /**
     * Effective schema type of the group-by property as resolved by getComplexPropertyValueType;
     * when it is null, updateHeaderUi hides the level and sort rows and their pickers offer
     * nothing.
     */
    private fun getRealSchemaType(): CollectionSchemaType?{
        return getComplexPropertyValueType(tableVO.currentBlock,schemas[groupBy.property ?: ""], groupBy.property)
    }
    private fun getBoardColor(): Boolean {
        // A null setting counts as enabled, so only an explicit false turns column colours off.
        return groupBy.enableBoardColorColumns != false
    }
    private fun setBoardColor(value: Boolean){
        groupBy.enableBoardColorColumns = value
    }
    /**
     * Keyed by group value. Each TableGroup is copied with its group replaced by the matching
     * config from newView, where a null value is matched under "". When no config matches, it gets
     * a Gson deep copy of its own group, so flags set later never reach the groups held by
     * tableVO. With no grouped data the map starts empty.
     */
    internal var groupsMap: Map<String, TableGroup> = run {
        val grouped = when {
            isCollectionGroup -> {
                tableVO.collectionGroups?.groupMap
            }
            else -> {
                tableVO.boardGroups?.groupMap
            }
        } ?: mutableMapOf<String,TableGroup>()
        val config = newView.getCurrentGroups(isCollectionGroup)
        val keyGroups = config.associateBy { it.value ?: "" }
        grouped.mapValuesTo(mutableMapOf()) {
            it.value.copy(group=keyGroups[it.key]?:run {
                val gson = GsonFactory.createGson(false, false)
                gson.fromJson<CollectionViewGroup>(gson.toJson(it.value.group), GroupManageDialogGroupTypeToken().type)
            })
        }
    }

    /**
     * Properties of the view that have a schema supporting grouping. For collection grouping an
     * empty string is put first, which updateGroupBy treats as no grouping because "" has no
     * schema.
     */
    internal var candidateGroupByProperties = run {
        val list = newView.getCurrentPropertyList().asSequence().filter {
             val property = schemas[it.property]
            property != null && property.isSupportGroupBy()
        }.mapNotNull { it.property }.toMutableList()
        if(isCollectionGroup){
            list.add(0,"")
        }
        list
    }
    /**
     * Both lists are assigned only by updateGroupsShowState, which the init block runs, so they
     * are set before the header, menus or drag callback read them.
     */
    internal lateinit var visibleGroups: MutableList<TableGroup>
    internal lateinit var hideGroups: MutableList<TableGroup>

    init {
        updateGroupsShowState()
    }

    /**
     * Falls back to the localized "none" text when the id is null or has no schema, such as the
     * empty entry used for collection grouping.
     */
    internal fun getGroupByDisplayName(propertyId: String?):String{
        return schemas[propertyId]?.name?:getApplicationContext().getString(R.string.none)
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val layoutInflater = parent.layoutInflater
        val headerBinding = DialogHeaderBoardGroupManageBinding.inflate(layoutInflater, parent, false)
        if(isBoardSubGroup){
            headerBinding.title.text = getApplicationContext().getString(R.string.groupmanagedialog_kt_str_0)
            headerBinding.labelGroupBy.text = getApplicationContext().getString(R.string.groupmanagedialog_kt_str_1)
        }else{
            headerBinding.title.text = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_0)
            headerBinding.labelGroupBy.text = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_3)
        }
        // A null hideEmptyGroups counts as off, so the first tap turns it on. Turning it on marks
        // every group emptyHidden; turning it off leaves those flags as they are. The groups are
        // then passed to getCollectionViewGroupLocalVisible and regrouped, so the sections follow
        // their _localMemoryVisible flags.
        headerBinding.switchHideEmptyGroup.clicksThrottle().subscribe {
            groupBy.hideEmptyGroups = groupBy.hideEmptyGroups != true
            headerBinding.switchHideEmptyGroup.setImageDrawable(groupBy.hideEmptyGroups.getSwitchIcon())
            if(groupBy.hideEmptyGroups == true){
                groupsMap.values.forEach {
                    it.group.emptyHidden = true
                }
            }
            CollectionViewGroupHandler.getCollectionViewGroupLocalVisible(groupBy,groupsMap.values)
            updateGroupsShowState()
        }
        // Colour columns are offered only for the main grouping of a board view, never for its
        // sub-grouping.
        headerBinding.groupColorContainer.visibility = if (tableVO.collectionView.type ==ViewType.BOARD && !isBoardSubGroup) View.VISIBLE else View.GONE
        headerBinding.switchGroupColor.setImageDrawable(getBoardColor().getSwitchIcon())
        headerBinding.switchGroupColor.clicksThrottle().subscribe {
            setBoardColor(!getBoardColor())
            headerBinding.switchGroupColor.setImageDrawable(getBoardColor().getSwitchIcon())
        }
        headerBinding.icon.setImageDrawable(tableVO.collectionView.type.getIcon())
        headerBinding.tvViewName.text = tableVO.collectionView.getDisplayName()
        // Saves the edited groupBy and the group configs under the field names of the chosen
        // grouping, visible groups first in their current order, then hidden ones. The write runs
        // on the io scheduler with no result handling, and the dialog closes at once without
        // waiting for it.
        headerBinding.btnAction.clicksThrottle().subscribe {
            TableRepository.updateTableViewFormatMultiFields(tableVO.collectionView.uuid!!,
                Pair(tableVO.collectionView.getCurrentGroupByFieldName(isCollectionGroup), groupBy),
                Pair(tableVO.collectionView.getCurrentGroupsFieldName(isCollectionGroup), (visibleGroups.map { it.group }+hideGroups.map { it.group })),
            ).subscribeOn(Schedulers.io()).subscribe()
            dismissAllowingStateLoss()
        }
        headerBinding.valueGroupBy.clicksThrottle().subscribe(GroupManageDialogGroupByClick(this))
        headerBinding.valueGroupLevel.clicksThrottle().subscribe {
            val realSchemaType = getRealSchemaType()
            // Number properties are grouped by a start-end range edited in its own dialog, which
            // receives groupBy itself. Other types choose from their supported group levels, and
            // no picker opens when the type has none.
            if(realSchemaType == CollectionSchemaType.NUMBER){
                val numberRangeDialog = GroupNumberRangeEditDialog(this.groupBy)
                numberRangeDialog.componentObservable.subscribe(GroupManageDialogNumberRangeResultHandler(this))
                numberRangeDialog.show(childFragmentManager,GroupManageDialog::class.simpleName)
            }else{
                val groupLevels = realSchemaType?.let { it.getSupportedGroupLevels() }
                if(!groupLevels.isNullOrEmpty()){
                    val options = groupLevels.map { it to it.displayName }
                    // Preselects the current level when it is one of the options; otherwise
                    // nothing is preselected.
                    val selectedTags = options.firstOrNull { it.first == groupBy.groupLevel }?.run { listOf(this) }
                    val singleSelecteDialog = CommonSelectionDialog(
                        {listOf(options.toObservable())},
                        SimpleTextAdapter(),
                        selectedTags,
                        title = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_5)
                    )
                    singleSelecteDialog.show(childFragmentManager, GroupManageDialog::class.simpleName)
                    singleSelecteDialog.componentObservable.subscribe(GroupManageDialogGroupLevelPickHandler(this))
                }
            }
        }
        // Same flow as the level picker, with options labelled for the schema type and the current
        // sort preselected when present.
        headerBinding.valueGroupSort.clicksThrottle().subscribe {
            val realSchemaType = getRealSchemaType()
            val groupSortTypes = realSchemaType?.let { it.getSupportedGroupSortTypes() }
            if(!groupSortTypes.isNullOrEmpty()){
                val options = groupSortTypes.map { it to it.getDisplayName(realSchemaType) }
                val selectedTags = options.firstOrNull { it.first ==  groupBy.sort}?.run { listOf(this) }
                val singleSelecteDialog = CommonSelectionDialog(
                    {listOf(options.toObservable())},
                    SimpleTextAdapter(),
                    selectedTags,
                    title = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_6)
                )
                singleSelecteDialog.show(childFragmentManager, GroupManageDialog::class.simpleName)
                singleSelecteDialog.componentObservable.subscribe(GroupManageDialogGroupSortPickHandler(this))
            }
        }
        // The binding is stored before updateHeaderUi, which does nothing while it is null.
        // setupDragSort dereferences the base dialog's binding with !!, so that binding must exist
        // by this point.
        this.headerBinding = headerBinding
        updateHeaderUi()
        updateGroupsShowState()
        setupDragSort()
        return headerBinding.root
    }


    /**
     * Returns immediately until onCreateHeaderView has stored the header binding, so updateGroupBy
     * and the result handlers may call it before the header is built.
     */
    internal fun updateHeaderUi() {
        val headerBinding = headerBinding?:return
        headerBinding.valueGroupBy.text = getGroupByDisplayName(groupBy.property)
        val realSchemaType = getRealSchemaType()
        if(realSchemaType == CollectionSchemaType.NUMBER){
            headerBinding.groupLevelContainer.makeVisible()
            // Shows the range as the formatted start, a hyphen, then the formatted end.
            headerBinding.valueGroupLevel.text = NumberFormatUtils.getNumberTextDefault(groupBy.start) + "-" + NumberFormatUtils.getNumberTextDefault(groupBy.end)
        }else{
            val groupLevels = realSchemaType?.let { it.getSupportedGroupLevels() }
            if(!groupLevels.isNullOrEmpty()){
                headerBinding.groupLevelContainer.makeVisible()
                // An unset level displays the first supported level.
                headerBinding.valueGroupLevel.text = (groupBy.groupLevel?:groupLevels[0]).displayName
            }else{
                headerBinding.groupLevelContainer.makeGone()
            }
        }
        val groupSorts = realSchemaType?.let { it.getSupportedGroupSortTypes() }?: listOf()
        // The sort row appears only when there is a real choice: with a single supported sort type
        // it stays hidden. An unset sort displays the first type.
        headerBinding.groupSortContainer.visibility = if(groupSorts.size>1) View.VISIBLE else View.GONE
        headerBinding.valueGroupSort.text = (groupBy.sort?:groupSorts.firstOrNull())?.getDisplayName(realSchemaType)
        headerBinding.switchHideEmptyGroup.setImageDrawable(groupBy.hideEmptyGroups.getSwitchIcon())
    }

    /**
     * 可拖拽
     * */
    private fun setupDragSort() {
        // Drag rules: reordering works only under manual sort, only group rows move, and a row may
        // only be dropped inside the section it started in.
        RecycleViewDragHelper(object : SimpleDragCallback() {
            private var startGroupIndex=-1
            override fun startDragViewHolder(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                event: MotionEvent
            ): IntRange {

                // An empty range refuses the drag. The section of the dragged row is recorded for
                // canDropOver and onDrop.
                if(groupBy.sort != GroupSortType.MANUAL){
                    return IntRange.EMPTY
                }
                return if (viewHolder is MenuHolder && viewHolder.menu != null) {
                    if (!viewHolder.menu!!.isGroupHeader) {
                        startGroupIndex = viewHolder.menu!!.groupIndex
                        super.startDragViewHolder(recyclerView, viewHolder, event)
                    }else{
                        IntRange.EMPTY
                    }
                }else{
                    IntRange.EMPTY
                }
            }

            override fun canDropOver(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                shadowX: Int
            ): Int {
                if (viewHolder is MenuHolder && viewHolder.menu != null && !viewHolder.menu!!.isGroupHeader) {
                    // Targets outside the starting section return 0, which rejects the drop there.
                    if (viewHolder.menu!!.groupIndex == this.startGroupIndex) {
                        return super.canDropOver(recyclerView, viewHolder, shadowX)
                    }
                }
                return 0
            }
            override fun onDrop(
                selectedPosRange: IntRange,
                selectedPos: Int,
                dropPos: Int,
                dropTargetShadowX: Int
            ) {
                // Converts menu positions into list indices by skipping the rows above the
                // section. For section index 0, only its header precedes it, giving an offset of
                // -1. Otherwise the visible header, every visible item and the hidden header do.
                // Example: with 3 visible groups the first hidden item sits at position 5, and 5 +
                // (-2 - 3) = 0.
                val realOffset = if (startGroupIndex == 0) -1 else (-2 - visibleGroups.size)

                val changingList = if (startGroupIndex == 0) visibleGroups else hideGroups

                val item = changingList.removeAt(selectedPos + realOffset)
                changingList.add(dropPos + realOffset, item)
                // Rebuilds the menus from the reordered lists. groupsMap keeps its own order, and
                // a later updateGroupsShowState rebuilds both lists from that order.
                updateMenus()
            }
        }).attachToRecyclerView(binding!!.menuContainer)
    }
    /**
     * 更新分组字段
     * */
    internal fun updateGroupBy(newGroupBy: String){//空表示默认分组
        // Mutates the groupBy inside newView and clears the copy's stored group configs, so groups
        // are rebuilt for the new property and the old configs are not saved with it.
        groupBy.property = newGroupBy
        newView.getCurrentGroups(isCollectionGroup).clear()
        // Only a property present in the schema is grouped; "" or an unknown id clears the groups
        // at once. Otherwise group items are computed on the computation scheduler from newView
        // and the row blocks. An empty result becomes an empty map, and the subscription is bound
        // to this dialog through bindLifecycle.
        if(tableVO.schemaMap[newGroupBy] != null) {
            TableRepository.getGroupItems(
                tableVO.currentBlock,
                newView,
                tableVO.rowPageBlocks,
                isCollectionGroup
            )
                .map(GroupManageDialogGroupMapExtractor)
                .defaultIfEmpty(mutableMapOf())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(),false)
                .bindLifecycle(this)
                .subscribe {
                    groupsMap = it
                    updateHeaderUi()
                    updateGroupsShowState()
                }
        }else{
            groupsMap = mutableMapOf()
            updateHeaderUi()
            updateGroupsShowState()
        }
    }

    /**
     * Splits groups by _localMemoryVisible: only true counts as visible, so false and null both go
     * to the hidden list. Each list follows groupsMap's iteration order, replacing any earlier
     * drag order in the lists.
     */
    internal fun updateGroupsShowState(){
        val map = mutableMapOf<Boolean,MutableList<TableGroup>>()
        groupsMap.values.forEach {
            map.getOrPut(it.group._localMemoryVisible == true){ mutableListOf() }.add(it)
        }
        visibleGroups = map[true].toMutableListOrCast()
        hideGroups = map[false].toMutableListOrCast()
        updateMenus()
    }
    override fun onCreateMenuHolder(
        parent: ViewGroup,
        viewType: Int
    ): MenuHolder {
        // Header rows and group rows get their own holders; any other type falls back to the base
        // holder.
        return when(viewType){
            MENU_TYPE_HIDE_GROUP_HEADER,MENU_TYPE_VISIBLE_GROUP_HEADER ->{
                GroupHeaderHolder(parent,viewType)
            }
            MENU_TYPE_GROUP_ITEM -> {
                SelectTagHolder(parent)
            }
            else -> super.onCreateMenuHolder(parent, viewType)
        }
    }

    /**
     * Rebuilds the whole list: a visible section, then a hidden section, each with a header row
     * and each skipped when empty. This layout is what onDrop's offsets assume.
     */
    internal fun updateMenus(){
        clearMenus()
        if(visibleGroups.isNotEmpty()){
            addMenuGroupItems(
                visibleGroups.map {
                    Menu(null, it.group.value ?: "", DrawableInSkin(R.drawable.ic_menu_visible), it, MENU_TYPE_GROUP_ITEM)
                },groupHeader = Menu(null, getApplicationContext().getString(R.string.layout_board_group_manage_sub_header_text_0), type = MENU_TYPE_VISIBLE_GROUP_HEADER)
            )
        }
        if(hideGroups.isNotEmpty()){
            addMenuGroupItems(
                hideGroups.map {
                    Menu(null, it.group.value ?: "", DrawableInSkin(R.drawable.ic_menu_hidden), it, MENU_TYPE_GROUP_ITEM)
                },groupHeader = Menu(null, getApplicationContext().getString(R.string.groupmanagedialog_kt_str_8), type = MENU_TYPE_HIDE_GROUP_HEADER)
            )
        }
        // For board sub-grouping, a delete entry is added while any group exists. It removes the
        // sub-grouping by switching the property to "".
        if(isBoardSubGroup && (hideGroups.isNotEmpty() || visibleGroups.isNotEmpty())) {
            addMenu(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_menu_delete),
                    text = getApplicationContext().getString(R.string.delete),
                    onClickListener = {
                        updateGroupBy("")
                    }
                ))
        }
        notifyMenusChanged()
    }

    /**
     * The binding is created in the default argument so its root can be handed to MenuHolder as
     * the row view.
     */
    inner class GroupHeaderHolder(parent:ViewGroup, val viewType: Int, val binding: LayoutBoardGroupManageSubHeaderBinding=LayoutBoardGroupManageSubHeaderBinding.inflate(parent.layoutInflater,parent,false)):MenuHolder(binding.root){

        override fun onBindMenu(menu: Menu) {
            binding.tvTitle.text = menu.text
            // The header's action button reads as hide-all in the visible section and show-all in
            // the hidden one, each wired to its own click handler.
            when(viewType){
                MENU_TYPE_VISIBLE_GROUP_HEADER ->{
                    binding.hideAll.text = getApplicationContext().getString(R.string.layout_board_group_manage_sub_header_text_1)
                    binding.hideAll.clicksThrottle().subscribe(GroupManageDialogHideAllClick(this@GroupManageDialog))
                }
                MENU_TYPE_HIDE_GROUP_HEADER ->{
                    binding.hideAll.text = getApplicationContext().getString(R.string.groupmanagedialog_kt_str_10)
                    binding.hideAll.clicksThrottle().subscribe(GroupManageDialogShowAllClick(this@GroupManageDialog))
                }
            }
        }

    }

    inner class SelectTagHolder(parent: ViewGroup) :CommonMenuHolder(parent){
        init {
            // Adds 16dp horizontal padding to the common menu row.
            binding.root.setPadding(getDp(16),0,getDp(16),0)
        }
        override fun onBindMenu(menu: Menu) {
            super.onBindMenu(menu)
            val commonMenuItemTv = binding.commonMenuItemTv
            // updateMenus builds rows of this type only with TableGroup data, so the cast matches.
            val tableGroup = menu.data as TableGroup
            val group = tableGroup.group
            val schemaDTO = schemas[groupBy.property]
            // Groups without a value are labelled as "none" followed by the group-by property's
            // name. Other groups render through TableGroup.show with the property's schema.
            if(group.value.isNullOrEmpty()){
                val none = context?.getString(R.string.none)
                commonMenuItemTv.text = none + " "+ (schemaDTO?.name?:"")
            }else{
                tableGroup.show(
                    commonMenuItemTv,
                    schemaDTO
                )
            }
            val commonMenuItemRightBtn = binding.commonMenuItemRightBtn
            commonMenuItemRightBtn.clicksThrottle()
                .subscribe(GroupManageDialogGroupVisibilityToggle(group,this@GroupManageDialog,tableGroup))
        }
    }
    companion object{
        /**
         * Row types for the two section headers and the group rows, matched in onCreateMenuHolder
         * and GroupHeaderHolder.
         */
        private const val MENU_TYPE_VISIBLE_GROUP_HEADER=1
        private const val MENU_TYPE_HIDE_GROUP_HEADER=2
        private const val MENU_TYPE_GROUP_ITEM=3
    }
}
