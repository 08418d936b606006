/*
 * Edits an ordered list of form logic rules for one table view in a draggable bottom sheet, and
 * saves the list back to the view format when the user taps the header's action button. The init
 * block deserializes the view's formLogic into currentRules, and updateMenus rebuilds the whole
 * flat menu list from that list after every change: each rule becomes a header group, a target
 * group and a tail group. Clicks open child pickers, and their results go to handler objects that
 * hold the rule and this dialog. Drag and drop moves whole rules by reordering currentRules. The
 * inner holders bind a value editor for each value menu type.
 */
package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.cflow.editor.common.BlockRollupFunction.getRollupTable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.CollectionViewFilter.getDisplayName
import com.zenrorel.application.applicationContext
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.project.com.editor_provider.widget.TagColor
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.FilterType
import com.next.space.block.model.table.FormLogicRule
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.arch.databinding.DialogMenuHeaderSimpleBinding
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockRollupFunction
import com.next.space.cflow.editor.common.rollupShowOriginValues
import com.next.space.cflow.editor.databinding.LayoutFormLogicItemHeaderBinding
import com.next.space.cflow.editor.databinding.LayoutFormLogicItemTextBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemPersonBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemRelationBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemSelectableBinding
import com.next.space.cflow.editor.databinding.LayoutPropertyFilterItemTextBinding
import com.next.space.cflow.table.common.filterValueToIds
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.CollectionViewFilter
import com.next.space.cflow.table.repo.formatDateRange
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import com.next.space.cflow.table.repo.parseDateRangeToSegmentPair
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.adapter.SimpleTextAdapter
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
 * A null mode is labelled the same as ANY, so a condition whose mode was never set reads as ANY in
 * the rollup mode row.
 */
fun CollectionFilterDTO.Mode?.getDisplayName(): String {
    return when (this) {
        CollectionFilterDTO.Mode.ANY, null -> applicationContext.getString(R.string.formlogicdialog_kt_str_13)
        CollectionFilterDTO.Mode.EVERY -> applicationContext.getString(R.string.editor_custom_template_all)
        CollectionFilterDTO.Mode.NONE -> applicationContext.getString(R.string.none)
    }
}


/**
 * tableVO provides the view, its block schema and the visible property list. scrollToProperty is
 * consumed by the first updateMenus that finds a rule whose condition uses that property, so the
 * sheet scrolls there only once.
 */
