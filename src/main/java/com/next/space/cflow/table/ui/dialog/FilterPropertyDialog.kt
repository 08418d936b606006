/*
 * Edits one level of a table view's filter as a bottom sheet of menu rows: a list of
 * single-property rules and nested groups, joined by one group operator. Without an input group,
 * the dialog works on a Gson deep copy of the view's filter, and only its done button writes that
 * copy back through TableRepository. With an input group, the dialog edits the caller's group
 * object in place. updateMenus rebuilds every row from currentfilters, and onCreateMenuHolder
 * picks a custom holder for each value row by its menu type. Picker dialogs report back through
 * handler objects that receive the filter and this dialog. Nested groups open another instance one
 * level deeper, and the parent redraws when that child is destroyed.
 */
package com.next.space.cflow.table.ui.dialog

import android.graphics.Color
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.project.com.editor_provider.widget.TagColor
import android.text.InputType
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.isGone
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionBaseFilterDTO
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.CollectionFilterDTO.FieldOperator
import com.next.space.block.model.table.CollectionFilterGroupDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.FilterType
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockRollupFunction
import com.next.space.cflow.editor.common.BlockRollupFunction.getRollupTable
import com.next.space.cflow.editor.common.rollupShowOriginValues
import com.next.space.cflow.editor.databinding.DialogHeaderTablePropertiesFilterBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemPersonBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemRelationBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemSelectableBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemSubtitleBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemTextBinding
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.common.filterValueToIds
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.CollectionViewFilter
import com.next.space.cflow.table.repo.CollectionViewFilter.getDisplayName
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.formatDateRange
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import com.next.space.cflow.table.repo.parseDateRangeToSegmentPair
import com.next.space.cflow.table.ui.adapter.SimpleTextAdapter
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

/**
 * When inputFilterGroup is given, that object is edited directly, so the parent dialog's list sees
 * every change. deep counts nesting levels from 0 at the top. A non-empty groupTitle replaces the
 * header title.
 */