class FormLogicDialog(
    internal val tableVO: TableVO,
    private var scrollToProperty: String? = null,
) : BottomSheetMenuDialog(com.next.space.cflow.editor.R.layout.dialog_form_logic) {

    /**
     * Turns on dragging, which is governed by getDragRange, acceptDrop and onDrop below.
     */
    override val draggable: Boolean
        get() = true

    override fun getDragRange(
        flattenMenus: List<Menu>,
        dragging: Menu
    ): IntRange {
        // Every menu built for a rule carries that rule as data: the header, the condition menus,
        // the label, the target and the tail. The first-to-last span of equal data therefore
        // covers the whole rule block. For example, a rule whose menus sit at positions 4 to 10
        // drags as 4..10.
        if (dragging.data != null && dragging.data is FormLogicRule) {
            val begin = flattenMenus.indexOfFirst { it.data == dragging.data }
            val end = flattenMenus.indexOfLast { it.data == dragging.data }
            return begin..end
        }
        // Menus that are not part of a rule cannot be dragged.
        return IntRange.EMPTY
    }

    /**
     * A drop lands only above a rule's header or below its tail, which keeps drops between rule
     * blocks and never inside one.
     */
    override fun acceptDrop(dragging: Menu, target: MenuHolder, anchor: ViewDropAnchor): Boolean {
        return (target.menu?.type == MENU_TYPE_RULE_HEADER && anchor == ViewDropAnchor.TOP)
                || (target.menu?.type == MENU_TYPE_RULE_TAIL && anchor == ViewDropAnchor.BOTTOM)
    }

    /**
     * Only the rule order changes here; the menus are rebuilt from currentRules afterwards.
     */
    override fun onDrop(dragging: Menu, target: MenuHolder, anchor: ViewDropAnchor) {
        val rule = (dragging.data as? FormLogicRule) ?: return

        val targetRule = (target.menu?.data as? FormLogicRule) ?: return
        if (rule == targetRule) return

        // The dragged rule is removed before the target is looked up, so the index already
        // accounts for the gap. For example, dropping A below C in [A, B, C] leaves [B, C], C is
        // at 1, BOTTOM makes it 2, and the result is [B, C, A].
        this.currentRules.remove(rule)
        var index = this.currentRules.indexOf(targetRule)
        if (anchor == ViewDropAnchor.BOTTOM) {
            index++
        }
        // Insert positions run from 0 to size inclusive, where size appends at the end.
        if (index !in 0..this@FormLogicDialog.currentRules.size) return

        this.currentRules.add(index, rule)
        this.updateMenus()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val headerBinding = DialogMenuHeaderSimpleBinding.inflate(parent.layoutInflater, parent, false)
        // Cancel only dismisses, so edits to currentRules are discarded with the dialog.
        headerBinding.title.text = getApplicationContext().getString(R.string.dialog_form_logic_title_text_0)
        headerBinding.btnCancel.clicksThrottle().subscribe { dismissAllowingStateLoss() }
        headerBinding.btnAction.clicksThrottle().subscribe {
            // onDoneListener runs before anything else so that text still being typed into a
            // focused value field is copied into its rule before the list is saved.
            this@FormLogicDialog.onDoneListener?.invoke()
            dismissAllowingStateLoss()
            // Writes the whole current list, in its displayed order, under the formLogic key of
            // the view format.
            TableRepository.updateTableViewFormat(tableVO.collectionView.uuid!!, "formLogic", this@FormLogicDialog.currentRules)
                .subscribe()
        }
        // Builds the menus here, when the header view is created.
        this.updateMenus()
        return headerBinding.root
    }

    /**
     * Set by a text value holder when its field gains focus. Its job is to copy the field's text
     * into the rule when Done is tapped.
     */
    private var onDoneListener: (() -> Unit)? = null

    /**
     * The dialog's working copy of the rules and the only input to updateMenus. It is internal so
     * the pick handlers can change it and then rebuild.
     */
    internal val currentRules: MutableList<FormLogicRule> = mutableListOf()

    init {
        // Gson serializes formLogic to JSON and parses it back as a list of FormLogicRule through
        // the type token. This gives the dialog new rule objects, so edits do not touch the view
        // format until it is saved. A null formLogic starts with an empty list.
        val initialRules = tableVO.collectionView.format?.formLogic?.let { formLogic ->
            val gson = GsonFactory.createGson(false, false)
            gson.fromJson<List<FormLogicRule>>(
                gson.toJson(formLogic),
                FormLogicDialogRuleListTypeToken().type
            )
        } ?: emptyList()
        currentRules.addAll(initialRules)
        // Every menu click reaches onMenuClick, which ignores menus whose data is not a
        // FormLogicRule.
        this@FormLogicDialog.setOnMenuClickListener { _, menu, _ -> onMenuClick(menu) }
    }

    /**
     * Creates a rule with no target and no value. Its condition property copies the last rule's
     * condition property, or uses the first visible property when the list is empty. Its type
     * comes from schemaMap, and its operator is the first one that type supports, so a property
     * missing from schemaMap leaves both type and operator null.
     */
    private fun createRule() {
        val newRule = FormLogicRule()
        newRule.gotoProperty = null
        val filterDTO = CollectionFilterDTO()
        filterDTO.property = currentRules.lastOrNull()?.condition?.property
            ?: tableVO.currentViewVisiblePropertyAndSchemaList.firstOrNull()?.propertyDTO?.property
        filterDTO.propertyType = tableVO.schemaMap[filterDTO.property]?.type
        filterDTO.operator = filterDTO.propertyType?.let { it.getSupportOperateTypes()?.firstOrNull() }
        filterDTO.type = FilterType.FILTER
        newRule.condition = filterDTO
        currentRules.add(newRule)
        this.updateMenus()
    }

    /**
     * Clears and rebuilds every menu from currentRules. Any change to a rule's shape or order must
     * be followed by a call here, because the menus hold no state of their own.
     */
    internal fun updateMenus() {
        clearMenus()
        var needScrollMenu: Menu? = null
        currentRules.forEachIndexed { ruleIndex, rule ->
            val header = Menu(icon = null, text = getApplicationContext().getString(R.string.layout_form_logic_item_text_text_0), type = MENU_TYPE_RULE_HEADER, data = rule)
            // The first matching rule wins. Clearing scrollToProperty stops later rebuilds from
            // scrolling again.
            if (rule.condition?.property == scrollToProperty) {
                scrollToProperty = null
                needScrollMenu = header
            }
            addMenuGroupItems(createRuleMenus(rule), header)

            // The target icon follows the type of the gotoProperty schema, and is null when
            // gotoProperty is null or absent from the schema.
            val iconRes = tableVO.currentBlock.data?.schema?.get(rule.gotoProperty)?.let { schema ->
                schema.type?.getIconRes()
            }
            // The fixed id gets its own label. Other targets show the numbered property name, and
            // a null or unknown target falls back to the placeholder string.
            val displayName = if (rule.gotoProperty == "00000000-0000-0000-0000-000000000000") getApplicationContext().getString(R.string.formlogicdialog_kt_str_4) else getDisplayName(rule.gotoProperty) ?: getApplicationContext().getString(R.string.formlogicdialog_kt_str_3)
            val actionIcon = DrawableInSkin(R.drawable.ic_menu_next_20px)
            // The target group: a plain text label as its header, followed by the clickable target
            // menu that opens the jump property picker.
            addMenuGroupItems(
                listOf(
                    Menu(
                        icon = iconRes,
                        text = displayName,
                        actionIcon = actionIcon,
                        data = rule,
                        type = MENU_TYPE_RULE_TARGET
                    )
                ),
                Menu(
                    icon = null,
                    text = getApplicationContext().getString(R.string.formlogicdialog_kt_str_5),
                    data = rule,
                    type = MENU_TYPE_PLAIN_TEXT
                )
            )
            // A group with no items whose header is the tail menu. It ends the rule's drag span
            // and is the BOTTOM drop target.
            addMenuGroupItems(
                emptyList(),
                Menu(
                    icon = null,
                    text = getApplicationContext().getString(R.string.formlogicdialog_kt_str_6),
                    data = rule,
                    type = MENU_TYPE_RULE_TAIL
                )
            )
        }
        // The add button always comes last and sits outside any rule, so it cannot be dragged or
        // dropped on.
        addMenuGroupItems(
            listOf(
                Menu(
                    icon = DrawableInSkin(R.drawable.ic_add_new),
                    text = getApplicationContext().getString(R.string.formlogicdialog_kt_str_0),
                    onClickListener = {
                        DataTrackerUtils.trackEvent(
                            "form_logic_manage",
                            JSONObject().apply { put("manage_type", "create") })
                        this@FormLogicDialog.createRule()
                    })
            )
        )
        // The adapter is notified before scrolling so that the chosen header already exists when
        // scrollToMenu looks for it.
        notifyMenusChanged()
        if (needScrollMenu != null) {
            scrollToMenu(needScrollMenu!!)
        }
    }

    internal fun removeRule(rule: FormLogicRule) {
        // The delete event is tracked even when the rule is no longer in the list. The rebuild
        // only happens when a rule was actually removed.
        DataTrackerUtils.trackEvent("form_logic_manage", JSONObject().apply { put("manage_type", "delete") })
        if (currentRules.remove(rule)) {
            updateMenus()
        }
    }

    private fun getDisplayName(rule: FormLogicRule): String {
        // Returns an empty string when the condition property is null or unknown.
        return getDisplayName(rule.condition?.property) ?: ""
    }

    private fun indexOfProperty(propertyId: String?): Int {
        return tableVO.currentViewVisiblePropertyAndSchemaList.indexOfFirst { it.propertyDTO.property == propertyId }
    }

    /**
     * Returns null when the property has no schema. Otherwise the result is its 1-based position
     * among the visible properties followed by the name. For example, the third visible property
     * "Status" gives "3. Status", a property that is not visible gives "0. Status", and a null
     * name gives "3. ".
     */
    private fun getDisplayName(propertyId: String?): String? {
        val schema = tableVO.schemaMap[propertyId] ?: return null
        return "${indexOfProperty(propertyId) + 1}. ${schema.name ?: ""}"
    }

    /**
     * Handles only the menus without their own click listener: target, operator and rollup mode.
     * Nothing happens unless the block data and the schema of the rule's condition property both
     * exist.
     */
    private fun onMenuClick(menu: Menu) {
        val rule = menu.data as? FormLogicRule ?: return
        val block = tableVO.currentBlock
        val blockData = block.data ?: return
        val schema = blockData.schema?.get(rule.condition?.property) ?: return

        when (menu.type) {
            MENU_TYPE_RULE_TARGET -> this.selectProperty(rule, selectConditionProperty = false)
                .subscribe(FormLogicDialogGotoPropertyPickHandler(rule, this))

            MENU_TYPE_LOGIC_TYPE -> {
                // The operator list is based on the derived value type when
                // getComplexPropertyValueType returns one, and on the schema type otherwise.
                val realType = getComplexPropertyValueType(block, schema, rule.condition?.property) ?: schema.type!!
                val operatorChooseDialog = CollectionFilterOperateTypeChooseDialog(
                    realType,
                    rule.condition?.operator!!
                )
                operatorChooseDialog.show(childFragmentManager, CollectionFilterOperateTypeChooseDialog::class.simpleName)
                // The operator the user picks goes to FormLogicDialogOperatorPickHandler together
                // with the rule and this dialog.
                operatorChooseDialog.componentObservable.subscribe(FormLogicDialogOperatorPickHandler(rule, this))
            }

            MENU_TYPE_ROLLUP_RULE_MODE -> {
                val modes = listOf(
                    CollectionFilterDTO.Mode.ANY,
                    CollectionFilterDTO.Mode.EVERY,
                    CollectionFilterDTO.Mode.NONE
                ).map { it to it.getDisplayName() }
                val filterBy = modes.toLoaderFilterBy(null)
                // The current mode is preselected. A null mode matches none of the three entries,
                // so nothing is preselected even though the row reads ANY.
                val selected = modes.find { it.first == rule.condition?.mode }?.let { listOf(it) }
                val ruleSelectionDialog = CommonSelectionDialog(
                    dataSource = filterBy,
                    selected = selected,
                    adapter = SimpleTextAdapter(),
                    title = getApplicationContext().getString(R.string.dialog_collection_filter_operate_type_choose_text_0),
                )
                ruleSelectionDialog.show(childFragmentManager, "rollup-up-filter-mode")
                ruleSelectionDialog.componentObservable.subscribe(FormLogicDialogModePickHandler(rule, this))
            }
        }
    }

    /**
     * [selectConditionProperty] true 选择条件属性，否则选择跳转属性
     */
    private fun selectProperty(rule: FormLogicRule, selectConditionProperty: Boolean): Observable<String> {
        val allProperties = tableVO.currentViewVisiblePropertyAndSchemaList
        // The first argument is every visible property. The second preselects the property being
        // picked. The third is a pair that holds the rule's other property in the slot not being
        // picked, and a null target there is replaced by the same fixed id that updateMenus
        // checks.
        val ruleSelectionDialog = FormLogicPropertySelectionDialog.newInstance(
            allProperties,
            if (selectConditionProperty) rule.condition?.property else rule.gotoProperty,
            if (selectConditionProperty) {
                null to (rule.gotoProperty ?: "00000000-0000-0000-0000-000000000000")
            } else {
                rule.condition?.property to null
            }
        )
        ruleSelectionDialog.show(childFragmentManager, "form-logic-property")
        // Only the second element of each emitted pair is passed on, wrapped in OptionalX.
        return ruleSelectionDialog.componentObservable.mapOptionalX { OptionalX.of(it.second) }
    }

    /**
     * Builds the condition rows in this order: the condition property, an optional rollup mode,
     * the operator, and then a value row. If the block data, schema, schema type or operator is
     * missing, the list is empty, so the rule shows only its header.
     */
    private fun createRuleMenus(rule: FormLogicRule): List<Menu> {
        val menus = mutableListOf<Menu>()
        val block = tableVO.currentBlock
        val blockData = block.data ?: return menus
        val schema = blockData.schema?.get(rule.condition?.property) ?: return menus
        var schemaType = schema.type ?: return menus
        val operator = rule.condition?.operator ?: return menus
        menus += Menu(
            icon = schemaType.getIconRes(),
            text = getDisplayName(rule),
            actionIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
            type = MENU_TYPE_TITLE,
            data = rule,
            onClickListener = { selectProperty(rule, selectConditionProperty = true).subscribe(FormLogicDialogConditionPropertyPickHandler(rule, this)) }
        )
        // The mode row appears only for rollups whose rollupShowOriginValues is true.
        if (schemaType == CollectionSchemaType.ROLLUP && (schema as IRollup).rollupShowOriginValues()) {
            menus += Menu(
                icon = null,
                text = rule.condition?.mode.getDisplayName(),
                type = MENU_TYPE_ROLLUP_RULE_MODE,
                data = rule,
            )
        }
        // The title icon above keeps the original schema type. From here on, the operator label
        // and the choice of value editor use the derived type when there is one.
        schemaType = getComplexPropertyValueType(block, schema, rule.condition?.property) ?: schemaType

        menus += Menu(
            icon = null,
            text = operator.getDisplayName(schemaType),
            type = MENU_TYPE_LOGIC_TYPE,
            actionIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
            data = rule,
        )

        // Emptiness checks take no operand, so the rule ends at the operator row.
        if (operator == CollectionFilterDTO.FieldOperator.IS_EMPTY || operator == CollectionFilterDTO.FieldOperator.IS_NOT_EMPTY) {
            return menus
        }

        // Chooses the value row for the value type. Types not listed, and dates set to a relative
        // range, get 0, which means no value row.
        val menuType = when (schemaType) {
            CollectionSchemaType.TITLE, CollectionSchemaType.TEXT, CollectionSchemaType.URL, CollectionSchemaType.EMAIL, CollectionSchemaType.PHONE -> MENU_TYPE_RULE_VALUE_TEXT
            CollectionSchemaType.NUMBER -> MENU_TYPE_RULE_VALUE_NUMBER
            CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT -> MENU_TYPE_RULE_VALUE_SELECT
            CollectionSchemaType.DATE, CollectionSchemaType.DATETIME, CollectionSchemaType.CREATED_AT, CollectionSchemaType.UPDATED_AT -> {
                // A RelativeTimeRange is looked up by the stored value. It is null when the value
                // is not a range key, for example a concrete date or null.
                val timeRange = CollectionViewFilter.RelativeTimeRange[rule.condition?.value]
                // The relative range row is always added for date types. The explicit date row
                // below follows only when no range is chosen.
                menus += Menu(
                    icon = null,
                    text = timeRange.getDisplayName(),
                    data = rule,
                    actionIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
                    onClickListener = { createRuleMenusRangeClick(rule, timeRange, this@FormLogicDialog) }
                )
                if (timeRange == null) {
                    MENU_TYPE_RULE_VALUE_DATE
                } else {
                    0
                }
            }

            CollectionSchemaType.PERSON, CollectionSchemaType.UPDATED_BY, CollectionSchemaType.CREATED_BY -> MENU_TYPE_RULE_VALUE_PERSON
            CollectionSchemaType.RELATION -> MENU_TYPE_RULE_VALUE_RELATION
            else -> 0
        }
        // Value types are always above zero, so 0 safely means no row.
        if (menuType > 0) {
            menus += Menu(icon = null, text = "", data = rule, type = menuType)
        }
        return menus
    }

    /**
     * The choices depend on the operator. IN offers period ranges such as weeks, months and years,
     * while every other operator offers single day offsets. The leading null entry stands for no
     * relative range, which brings back the explicit date row.
     */
    private fun createRuleMenusRangeClick(
        rule: FormLogicRule,
        timeRange: CollectionViewFilter.RelativeTimeRange?,
        dialog: FormLogicDialog,
    ) {
        val range = if (rule.condition?.operator == CollectionFilterDTO.FieldOperator.IN) {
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
        } else {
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
        val rangeNames = range.map { it to it.getDisplayName() }
        val filterBy = rangeNames.toLoaderFilterBy(null)
        // Preselects the current range, and the null entry when the rule has none.
        val selected = rangeNames.find { it.first == timeRange }?.let { listOf(it) }
        val ruleSelectionDialog = CommonSelectionDialog(
            dataSource = filterBy,
            selected = selected,
            adapter = SimpleTextAdapter(),
            title = getApplicationContext().getString(R.string.dialog_collection_filter_operate_type_choose_text_0),
        )
        ruleSelectionDialog.show(dialog.childFragmentManager, "date_time_type_select")
        // The chosen range goes to FormLogicDialogRelativeTimePickHandler together with the rule
        // and this dialog.
        ruleSelectionDialog.componentObservable.subscribe(FormLogicDialogRelativeTimePickHandler(rule, dialog))
    }

    /**
     * 规则取值所对应的 schema，rollup 属性取被汇总表中的目标属性
     */
    private fun getContentValueSchema(rule: FormLogicRule): CollectionSchemaDTO? {
        val table = tableVO.currentBlock
        val schemaMap = table.data?.schema
        // The check uses the propertyType stored on the condition, not the live schema type. It
        // returns null when either the rollup schema or the rolled-up table cannot be found.
        if (rule.condition?.propertyType == CollectionSchemaType.ROLLUP) {
            val originSchema = schemaMap?.get(rule.condition?.property)
                ?: return null
            val originTable = table.getRollupTable(rule.condition?.property)
                ?: return null
            return originTable.data?.schema?.get(originSchema.targetProperty)
        }
        return schemaMap?.get(rule.condition?.property)
    }

    /**
     * These numbers serve both as Menu.type and as adapter view types, so they must stay distinct
     * and above zero, because createRuleMenus uses 0 to mean no value row.
     */
    companion object {

        private const val MENU_TYPE_TITLE = 1
        private const val MENU_TYPE_LOGIC_TYPE = 3
        private const val MENU_TYPE_RULE_VALUE_TEXT = 4
        private const val MENU_TYPE_RULE_VALUE_NUMBER = 5
        private const val MENU_TYPE_RULE_VALUE_DATE = 6
        private const val MENU_TYPE_RULE_VALUE_SELECT = 7
        private const val MENU_TYPE_RULE_VALUE_CHECKBOX = 8
        private const val MENU_TYPE_RULE_VALUE_PERSON = 9
        private const val MENU_TYPE_RULE_VALUE_RELATION = 10
        private const val MENU_TYPE_RULE_VALUE_ROLLUP = 11
        private const val MENU_TYPE_ROLLUP_RULE_MODE = 12
        private const val MENU_TYPE_RULE_HEADER = 13
        private const val MENU_TYPE_RULE_TARGET = 14
        private const val MENU_TYPE_PLAIN_TEXT = 15
        private const val MENU_TYPE_RULE_TAIL = 16

    }

    /**
     * The header, label, tail and value types get custom holders. The title, operator, mode and
     * target menus, and menus without a type, use the base holder.
     */
    override fun onCreateMenuHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        return when (viewType) {
            MENU_TYPE_RULE_HEADER -> {
                RuleHeaderMenuHolder(parent)
            }

            MENU_TYPE_PLAIN_TEXT, MENU_TYPE_RULE_TAIL -> PainTextMenuHolder(parent)
            MENU_TYPE_RULE_VALUE_RELATION -> RelationMenuHolder(parent)
            MENU_TYPE_RULE_VALUE_PERSON -> PersonMenuHolder(parent)
            MENU_TYPE_RULE_VALUE_SELECT -> SelectableMenuHolder(parent)
            MENU_TYPE_RULE_VALUE_TEXT -> EditTextValueMenuHolder(parent)
            MENU_TYPE_RULE_VALUE_NUMBER -> NumberValueMenuHolder(parent)
            MENU_TYPE_RULE_VALUE_DATE -> DateMenuHolder(parent)
            else -> super.onCreateMenuHolder(parent, viewType)
        }
    }

    /**
     * This class is open so that NumberValueMenuHolder can reuse its layout and its write-back
     * logic.
     */
    open inner class EditTextValueMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemTextBinding = LayoutPropertyFilterItemTextBinding.inflate(parent.layoutInflater, parent, false)
    ) : MenuHolder(binding.root) {

        init {
            // skipInitialValue drops the emission made on subscribe, so only real edits reach
            // FormLogicDialogClearBtnUpdater.
            binding.etFilterValue.textChanges()
                .skipInitialValue()
                .subscribe(FormLogicDialogClearBtnUpdater(this))
        }

        /**
         * The clear button shows only while the field has focus and holds text. Otherwise the
         * trailing edit icon is shown instead.
         */
        internal fun updateClearBtn() {
            if (!binding.etFilterValue.hasFocus() || binding.etFilterValue.text.isNullOrEmpty()) {
                binding.btnClear.makeGone()
                binding.etFilterValue.setDrawable(null, null, DrawableInSkin(R.drawable.ic_menu_edict_20px))
            } else {
                binding.btnClear.makeVisible()
                binding.etFilterValue.setDrawable(null, null, null)
            }
        }

        /**
         * The value is written into the rule when the field loses focus or on the IME Done action.
         * On gaining focus, it registers onDoneListener, so that tapping the header button while
         * the field is still focused also saves the typed text.
         */
        override fun onBindMenu(menu: Menu) {
            val rule = menu.data as? FormLogicRule ?: return
            binding.etFilterValue.setText(rule.condition?.value ?: "")
            binding.btnClear.makeGone()
            binding.etFilterValue.setOnFocusChangeListener { _, _ ->
                this@EditTextValueMenuHolder.updateClearBtn()
            }
            // The clear click goes to FormLogicDialogClearValueClick together with this holder and
            // the rule.
            binding.btnClear.clicksThrottle().subscribe(FormLogicDialogClearValueClick(this, rule))
            // Returning true consumes the Done action. Any other action falls through to default
            // handling.
            binding.etFilterValue.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus()
                    rule.condition?.value = v.text.toString()
                    SystemUtils.hideSoftKeyBoard(this@FormLogicDialog.context, v)
                    true
                } else {
                    false
                }
            }
            binding.etFilterValue.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    this@FormLogicDialog.onDoneListener = {
                        rule.condition?.value = binding.etFilterValue.text.toString()
                    }
                } else {
                    rule.condition?.value = binding.etFilterValue.text.toString()
                }
            }
        }
    }

    /**
     * Works the same way as the text holder, but its keyboard accepts decimals and negative
     * numbers. The value is still stored as text.
     */
    inner class NumberValueMenuHolder(
        parent: ViewGroup
    ) : EditTextValueMenuHolder(parent) {

        init {
            binding.etFilterValue.setHint(getApplicationContext().getString(R.string.formlogicdialog_kt_str_8))
            binding.etFilterValue.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED)
        }

    }

    /**
     * Reuses the common menu layout with its icon hidden, so only the date text or the hint shows.
     */
    inner class DateMenuHolder(
        parent: ViewGroup,
    ) : CommonMenuHolder(parent) {
        init {
            binding.icon.makeGone()
            binding.commonMenuItemTv.setDrawable(null)
            binding.commonMenuItemTv.setHint(getApplicationContext().getString(R.string.formlogicdialog_kt_str_9))
        }

        override fun onBindMenu(menu: Menu) {
            val rule = menu.data as FormLogicRule
            // IN edits a start and end range. Every other operator edits a single date.
            if (rule.condition?.operator == CollectionFilterDTO.FieldOperator.IN) {
                bindDateRange(rule)
            } else {
                bindSingleDate(rule)
            }
        }

        private fun bindDateRange(rule: FormLogicRule) {
            // A null value gives a null pair, so formatDateRange receives null for both ends.
            val dateRange = rule.condition?.value?.let { it.parseDateRangeToSegmentPair() }
            val start = dateRange?.first
            val end = dateRange?.second
            binding.commonMenuItemTv.text = formatDateRange(start, end)
            binding.commonMenuItemTv.clicksThrottle()
                .subscribe(FormLogicDialogDateRangeClick(start, end, this@FormLogicDialog, rule))
        }

        private fun bindSingleDate(rule: FormLogicRule) {
            // Only the first date segment of the stored value is shown and passed to the picker.
            val date = rule.condition?.value?.let { it.toDateSegments() }?.firstOrNull()
            binding.commonMenuItemTv.text = date?.toDateString()
            binding.commonMenuItemTv.clicksThrottle()
                .subscribe(FormLogicDialogSingleDateClick(date, this@FormLogicDialog, rule))
        }
    }

    /**
     * Resolves options from getContentValueSchema, so for a rollup the options come from the
     * target property of the rolled-up table.
     */
    inner class SelectableMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemSelectableBinding = LayoutPropertyFilterItemSelectableBinding.inflate(parent.layoutInflater, parent, false)
    ) : MenuHolder(binding.root) {

        override fun onBindMenu(menu: Menu) {
            val rule = menu.data as FormLogicRule
            val schemaOfRule = getContentValueSchema(rule)
            binding.root.clicksThrottle()
                .subscribe(FormLogicDialogOptionChooserOpener(schemaOfRule, this@FormLogicDialog, rule))
            // The stored value is matched against the option id, not against the option's label.
            val option = schemaOfRule?.options?.find { it.id == rule.condition?.value }

            val currentOption = option
            val tag = binding.tvOption
            // When the schema or the matching option is missing, the row shows a transparent
            // background and the select hint.
            if (schemaOfRule == null || currentOption == null) {
                tag.setBackgroundColor(0x00000000)
                tag.text = ""
                tag.setHint(getApplicationContext().getString(R.string.select_option))
            } else {
                // An option without a color gets TagColor.randomColor() on each bind.
                val color = currentOption.color ?: TagColor.randomColor()
                tag.setTextColor(BaseColorList.getTagTextColor(color))
                tag.setBackgroundColor(BaseColorList.getTagBackgroundColor(color))
                tag.text = currentOption.value
                tag.setHint(null)
            }
        }
    }

    /**
     * The stored value is a single user id, or the literal "me".
     */
    inner class PersonMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemPersonBinding = LayoutPropertyFilterItemPersonBinding.inflate(parent.layoutInflater, parent, false)
    ) : MenuHolder(binding.root) {

        override fun onBindMenu(menu: Menu) {
            super.onBindMenu(menu)

            val rule = menu.data as FormLogicRule
            val userId = rule.condition?.value

            binding.root.clicksThrottle()
                .subscribe(FormLogicDialogPersonPickerClick(this@FormLogicDialog, userId, rule))
            when {
                userId.isNullOrEmpty() -> {
                    binding.userIcon.makeGone()
                    binding.userName.text = null
                }

                userId == "me" -> {
                    binding.userIcon.makeGone()
                    binding.userName.text = getApplicationContext().getString(R.string.me)
                }

                else -> {
                    // Any other id is fetched through UserProvider, and the result is delivered on
                    // the main thread to FormLogicDialogPersonRowFiller.
                    UserProvider.instance.getUser(userId).observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe(FormLogicDialogPersonRowFiller(this))
                }
            }
        }
    }

    /**
     * Shows the related rows stored in the value, and opens a row chooser on click.
     */
    inner class RelationMenuHolder(
        parent: ViewGroup,
        val binding: LayoutPropertyFilterItemRelationBinding = LayoutPropertyFilterItemRelationBinding.inflate(parent.layoutInflater, parent, false)
    ) : MenuHolder(binding.root) {

        /**
         * The last blocks that were loaded. They are passed to the chooser so the current rows
         * start out selected.
         */
        private var selectedBlocks: List<BlockDTO>? = null

        private val maxVisibleBlocks = 20

        override fun onBindMenu(menu: Menu) {
            super.onBindMenu(menu)
            val rule = menu.data as FormLogicRule
            // filterValueToIds turns the stored value into a list of row ids before they are
            // loaded.
            val value = rule.condition?.value.filterValueToIds()
            this.fillWithRowIds(value)
            binding.targetRows.clicksThrottle()
                .subscribe(FormLogicDialogRelationMenuClick(this, menu))
        }

        internal fun selectTargetRows(
            menu: Menu,
        ) {
            val rule = menu.data as FormLogicRule
            // Does nothing unless the content schema is a relation. For a rollup, that means the
            // rolled-up target property.
            val schemaOfRule = getContentValueSchema(rule)
            val actualSchemaOfRule = schemaOfRule as? IRelation ?: return

            val dialog = chooseRelationRowDialog(
                actualSchemaOfRule.collectionId!!,
                this.selectedBlocks,
                null,
            )
            dialog.show(this@FormLogicDialog.childFragmentManager, null)
            // The rows the user picks go to FormLogicDialogTargetRowsPickHandler together with the
            // rule and this holder.
            dialog.componentObservable.subscribe(FormLogicDialogTargetRowsPickHandler(rule, this))
        }

        private fun fillWithRowIds(rowIds: List<String>) {
            // Blank ids are dropped and at most maxVisibleBlocks are loaded. concatDelayError
            // fetches the rows one after another in id order, and reports any error only after the
            // rest have been emitted.
            val blocks = rowIds.filter { it.isNotBlank() }
                .take(maxVisibleBlocks)
                .map { BlockRepository.getNoteInfo(it) }
            // bindLifecycle ties the subscription to the row view.
            Observable.concatDelayError(blocks).toList()
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(binding.root)
                .subscribe(FormLogicDialogRelationRowsFiller(this))
        }

        /**
         * An empty list clears the text. Otherwise each block, up to the first 20, is shown as an
         * inline page reference.
         */
        internal fun fillWithRowBlocks(blocks: List<BlockDTO>) {
            this.selectedBlocks = blocks
            if (blocks.isEmpty()) {
                binding.targetRows.text = ""
                return
            }

            binding.targetRows.setSpanText(null, blocks.take(maxVisibleBlocks).map { it.toInlineRefPageSegment() }, null)
        }
    }

    inner class RuleHeaderMenuHolder(
        parent: ViewGroup,
        val binding: LayoutFormLogicItemHeaderBinding = LayoutFormLogicItemHeaderBinding.inflate(parent.layoutInflater, parent, false)
    ) : MenuHolder(binding.root) {

        /**
         * The delete button sends this header's menu, whose data is the rule, and the dialog to
         * FormLogicDialogRemoveRuleClick.
         */
        override fun onBindMenu(menu: Menu) {
            binding.delete.clicksThrottle()
                .subscribe(FormLogicDialogRemoveRuleClick(menu, this@FormLogicDialog))
        }

    }

    /**
     * Serves both the target label and the rule tail, and shows only the menu text.
     */
    open inner class PainTextMenuHolder(
        parent: ViewGroup,
        val binding: LayoutFormLogicItemTextBinding = LayoutFormLogicItemTextBinding.inflate(parent.layoutInflater, parent, false)
    ) : MenuHolder(binding.root) {

        override fun onBindMenu(menu: Menu) {
            binding.text.text = menu.text
        }
    }

}