class FilterPropertyDialog(
    internal val tableVO: TableVO,
    inputFilterGroup: CollectionFilterGroupDTO? = null,
    val deep: Int = 0,
    val groupTitle: String? = null
) : BottomSheetMenuDialog() {

    /**
     * For the top-level dialog this is a copy, so edits leave the view's own filter untouched
     * until the done button saves it; for a sub group it is the parent's object.
     */
    internal var currentFilterGroup: CollectionFilterGroupDTO

    /**
     * True for nested groups: their header hides the enable switch, and done only dismisses
     * without saving.
     */
    private val isEditSubFilterGroup: Boolean
    /**
     * Holds the same list object as currentFilterGroup.filters, so every add or remove here
     * changes the group itself.
     */
    private val currentfilters: MutableList<CollectionBaseFilterDTO>

    /**
     * Set when a text value field gains focus, and run by the header done button so text typed
     * into a still-focused field is stored. It keeps the closure of the last field that was
     * focused.
     */
    private var onDoneListener: (() -> Unit)? = null

    init {
        // The decision rests only on whether a group was passed in, not on its content.
        this.isEditSubFilterGroup = inputFilterGroup != null

        // without an input group, edit a deep copy of the view's filter
        currentFilterGroup = inputFilterGroup
            ?: tableVO.collectionView.format?.filter?.let { filter ->
                val gson = GsonFactory.createGson(false, false)
                // Serialising and parsing back gives a deep copy; the type token supplies the
                // generic type Gson needs to rebuild the group.
                gson.fromJson<CollectionFilterGroupDTO>(
                    gson.toJson(filter),
                    FilterPropertyDialogFilterGroupTypeToken().type
                )
            }
                    ?: CollectionFilterGroupDTO()

        // The list is cast to MutableList below and then mutated, so a read-only list is swapped
        // for the result of toMutableListOrCast first.
        if (currentFilterGroup.filters !is MutableList<*>) {
            currentFilterGroup.filters = currentFilterGroup.filters.toMutableListOrCast()
        }
        // Defaults to AND so that updateGroupOperator, which force-unwraps the operator, never
        // meets null.
        if (currentFilterGroup.operator == null) currentFilterGroup.operator =
            CollectionFilterGroupDTO.GroupOperator.AND
        // A group with no stored flag starts switched off; updateSwitch shows only disable ==
        // false as on.
        if (currentFilterGroup.disable == null) currentFilterGroup.disable = true

        // The root of this dialog is always treated as a group, whatever type it was stored with.
        if (currentFilterGroup.type != FilterType.GROUP) currentFilterGroup.type = FilterType.GROUP

        // Elements are rules or groups, both CollectionBaseFilterDTO, and the check above ensures
        // the list is mutable.
        @Suppress("UNCHECKED_CAST")
        currentfilters = currentFilterGroup.filters as MutableList<CollectionBaseFilterDTO>

        // Nested groups are always enabled, because their switch is hidden and cannot turn them
        // on.
        if (isEditSubFilterGroup) {
            currentFilterGroup.disable = false
        }

        // Rows for the operator and the rollup mode carry no click handler of their own; their
        // clicks land in onMenuClick by menu type.
        setOnMenuClickListener { _, menu, _ ->
            onMenuClick(menu)
        }
    }

    /**
     * Does nothing unless the row's data is a single rule whose property still exists in the
     * current block's schema.
     */
    private fun onMenuClick(menu: Menu) {
        val filterDTO = menu.data as? CollectionFilterDTO ?: return
        val block = tableVO.currentBlock
        val blockData = block.data ?: return
        val schemaDTO = (blockData.schema ?: return)[filterDTO.property] ?: return

        when (menu.type) {
            MENU_TYPE_FILTER_TYPE -> {
                // A derived value type from getComplexPropertyValueType wins; otherwise the schema
                // type, which must be non-null here, is used.
                val filterValueType =
                    getComplexPropertyValueType(block, schemaDTO, filterDTO.property)
                        ?: schemaDTO.type!!

                // The operator is force-unwrapped, but createSubMenus only builds this row for
                // rules whose operator is non-null.
                val dialog = CollectionFilterOperateTypeChooseDialog(
                    filterValueType,
                    filterDTO.operator!!,
                )
                dialog.show(childFragmentManager, CollectionFilterOperateTypeChooseDialog::class.simpleName)
                // The handler gets both the rule and this dialog, so it can apply the picked
                // operator and redraw.
                dialog.componentObservable.subscribe(FilterPropertyDialogOperatorPickHandler(filterDTO, this))
            }

            MENU_TYPE_ROLLUP_FILTER_MODE -> {
                // Offered only for rollups that show their original values, where a rule can match
                // any, every or none of the rolled-up values.
                val allMode = listOf(
                    CollectionFilterDTO.Mode.ANY,
                    CollectionFilterDTO.Mode.EVERY,
                    CollectionFilterDTO.Mode.NONE,
                )
                // Each option is paired with its label; the rule's current mode is pre-checked
                // when it matches one of the three modes.
                val optionsSet = allMode.map {
                    it to it.getDisplayName()
                }
                val dialog = CommonSelectionDialog(
                    optionsSet.toLoaderFilterBy(null),
                    SimpleTextAdapter(),
                    optionsSet.firstOrNull { it.first == filterDTO.mode }?.let { listOf(it) },
                    title = getApplicationContext().getString(R.string.dialog_collection_filter_operate_type_choose_text_0)
                )
                dialog.show(childFragmentManager, "rollup-up-filter-mode")
                dialog.componentObservable.subscribe(FilterPropertyDialogModePickHandler(filterDTO, this))
            }

            else -> {}
        }
    }

    /**
     * A new rule defaults to the title property with the IN operator. It is appended last, so it
     * becomes the highest-numbered condition.
     */
    private fun createFilter() {
        CollectionFilterDTO().also {
            it.property = "title"
            it.propertyType = CollectionSchemaType.TITLE
            it.operator = FieldOperator.IN
            it.type = FilterType.FILTER
            currentfilters.add(it)
        }
        updateMenus()
    }

    /**
     * Clears and rebuilds every row from currentfilters. Called after each change, after the
     * header is built, and when a child group dialog is destroyed.
     */
    internal fun updateMenus() {
        clearMenus()

        // Drops groups left with no rules. For example, after adding a group and closing its
        // dialog without a rule, the group is removed here when the parent redraws.
        currentfilters.removeAll {
            (it is CollectionFilterGroupDTO && it.filters.isNullOrEmpty())
        }

        // Conditions are numbered from 1, so the third entry gets header number 3; each entry's
        // rows are added under its numbered header.
        currentfilters.forEachIndexed { index, filter ->
            val menu = Menu(
                icon = null,
                text = getString(R.string.filter_condition_with_no, index + 1),
                type = MENU_TYPE_RULE_SUB_TITLE
            )

            // Entries that are neither a rule nor a group get no rows, and their header is never
            // added.
            when (filter) {
                is CollectionFilterGroupDTO -> {
                    val groupMenus = createFilterGroupMenus(filter)
                    addMenuGroupItems(items = groupMenus, groupHeader = menu)
                }

                is CollectionFilterDTO -> {
                    val filterMenus = createSubMenus(filter)
                    addMenuGroupItems(items = filterMenus, groupHeader = menu)
                }
            }
        }
        // The trailing rows sit outside any header: add a rule, and optionally add a group.
        val menuList = mutableListOf<Menu>()
        menuList += Menu(
            icon = DrawableInSkin(R.drawable.ic_add_new),
            text = getApplicationContext().getString(R.string.filterpropertydialog_kt_str_0),
            onMenuClick = {
                DataTrackerUtils.trackEvent(
                    "bitable_view_filter_manage",
                    JSONObject().apply { put("manage_type", "create") })

                createFilter()
            }
        )
        // Levels 0 and 1 may add groups, but a dialog at level 2 may not, so nesting stops at
        // three levels of dialogs.
        if (deep < 2) {
            menuList += Menu(
                icon = DrawableInSkin(R.drawable.ic_add_filter_group),
                text = getApplicationContext().getString(R.string.filterpropertydialog_kt_str_1),
                onMenuClick = {
                    editFilterGroup(null)
                }
            )
        }
        // Only added after all numbered groups, so the add rows always come last.
        addMenuGroupItems(menuList) // add to root(have no root menu)

        // Called once after the whole list is rebuilt, not per row.
        notifyMenusChanged()
    }

    /**
     * A nested group shows as two rows: a title naming its rules with a count, which opens the
     * group, and a delete row.
     */
    private fun createFilterGroupMenus(filterGroupDTO: CollectionFilterGroupDTO): List<Menu> {
        val menus = mutableListOf<Menu>()

        val title = filterGroupDTO.getDisplayName()
        // Counts direct children only, so a nested group inside counts as one; a null list shows
        // "0".
        val text = filterGroupDTO.filters?.size?.toString() ?: "0"

        menus += Menu(
            icon = null,
            text = title,
            subText = text,
            subIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
            data = filterGroupDTO,
            type = MENU_TYPE_TITLE,
            onMenuClick = {
                editFilterGroup(filterGroupDTO)
            }
        )

        menus += Menu(
            icon = DrawableInSkin(R.drawable.ic_menu_delete_24px),
            text = getApplicationContext().getString(R.string.delete),
            data = filterGroupDTO,
            type = MENU_TYPE_DELETE,
            onMenuClick = {
                removeFilter(filterGroupDTO)
            }
        )

        return menus
    }

    /**
     * With null, a new empty, enabled AND group is created and appended before its dialog opens.
     * If the user adds nothing, updateMenus later removes it again.
     */
    private fun editFilterGroup(filterGroup: CollectionFilterGroupDTO?) {
        val filterGroupDTO = filterGroup ?: CollectionFilterGroupDTO().also {
            it.type = FilterType.GROUP
            it.disable = false
            it.operator = CollectionFilterGroupDTO.GroupOperator.AND
            it.filters = mutableListOf()
            currentfilters.add(it)
        }
        // The one-based position goes into the child's title. For example, a group at index 1 gets
        // number 2, and a group not found gets size + 1.
        var index = currentfilters.indexOf(filterGroupDTO)
        if (index == -1) {
            index = currentfilters.size
        }
        index++

        val dialog = FilterPropertyDialog(tableVO, filterGroupDTO, deep + 1, groupTitle = "条件$index")
        // refresh this dialog's menus once the sub group dialog is gone
        dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // The child edits the shared group object, so the parent only needs to redraw its rows
            // once the child is gone.
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // Also removes the group here if it was left empty.
                updateMenus()
            }
        })

        // Shown through childFragmentManager, so the child dialog belongs to this one.
        dialog.show(childFragmentManager, null)
    }

    /**
     * The delete event is tracked even when the entry is not in the list.
     */
    private fun removeFilter(filterDTO: CollectionBaseFilterDTO) {

        DataTrackerUtils.trackEvent(
            "bitable_view_filter_manage",
            JSONObject().apply { put("manage_type", "delete") })

        // The list is matched by equals, and rows are redrawn only when something was actually
        // removed.
        if (currentfilters.remove(filterDTO)) {
            updateMenus()
        }
    }

    /**
     * For a rule, the name of its property from schemaMap; for a group, its children's names
     * joined recursively. For example, rules on A and B plus a nested group on C give "（A，B，（C））".
     * An unknown property or a null list gives "".
     */
    private fun CollectionBaseFilterDTO.getDisplayName(): String {
        return when (this) {
            is CollectionFilterDTO -> {
                tableVO.schemaMap[property]?.name
            }

            is CollectionFilterGroupDTO -> {
                // An empty group yields only the two brackets, "（）".
                filters?.joinToString(prefix = "（", separator = "，", postfix = "）") { it.getDisplayName() }
            }

            else -> null
        } ?: ""
    }


    /**
     * Builds a rule's rows in this order: property, optional rollup mode, operator, optional
     * relative date, optional value, and delete. It returns no rows when the property's schema,
     * type or operator is missing.
     */
    private fun createSubMenus(filter: CollectionFilterDTO): List<Menu> {
        val itemList = mutableListOf<Menu>()
        val blockData = tableVO.currentBlock.data
        val schemaDTO = blockData?.schema?.get(filter.property)
        val filterType = schemaDTO?.type
        val filterOperator = filter.operator
        if (schemaDTO == null || filterType == null || filterOperator == null) return itemList

        // Clicking the property row opens a chooser over the view's current properties; the
        // handler also gets the old schema to compare with the new choice.
        itemList += Menu(
            icon = filterType.getIconRes(),
            text = filter.getDisplayName(),
            subIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
            data = filter,
            type = MENU_TYPE_TITLE,
            onMenuClick = {
                val currentPropertyList = tableVO.collectionView.getCurrentPropertyList().toMutableListOrCast()
                currentPropertyList.removeAll { property ->
                    when (tableVO.schemaMap[property.property]?.type) {
                        // Properties unknown to schemaMap and ID_NUMBER properties cannot be
                        // filtered on, so they are left out of the chooser.
                        null, CollectionSchemaType.ID_NUMBER -> true
                        else -> false
                    }
                }
                val blockSchema = tableVO.currentBlock.data?.schema!!

                val dialog =
                    CollectionFilterPropertyChooseDialog(blockSchema, currentPropertyList, filter.property!!)
                dialog.show(childFragmentManager, CollectionFilterPropertyChooseDialog::class.simpleName)
                dialog.componentObservable.subscribe(
                    FilterPropertyDialogPickedPropertyHandler(filter, tableVO, schemaDTO, this@FilterPropertyDialog)
                )
            },
        )

        // Starts from the raw schema type; it is replaced below once the mode row has been decided
        // on the raw type.
        var filterValueType = schemaDTO.type!!
        // The mode row has no click handler; onMenuClick handles it through
        // MENU_TYPE_ROLLUP_FILTER_MODE.
        if (schemaDTO.type === CollectionSchemaType.ROLLUP && (schemaDTO as IRollup).rollupShowOriginValues()) {
            itemList += Menu(
                icon = null,
                text = filter.mode.getDisplayName(),
                subIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
                data = filter,
                type = MENU_TYPE_ROLLUP_FILTER_MODE,
            )
        }

        // From here on, the operator label and the value editor follow the derived type when one
        // exists.
        filterValueType = getComplexPropertyValueType(tableVO.currentBlock, schemaDTO, filter.property) ?: filterValueType

        // The operator label depends on the value type, so the same operator may read differently
        // for different types.
        itemList += Menu(
            icon = null,
            text = filterOperator.getDisplayName(filterValueType),
            subIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
            data = filter,
            type = MENU_TYPE_FILTER_TYPE,
        )

        // IS_EMPTY and IS_NOT_EMPTY take no value, so such rules get no value or relative-date
        // rows.
        if (filterOperator != FieldOperator.IS_EMPTY && filterOperator != FieldOperator.IS_NOT_EMPTY) {
            // Maps the value type to a value-row view type; 0 means no value row is added.
            val valueMenuType = when (filterValueType) {
                CollectionSchemaType.TEXT,
                CollectionSchemaType.EMAIL,
                CollectionSchemaType.PHONE,
                CollectionSchemaType.TITLE,
                CollectionSchemaType.URL,
                    -> {
                    MENU_TYPE_FILTER_VALUE_TEXT
                }

                CollectionSchemaType.NUMBER -> {
                    MENU_TYPE_FILTER_VALUE_NUMBER
                }

                // Date-like types always get a relative-range row. The absolute date row is added
                // only when the value is not a relative range.
                CollectionSchemaType.DATE,
                CollectionSchemaType.DATETIME,
                CollectionSchemaType.CREATED_AT,
                CollectionSchemaType.UPDATED_AT -> {
                    // Parses the stored value into a relative range; null means the value is not
                    // one, for example an absolute date.
                    val timeRangeType = CollectionViewFilter.RelativeTimeRange.get(filter.value)
                    itemList += Menu(
                        icon = null,
                        text = timeRangeType.getDisplayName(),
                        subIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
                        data = filter,
                        onMenuClick = {
                            val options = when (filter.operator) {
                                // IN matches a span, so it offers periods such as weeks, months
                                // and years; other operators offer single points such as today or
                                // a week ago. The leading null lets the user go back to an
                                // absolute date.
                                FieldOperator.IN -> {
                                    listOf(
                                        null,
                                        CollectionViewFilter.RelativeTimeRange.CURRENT_WEEK,
                                        CollectionViewFilter.RelativeTimeRange.LAST_WEEK,
                                        CollectionViewFilter.RelativeTimeRange.NEXT_WEEK,
                                        CollectionViewFilter.RelativeTimeRange.LAST_7_DAYS,
                                        CollectionViewFilter.RelativeTimeRange.NEXT_7_DAYS,
                                        CollectionViewFilter.RelativeTimeRange.CURRENT_MONTH,
                                        CollectionViewFilter.RelativeTimeRange.LAST_MONTH,
                                        CollectionViewFilter.RelativeTimeRange.NEXT_MONTH,
                                        CollectionViewFilter.RelativeTimeRange.LAST_30_DAYS,
                                        CollectionViewFilter.RelativeTimeRange.NEXT_30_DAYS,
                                        CollectionViewFilter.RelativeTimeRange.CURRENT_YEAR,
                                        CollectionViewFilter.RelativeTimeRange.LAST_YEAR,
                                        CollectionViewFilter.RelativeTimeRange.NEXT_YEAR,
                                    )
                                }

                                else -> {
                                    listOf(
                                        null,
                                        CollectionViewFilter.RelativeTimeRange.TODAY,
                                        CollectionViewFilter.RelativeTimeRange.YESTERDAY,
                                        CollectionViewFilter.RelativeTimeRange.TOMORROW,
                                        CollectionViewFilter.RelativeTimeRange.A_WEEK_AGO,
                                        CollectionViewFilter.RelativeTimeRange.A_WEEK_LATER,
                                        CollectionViewFilter.RelativeTimeRange.A_MONTH_AGO,
                                        CollectionViewFilter.RelativeTimeRange.A_MONTH_LATER,
                                    )
                                }
                            }
                            val optionsNeedLoader = options.map {
                                // Labels come from getDisplayName, which here is called on a
                                // possibly null range, including the absolute-date null entry.
                                it to it.getDisplayName()
                            }
                            val checked = optionsNeedLoader
                                .firstOrNull { it.first == timeRangeType }?.let { listOf(it) }

                            val dialog = CommonSelectionDialog(
                                optionsNeedLoader.toLoaderFilterBy(null),
                                adapter = SimpleTextAdapter(),
                                checked,
                                title = getApplicationContext().getString(R.string.dialog_collection_filter_operate_type_choose_text_0),
                            )
                            dialog.show(childFragmentManager, "date_time_type_select")
                            dialog.componentObservable.subscribe(
                                FilterPropertyDialogRelativeTimePickHandler(filter, this@FilterPropertyDialog)
                            )
                        }
                    )

                    // With a relative range chosen, the value itself is the range, so no date
                    // picker row is shown.
                    if (timeRangeType == null) {
                        MENU_TYPE_FILTER_VALUE_DATE
                    } else {
                        0
                    }
                }

                // Both select kinds store one option id in the value, edited by
                // SelectableMenuHolder.
                CollectionSchemaType.SELECT,
                CollectionSchemaType.MULTI_SELECT,
                    -> {
                    MENU_TYPE_FILTER_VALUE_SELECT
                }

                // All person-like types share one picker row whose value is a user id or "me".
                CollectionSchemaType.PERSON,
                CollectionSchemaType.CREATED_BY,
                CollectionSchemaType.UPDATED_BY -> {
                    MENU_TYPE_FILTER_VALUE_PERSON
                }

                CollectionSchemaType.RELATION -> {
                    MENU_TYPE_FILTER_VALUE_RELATION
                }
                else -> {
                    0
                }
            }

            // Value rows are added only when a view type was chosen, and their empty text is
            // filled by their holders.
            if (valueMenuType > 0) {
                itemList += Menu(
                    icon = null,
                    text = "",
                    data = filter,
                    type = valueMenuType,
                )
            }
        }

        // Always the last row of a rule.
        itemList += Menu(
            icon = DrawableInSkin(R.drawable.ic_menu_delete_24px),
            text = getApplicationContext().getString(R.string.delete),
            data = filter,
            type = MENU_TYPE_DELETE,
            onMenuClick = {
                removeFilter(filter)
            }
        )

        return itemList
    }

    /**
     * For rules whose stored propertyType is ROLLUP, returns the schema of the rollup's target
     * property in the table from getRollupTable; otherwise returns the property's own schema. It
     * gives null when any step is missing.
     */
    private fun getContentValueSchema(filterDTO: CollectionFilterDTO): CollectionSchemaDTO? =
        if (filterDTO.propertyType == CollectionSchemaType.ROLLUP) {
            tableVO.currentBlock.data?.schema?.get(filterDTO.property)?.let { schemaDTO ->
                tableVO.currentBlock.getRollupTable(filterDTO.property)
                    ?.data?.schema?.get(schemaDTO.targetProperty)
            }
        } else {
            tableVO.currentBlock.data?.schema?.get(filterDTO.property)
        }

    /**
     * Only value rows and numbered headers get custom holders; title, delete, operator, mode and
     * type-0 rows use the default holder.
     */
    override fun onCreateMenuHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        return when (viewType) {
            MENU_TYPE_FILTER_VALUE_TEXT -> EditTextValueMenuHolder(parent)
            MENU_TYPE_FILTER_VALUE_NUMBER -> NumberValueMenuHolder(parent)
            MENU_TYPE_FILTER_VALUE_DATE -> DateMenuHolder(parent)
            MENU_TYPE_FILTER_VALUE_SELECT -> SelectableMenuHolder(parent)
            MENU_TYPE_FILTER_VALUE_PERSON -> PersonMenuHolder(parent)
            MENU_TYPE_FILTER_VALUE_RELATION -> RelationMenuHolder(parent)
            MENU_TYPE_RULE_SUB_TITLE -> SubtitleMenuHolder(parent)

            else -> super.onCreateMenuHolder(parent, viewType)
        }
    }

    /**
     * Shows the rows a relation rule points at, as inline page references, and opens a picker to
     * change them.
     */
    inner class RelationMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemRelationBinding = LayoutPropertyFilterItemRelationBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ) : MenuHolder(binding.root) {

        /**
         * Caps both how many ids are loaded and how many references are shown.
         */
        private val maxVisibleBlocks = 20

        /**
         * Set only by fillWithRowBlocks, once the async load of the current ids has finished.
         */
        internal lateinit var selectedBlocks: List<BlockDTO>

        override fun onBindMenu(menu: Menu) {
            super.onBindMenu(menu)
            val filterDTO = menu.data as CollectionFilterDTO

            // The stored value is turned into a list of row ids before loading.
            fillWithRowIds(filterDTO.value.filterValueToIds())

            // The click handler calls back into selectTargetRows with this menu.
            binding.targetRows.clicksThrottle()
                .subscribe(FilterPropertyDialogRelationMenuClick(this, menu))
        }

        /**
         * Loads the relation's target collection first, then opens the row picker on the main
         * thread; the picked rows are written into the rule by the handler.
         */
        internal fun selectTargetRows(menu: Menu) {
            val filterDTO = menu.data as CollectionFilterDTO
            val schemaDTO = getContentValueSchema(filterDTO) ?: return
            val relationDTO = schemaDTO as? IRelation ?: return


            // Requires the relation schema to carry a collectionId, or the force-unwrap throws.
            BlockRepository.getNoteInDb(relationDTO.collectionId!!)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .flatMap(
                    FilterPropertyDialogTargetRowsPickerOpener(
                        relationDTO,
                        this,
                        this@FilterPropertyDialog
                    )
                )
                .subscribe(FilterPropertyDialogTargetRowsPickHandler(filterDTO, this))
        }

        /**
         * Blank ids are skipped and at most 20 are used. concatDelayError loads them one by one in
         * order and collects the results into a list, delivering any error only after the rest
         * have been tried.
         */
        private fun fillWithRowIds(rowIds: List<String>) {
            Observable.concatDelayError(
                rowIds.filter { it.isNotBlank() }
                    .take(maxVisibleBlocks)
                    .map {
                        // Each id becomes one block lookup; results keep the order of the ids.
                        BlockRepository.getNoteInfo(it)
                    }
            )
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(binding.root)
                .subscribe(FilterPropertyDialogRelationRowsFiller(this))
        }

        /**
         * An empty list clears the field, so a rule with no ids shows nothing.
         */
        internal fun fillWithRowBlocks(blocks: List<BlockDTO>) {
            selectedBlocks = blocks
            if (blocks.isEmpty()) {
                binding.targetRows.setText("")
                return
            }

            // Shows at most 20 references even if more blocks are passed in.
            binding.targetRows.setSpanText(
                null,
                blocks.take(maxVisibleBlocks).map { it.toInlineRefPageSegment() },
                null
            )
        }
    }

    /**
     * Same as the text holder, except for its hint and a keyboard that allows decimals and a minus
     * sign; the value is still stored as a string.
     */
    inner class NumberValueMenuHolder(parent: ViewGroup) : EditTextValueMenuHolder(parent) {
        init {
            binding.etFilterValue.setHint(getApplicationContext().getString(R.string.formlogicdialog_kt_str_8))
            binding.etFilterValue.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        }
    }

    /**
     * Edits a rule's value as free text. The value is committed on IME done, on focus loss, or by
     * the header done button while the field is focused.
     */
    open inner class EditTextValueMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemTextBinding = LayoutPropertyFilterItemTextBinding.inflate(
            parent.layoutInflater, parent, false
        )
    ) : MenuHolder(binding.root) {

        /**
         * skipInitialValue drops the text present at subscription; later changes, including the
         * setText in onBindMenu, refresh the clear button.
         */
        init {
            binding.etFilterValue
                .textChanges()
                .skipInitialValue()
                .subscribe(FilterPropertyDialogClearBtnUpdater(this))
        }

        /**
         * The clear button shows only while the field is focused and non-empty; otherwise the edit
         * icon is drawn in the end drawable slot.
         */
        internal fun updateClearBtn() {
            if (binding.etFilterValue.hasFocus()
                && !binding.etFilterValue.text.isNullOrEmpty()
            ) {
                binding.btnClear.makeVisible()
                binding.etFilterValue.setDrawable(
                    null,
                    null,
                    null,
                    null,
                )
            } else {
                binding.btnClear.makeGone()
                binding.etFilterValue.setDrawable(
                    null,
                    null,
                    DrawableInSkin(R.drawable.ic_menu_edict_20px),
                    null,
                )
            }
        }

        /**
         * Reads the value from the rule each bind, so a recycled holder shows the current rule's
         * text.
         */
        override fun onBindMenu(menu: Menu) {
            val filterDTO = menu.data as? CollectionFilterDTO ?: return
            // A null value shows as an empty field.
            binding.etFilterValue.setText(filterDTO.value ?: "")

            binding.btnClear.makeGone()

            binding.etFilterValue.setOnFocusChangeListener { _, _ ->
                updateClearBtn()
            }

            // The clear handler gets the rule, so it can reset both the field and the stored
            // value.
            binding.btnClear
                .clicksThrottle()
                .subscribe(FilterPropertyDialogClearValueClick(this, filterDTO))

            // Clearing focus first also runs the focus listener, which commits the text too; both
            // write the same string.
            binding.etFilterValue.setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        v.clearFocus()
                        filterDTO.value = v.text.toString()
                        SystemUtils.hideSoftKeyBoard(this@FilterPropertyDialog.context, v)
                        true
                    }

                    else -> false
                }
            }

            // done 事件只能在外部消费
            // Save button Click(when editing --> click other place)
            binding.etFilterValue.setOnFocusChangeListener { v, hasFocus ->
                updateClearBtn()
                // While the field is focused, the done button commits through onDoneListener;
                // losing focus commits at once.
                if (hasFocus) {
                    // Provide the saved behavior when clicking save button(check)
                    onDoneListener = {
                        filterDTO.value = binding.etFilterValue.text.toString()
                    }
                } else {
                    filterDTO.value = binding.etFilterValue.text.toString()
                }
            }
        }
    }


    /**
     * Shows the chosen option as a coloured tag; the rule's value holds the option's id.
     */
    inner class SelectableMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemSelectableBinding = LayoutPropertyFilterItemSelectableBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ) : MenuHolder(binding.root) {

        override fun onBindMenu(menu: Menu) {
            val filterDTO = menu.data as CollectionFilterDTO
            val schema = getContentValueSchema(filterDTO)

            binding.root
                .clicksThrottle()
                .subscribe(
                    FilterPropertyDialogOptionChooserOpener(
                        schema,
                        this@FilterPropertyDialog,
                        filterDTO
                    )
                )

            // The option is found by id in the content schema, which for rollups is the target
            // property's schema.
            val option = schema?.options?.firstOrNull { it.id == filterDTO.value }
            binding.tvOption.also {
                if (schema == null || option == null) {
                    it.setBackgroundColor(Color.TRANSPARENT)
                    it.text = ""
                    it.setHint(getApplicationContext().getString(R.string.select_option))
                } else {
                    // An option without a colour gets a random colour on every bind.
                    val color: Int = option.color ?: TagColor.randomColor()
                    it.setTextColor(BaseColorList.getTagTextColor(color))
                    it.setBackgroundColor(BaseColorList.getTagBackgroundColor(color))
                    it.text = option.value
                    it.hint = null
                }
            }
        }
    }


    /**
     * Shows the chosen user for a person rule; an empty value shows nothing, and "me" shows a
     * fixed label without an avatar.
     */
    inner class PersonMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemPersonBinding = LayoutPropertyFilterItemPersonBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ) : MenuHolder(binding.root) {

        override fun onBindMenu(menu: Menu) {
            super.onBindMenu(menu)
            val filterDTO = menu.data as CollectionFilterDTO
            val userId = filterDTO.value

            binding.root.clicksThrottle()
                .subscribe(
                    FilterPropertyDialogPersonPickerClick(
                        this@FilterPropertyDialog,
                        userId,
                        filterDTO
                    )
                )

            // Clears the icon and name so a recycled holder shows no stale user.
            if (userId.isNullOrEmpty()) {
                binding.userIcon.makeGone()
                binding.userName.text = null
            } else if (userId == "me") {
                binding.userIcon.makeGone()
                binding.userName.text = getApplicationContext().getString(R.string.me)
            } else {
                // Any other value is looked up as a user id and filled in on the main thread.
                UserProvider.getInstance().getUser(userId)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(FilterPropertyDialogPersonRowFiller(this))
            }
        }
    }

    /**
     * Renders the numbered header row; only its text is bound.
     */
    inner class SubtitleMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemSubtitleBinding = LayoutPropertyFilterItemSubtitleBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ) : MenuHolder(binding.root) {
        override fun onBindMenu(menu: Menu) {
            binding.tvName.text = menu.text
        }
    }

    /**
     * Reuses the common row layout without icon or drawable, hinting at an empty date.
     */
    inner class DateMenuHolder(parent: ViewGroup) : CommonMenuHolder(parent) {
        init {
            binding.icon.makeGone()
            binding.commonMenuItemTv.setDrawable(null)
            binding.commonMenuItemTv.setHint(getApplicationContext().getString(R.string.formlogicdialog_kt_str_9))
        }

        /**
         * IN edits a start and end range; every other operator edits one date.
         */
        override fun onBindMenu(menu: Menu) {
            val filterDTO = menu.data as CollectionFilterDTO
            if (filterDTO.operator == FieldOperator.IN) {
                bindDateRange(filterDTO)
                return
            }

            bindSingleDate(filterDTO)
        }

        private fun bindSingleDate(filterDTO: CollectionFilterDTO) {
            // Only the first date segment of the stored value is used.
            val dateTime = filterDTO.value?.toDateSegments()?.firstOrNull()
            binding.commonMenuItemTv.text = dateTime?.toDateString()

            binding.commonMenuItemTv
                .clicksThrottle()
                .subscribe(
                    FilterPropertyDialogSingleDateClick(
                        dateTime,
                        this@FilterPropertyDialog,
                        filterDTO
                    )
                )
        }

        private fun bindDateRange(filterDTO: CollectionFilterDTO) {
            // A null value gives two nulls, which formatDateRange receives as an unset range.
            val (start, end) = filterDTO.value?.parseDateRangeToSegmentPair() ?: Pair(null, null)
            binding.commonMenuItemTv.text =
                formatDateRange(start, end)

            binding.commonMenuItemTv
                .clicksThrottle()
                .subscribe(
                    FilterPropertyDialogDateRangeClick(
                        start,
                        end,
                        this@FilterPropertyDialog,
                        filterDTO
                    )
                )
        }
    }


    /**
     * Builds the header, then calls updateMenus, which must come after headerBinding is set.
     */
    override fun onCreateHeaderView(parent: ViewGroup): View? {
        val binding = DialogHeaderTablePropertiesFilterBinding.inflate(parent.layoutInflater, parent, false)
        headerBinding = binding

        if (!groupTitle.isNullOrEmpty()) {
            headerBinding.title.setText(groupTitle)
        }

        // Nested groups hide the switch and never register its click.
        headerBinding.btnSwitch.isGone = isEditSubFilterGroup

        if (!isEditSubFilterGroup) {
            updateSwitch()

            headerBinding.btnSwitch
                .clicksThrottle()
                .subscribe {
                    // Flips the flag: false becomes true, while true or null become false, so a
                    // group with no flag turns on at the first click.
                    currentFilterGroup.disable = currentFilterGroup.disable == false

                    DataTrackerUtils.trackEvent(
                        "bitable_view_filter_manage",
                        JSONObject().apply {
                            put(
                                "manage_type", if (currentFilterGroup.disable == true) {
                                    "off"
                                } else {
                                    "on"
                                }
                            )
                        })

                    updateSwitch()
                }
        }

        // Shows the current operator before any click changes it.
        updateGroupOperator()


        headerBinding.btnFilterComposeType
            .clicksThrottle()
            .subscribe(FilterPropertyDialogGroupOperatorClick(this))

        // Order matters: pending text is committed first, then the sheet closes, then the top
        // level saves.
        headerBinding.btnAction
            .clicksThrottle()
            .subscribe {
                onDoneListener?.invoke()
                dismissAllowingStateLoss()

                if (!isEditSubFilterGroup) {
                    // Only the top-level dialog saves, writing the whole group, nested groups
                    // included, under the "filter" format key; sub groups rely on the shared
                    // objects being saved there.
                    TableRepository.updateTableViewFormat(tableVO.collectionView.uuid!!, "filter", currentFilterGroup)
                        .subscribe()
                }
            }

        // The initial rows are drawn here, once the header exists.
        updateMenus()
        return headerBinding.root
    }

    /**
     * The force-unwrap is covered by the AND default set in init.
     */
    internal fun updateGroupOperator() {
        headerBinding.btnFilterComposeType.text = getGroupOperatorDisplayName(currentFilterGroup.operator!!)
    }

    /**
     * AND shows one label; any other operator shows the second.
     */
    internal fun getGroupOperatorDisplayName(operator: CollectionFilterGroupDTO.GroupOperator): String {
        return if (operator == CollectionFilterGroupDTO.GroupOperator.AND) {
            getApplicationContext().getString(R.string.editor_custom_template_all)
        } else {
            getApplicationContext().getString(R.string.formlogicdialog_kt_str_13)
        }
    }

    /**
     * Enabled means disable is exactly false; null counts as off.
     */
    private fun updateSwitch() {
        headerBinding.btnSwitch.also {
            val isEnable = currentFilterGroup.disable == false
            it.text = if (isEnable) {
                getApplicationContext().getString(R.string.dialog_header_table_collection_sort_text_2)
            } else {
                getApplicationContext().getString(R.string.collectionsortdialog_kt_str_2)
            }
            it.isChecked = isEnable
        }
    }

    /**
     * Set in onCreateHeaderView, so it must not be used before the header is built.
     */
    private lateinit var headerBinding: DialogHeaderTablePropertiesFilterBinding

    /**
     * Row view types handed to onCreateMenuHolder. They must stay distinct and above 0, since
     * value rows are only added when their type is above 0.
     */
    companion object {
        private const val MENU_TYPE_TITLE = 1
        private const val MENU_TYPE_DELETE = 2
        private const val MENU_TYPE_FILTER_TYPE = 3
        private const val MENU_TYPE_FILTER_VALUE_TEXT = 4
        private const val MENU_TYPE_FILTER_VALUE_NUMBER = 5
        private const val MENU_TYPE_FILTER_VALUE_DATE = 6
        private const val MENU_TYPE_FILTER_VALUE_SELECT = 7
        private const val MENU_TYPE_FILTER_VALUE_CHECKBOX = 8
        private const val MENU_TYPE_FILTER_VALUE_PERSON = 9
        private const val MENU_TYPE_FILTER_VALUE_RELATION = 10
        private const val MENU_TYPE_FILTER_VALUE_ROLLUP = 11
        private const val MENU_TYPE_ROLLUP_FILTER_MODE = 12
        private const val MENU_TYPE_RULE_SUB_TITLE = 13
    }

}

/**
 * The rows of this sheet name their trailing text and icon subText/subIcon and their click
 * handler onMenuClick; this builds the BottomSheetMenuDialog.Menu they stand for.
 */
private fun Menu(
    icon: Drawable?,
    text: String,
    subText: CharSequence? = null,
    subIcon: Drawable? = null,
    data: Any? = null,
    type: Int = 0,
    onMenuClick: View.OnClickListener? = null,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(
    icon = icon, text = text, rightIcon = subIcon, data = data, type = type, rightText = subText, onClickListener = onMenuClick
)
