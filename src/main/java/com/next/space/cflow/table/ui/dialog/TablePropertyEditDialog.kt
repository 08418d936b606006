/*
 * Runs a bottom-sheet editor that creates or edits one column (property) of a collection, with a
 * header for the name and action button and a menu list built from the column's schema type and
 * the view type. Construction decides between create and edit, then copies the stored schema and
 * the view-level property through a Gson round trip into newSchema and newProperty. Edits mutate
 * only these copies, and every change rebuilds the menus through updateMenus. handleDone turns the
 * copies into one transaction: options, schema, view property, then column width. handleDelete
 * chains the property deletion, the relation-pair deletion and the form-logic cleanup.
 */
package com.next.space.cflow.table.ui.dialog

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.project.com.editor_provider.model.getFormulaExpr
import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.widget.TagColor
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewFormProperties
import com.next.space.block.model.table.NumberShowType
import com.next.space.block.model.table.OptionDTO
import com.next.space.block.model.table.ShowAsDTO
import com.next.space.block.model.table.SorterDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.utils.findValidNameWithNumberSuffix
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.common.rollupValueType
import com.next.space.cflow.editor.databinding.DialogTablePropertyEditBinding
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.common.checkFormLogics
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.next.space.cflow.table.ui.base.getPropertyDefaultVisible
import com.next.space.cflow.table.ui.base.propertyDisplayDescription
import com.next.space.cflow.table.ui.base.supportFormView
import com.next.space.cflow.table.ui.base.titleCanHide
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.next.space.cflow.table.ui.tablelayout.getMenuNextIcon
import com.next.space.cflow.table.ui.tablelayout.getSwitchIcon
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DensityUtil
import com.zenrorel.utils.getDp
import formula.ValueType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import org.json.JSONObject

/**
 * 表列属性设置编辑窗
 *
 * @param uuid          表列属性UUID
 * @param tableVO       表对象
 * @param fromSubPage   是否来自子页面
 * @param beforeId      插入到某个列属性的前面
 * @param afterId       插入到某个列属性的后面
 *
 */
class TablePropertyEditDialog(
    uuid: String?,
    tableVO: TableVO, //表格对象，含属性和属性Schema
    private val fromSubPage: Boolean = false, //是否从子页面操作表格数据属性
    private val beforeId: String? = null, //插入到某个列属性的前面
    private val afterId: String? = null, //插入到某个列属性的后面
) : BottomSheetMenuDialog() {
    /**
     * Either the id passed in or, when creating, a freshly generated UUID; all schema, view and
     * sort writes are keyed by it.
     */
    internal val propertyUuid: String //列属性的ID
    /**
     * True when no id was given; hides sort, insert and duplicate menus, and makes delete only
     * close the dialog.
     */
    private val createProperty: Boolean //创建新列属性
    /**
     * Working copy of the column schema that every menu edits. It is assigned once in init, so
     * later table reloads never replace it.
     */
    internal val newSchema: CollectionSchemaDTO
    /**
     * The stored schema for propertyUuid, refreshed on every table reload and null while creating.
     * It is the baseline for the name check, the type-change and option decisions, and the showAs
     * comparison.
     */
    private var oldColumnSchema: CollectionSchemaDTO? = null
    /**
     * Replaced on each table change, so menu actions always read the latest view, rows and
     * property names.
     */
    internal lateinit var tableVO: TableVO //表格对象

    /**
     * Working copy of the view-level (or sub-page) property settings such as width, visibility,
     * required and description. Unlike newSchema, it is rebuilt by initData on each table change.
     */
    private var newProperty: TablePropertyDTO? = null

    /**
     * Null until the header is inflated. checkNameValid tolerates that, but refreshActionState and
     * handleDone expect the header to exist.
     */
    private var headerBinding: DialogTablePropertyEditBinding? = null

    /**
     * Hash of the stored view property, or 0 when there is none; updateViewIfNeed compares it with
     * newProperty to decide whether a view write is needed.
     */
    private var oldPropertyHash = 0

    init {
        // A null or empty uuid both mean "create"; for example, "" yields createProperty = true
        // and a random propertyUuid.
        createProperty = uuid.isNullOrEmpty()
        propertyUuid = (uuid ?: "").ifEmpty { UUID.randomUUID().toString() }
        // Must run before newSchema is built, since it loads oldColumnSchema, which the copy below
        // reads.
        initData(tableVO)
        // The JSON round trip gives an independent schema object, so edits do not touch the schema
        // held in tableVO until they are submitted; with no stored schema, a default TEXT schema
        // is created instead.
        newSchema = oldColumnSchema?.let {
            val gson = GsonFactory.createGson(false, false)
            gson.fromJson<CollectionSchemaDTO>(
                gson.toJson(it), TablePropertyEditDialogSchemaTypeToken().type
            )
        } ?: createNewSchema()
        // Reloads table data on the main thread whenever the collection changes, with errors shown
        // centered and the subscription tied to this dialog's lifecycle.
        TableRepository.observeTableChange(tableVO.currentBlock.uuid!!).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
        ).bindLifecycle(this).subscribe { newTableVO -> initData(newTableVO) }
        // A row's own click handler also tells the right (switch) button apart.
        setOnMenuClickListener { _, menu, view ->
            if (view.id == VIEW_ID_ITEM_RIGHT_BUTTON) menu.onClickListener?.onClick(view)
        }

        // Builds the initial menu list before any view exists, using the data loaded above.
        updateMenus()
    }

    /**
     * Names of all properties in the table, including this column's own stored name; the name
     * checks exempt that own name explicitly.
     */
    private val invalidNameSet: Set<String>
        get() = tableVO.propertyNameSet

    private fun getPropertyVisible(): Boolean {
        // Treats a missing property as hidden.
        return newProperty?.visible == true
    }

    private fun setPropertyVisible(visible: Boolean) {
        newProperty?.visible = visible
    }

    /**
     * Default schema for a new column: TEXT type, with a name derived from the default label and
     * the names already in use.
     */
    private fun createNewSchema(): CollectionSchemaDTO {
        val schema = CollectionSchemaDTO()
        schema.name = invalidNameSet.findValidNameWithNumberSuffix(
            applicationContext.getString(R.string.dialog_header_board_properties_manage_text_0)
        )
        schema.type = CollectionSchemaType.TEXT
        return schema
    }

    /**
     * Reloads the baseline data for propertyUuid from the given table; called from init and on
     * every table change.
     */
    private fun initData(tableVO: TableVO) {
        this.tableVO = tableVO

        //列属性schema数据
        oldColumnSchema = tableVO.currentBlock.data?.schema!![propertyUuid]
        // A sub page reads the collection's page-property list, while a view reads the current
        // view's property list.
        val properties: List<TablePropertyDTO>? = if (fromSubPage) {
            tableVO.currentBlock.data?.collectionPageProperties
        } else {
            tableVO.collectionView.getCurrentPropertyList()
        }
        val columnProperty = properties?.firstOrNull {
            it.property == propertyUuid
        }
        oldPropertyHash = columnProperty?.hashCode() ?: 0
        // Deep copy through JSON, keeping the runtime class (for example, form properties stay
        // CollectionViewFormProperties) so the form menus' cast still holds.
        newProperty = if (columnProperty != null) {
            val gson = GsonFactory.createGson(false, false)
            gson.fromJson(
                gson.toJson(columnProperty),
                columnProperty.javaClass
            )
        } else {
            null
        }
        // With no stored entry, a default is made: form views (not from a sub page) get visible
        // form properties, and others get a TablePropertyDTO at the default width whose visibility
        // is true on a sub page or the view's default otherwise.
        if (newProperty == null) {
            newProperty =
                if (!fromSubPage && tableVO.collectionView.type == ViewType.FORM) CollectionViewFormProperties().apply {
                    width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                    visible = true
                } else TablePropertyDTO().also {
                    it.width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                    it.visible = if (fromSubPage) true else tableVO.collectionView.getPropertyDefaultVisible(
                        tableVO.currentBlock
                    )
                }
        }

        // Re-validates the typed name, because the set of used names may have changed.
        checkNameValid()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        headerBinding = DialogTablePropertyEditBinding.inflate(parent.layoutInflater, parent, false)
        // The action button is throttled against rapid repeated taps and submits everything
        // through handleDone.
        headerBinding!!.btnAction.clicksThrottle().subscribe {
            handleDone()
        }
        headerBinding!!.etName.setText(newSchema.name)
        // Opens the soft keyboard on the name field after a 200 ms delay.
        SystemUtilsExtend.showSoftKeyboardDelayed(headerBinding!!.etName, 200)
        // Sets the button's initial enabled state from the prefilled name.
        refreshActionState(newSchema.name)
        // skipInitialValue avoids re-checking the text just set; later every keystroke
        // re-validates.
        headerBinding!!.etName.textChanges().skipInitialValue().subscribe {
            checkNameValid()
        }
        return headerBinding!!.root
    }



    /***************************************************************************************************************
     * 主流程 end
     *
     * 菜单区域 start
     ***************************************************************************************************************/

    internal fun updateMenus() {
        // Form menus are used only for a form view opened outside a sub page, the same condition
        // under which initData creates CollectionViewFormProperties, which updateFormMenus casts
        // to.
        if (!fromSubPage && tableVO.collectionView.type == ViewType.FORM) {
            updateFormMenus()
        } else {
            updateCommonMenus()
        }
    }

    /**
     * Form-view menus in three groups: type, description toggle and required toggle; visibility
     * and insert above or below; and, except for the title, duplicate and delete.
     */
    private fun updateFormMenus() {
        clearMenus()
        val type = newSchema.type!!
        val schemaTypeMenu = createTypeMenu(type)
        // Shadows the field so the toggle lambdas below mutate this form-properties instance
        // directly.
        val newProperty: CollectionViewFormProperties =
            newProperty as CollectionViewFormProperties
        // The state is captured at build time, so each toggle writes the inverse of this snapshot
        // and then rebuilds the menus to show the new state.
        val showTitle = newProperty.showDescription == true
        val addDescriptionMenu =
            Menu(
                imageDrawable = DrawableInSkin(R.drawable.ic_line_block_description),
                text = applicationContext.getString(R.string.editor_str_add_caption),
                rightIcon = showTitle.getSwitchIcon(),
                onClickListener = { v ->
                    //只允许点击右侧的开关图标来操作设置
                    if (v.id == VIEW_ID_ITEM_RIGHT_BUTTON) {
                        newProperty.showDescription = !showTitle
                        updateMenus()
                    }
                }
            )
        val required = newProperty.required == true
        val requiredMenu =
            Menu(
                imageDrawable = DrawableInSkin(R.drawable.ic_line_date_required),
                text = applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_1),
                rightIcon = required.getSwitchIcon(),
                onClickListener = { v ->
                    //只允许点击右侧的开关图标来操作设置
                    if (v.id == VIEW_ID_ITEM_RIGHT_BUTTON) {
                        newProperty.required = !required
                        updateMenus()
                    }
                }
            )
        addMenuGroupItems(
            listOf(
                schemaTypeMenu, addDescriptionMenu, requiredMenu
            )
        )

        val visibleTypeMenus = mutableListOf(
            createVisibleMenu()
        )
        // Insert above and below open a new editor in create mode that is positioned with
        // propertyUuid as beforeId or afterId, then close this one.
        if (!createProperty) {
            val insertLeftMenu = Menu(
                imageDrawable = DrawableInSkin(R.drawable.ic_line_properties_up),
                text = applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_2),
                onClickListener = {
                    TablePropertyEditDialog(null, tableVO, false, propertyUuid).show(
                        parentFragmentManager, null
                    )
                    dismissAllowingStateLoss()
                }
            )
            visibleTypeMenus.add(insertLeftMenu)
            val insertRightMenu = Menu(
                imageDrawable = DrawableInSkin(R.drawable.ic_line_properties_down),
                text = applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_3),
                onClickListener = {
                    TablePropertyEditDialog(null, tableVO, false, null, propertyUuid).show(
                        parentFragmentManager, null
                    )
                    dismissAllowingStateLoss()
                }
            )
            visibleTypeMenus.add(insertRightMenu)
        }
        addMenuGroupItems(visibleTypeMenus)
        // The title column can be neither duplicated nor deleted.
        if (type != CollectionSchemaType.TITLE) {
            val groupMenus = mutableListOf<Menu>()

            if (!createProperty) {
                val duplicateMenu = createDuplicateMenu()
                duplicateMenu.text = applicationContext.getString(R.string.copy_2)
                groupMenus.add(duplicateMenu)
            }

            val deleteMenu = createDeleteMenu()
            groupMenus.add(deleteMenu)
            addMenuGroupItems(groupMenus)
        }
        notifyMenusChanged()
    }

    /**
     * Non-form menus in order: type, type-specific settings, visibility, quick sort, table insert,
     * duplicate, then delete as a separate entry after the group.
     */
    private fun updateCommonMenus() {
        val menus = mutableListOf<Menu>()
        val type = newSchema.type!!

        val schemaTypeMenu = createTypeMenu(type)
        menus.add(schemaTypeMenu)

        // NUMBER columns get both format and display-style settings.
        if (type == CollectionSchemaType.NUMBER) {
            menus.add(createNumberFormatMenu())
            menus.add(createNumberStyleMenu())
        }
        //公式属性
        if (type == CollectionSchemaType.FORMULA) {
            // Opens the formula editor with this property, the collection block and the first row
            // (if any); its result is passed to a handler that also receives the menu list.
            val formulaMenu = Menu(
                imageDrawable = DrawableInSkin(R.drawable.ic_line_settings_rename),
                text = applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_4),
                rightIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
                onClickListener = {
                    val formulaDialog = FormulaInsertDialog(
                        propertyUuid,
                        tableVO.currentBlock,
                        tableVO.rowPageBlocks.getOrNull(0)
                    )
                    formulaDialog.componentObservable.subscribe(
                        TablePropertyEditDialogInsertedFormulaHandler(
                            this@TablePropertyEditDialog, formulaDialog, menus
                        )
                    )
                    formulaDialog.show(childFragmentManager, "FormulaInsertDialog")
                }
            )
            menus.add(formulaMenu)
            // The formula's stored result type decides whether a display style applies; for
            // example, a TNumber result adds the number style menu.
            val currentNewSchemaType =
                tableVO.tableBlock.getFormulaExpr(propertyUuid)?.exprType
            //根据结果类型确定是否有编号
            if (currentNewSchemaType == ValueType.TNumber) {
                menus.add(createNumberStyleMenu())
            }
            // Logs the formula result type at error level, tagged with the file and method name
            // taken from stack frame 2.
            val stack = Thread.currentThread().stackTrace
            val caller = stack[2]
            val tag = caller.fileName + "-" + caller.methodName
            val msg = "当前类型 == $currentNewSchemaType"
            enqueueLog(LogLevel.E, tag, msg)
        }
        if (type == CollectionSchemaType.ROLLUP) {
            val rollupMenu = createRollupMenu()
            menus.add(rollupMenu)

            // ROLLUP schemas are cast to IRollup to compute the value type of the rolled-up
            // target.
            val currentProperty = newSchema as IRollup
            val valueType = currentProperty.rollupValueType(tableVO.tableBlock, propertyUuid)
            val description = propertyDisplayDescription(tableVO.tableBlock, propertyUuid, newSchema)
            // The number style is offered only for a single (non-list) numeric rollup, and the
            // target's number format is copied into newSchema so display and width use it.
            if (description != null && !description.isList && valueType == CollectionSchemaType.NUMBER) {
                newSchema.numberFormat = description.schema?.numberFormat
                menus.add(createNumberStyleMenu())
            }
        }
        if (type == CollectionSchemaType.TITLE) {
            // The title column shows a visibility toggle only when the view allows hiding titles;
            // other columns always get one.
            if (tableVO.collectionView.titleCanHide()) {
                menus.add(createVisibleMenu())
            }
        } else {
            menus.add(createVisibleMenu())
        }

        if (!createProperty) {
            createQuickSortMenu(menus)
        }
        if (!fromSubPage && !createProperty) {
            // Direct left and right insertion exists only for an existing column in a table view.
            if (tableVO.collectionView.type == ViewType.TABLE) {
                createTableViewInsertLeftRight(menus)
            }
        }
        if (!createProperty && type != CollectionSchemaType.TITLE) {
            val duplicateMenu = createDuplicateMenu()
            menus.add(duplicateMenu)
        }
        // Clearing happens after the list is built so one rebuild replaces the whole menu at once.
        clearMenus()
        addMenuGroupItems(menus)
        if (type != CollectionSchemaType.TITLE) {
            addMenu(createDeleteMenu())
        }
        notifyMenusChanged()
    }

    private fun createTypeMenu(
        type: CollectionSchemaType
    ): Menu {
        // The type row shows the current type; for the title column it has no arrow and its click
        // does nothing.
        return Menu(
            imageDrawable = type.getIconRes(),
            text = type.getDisplayName(),
            rightIcon = if (type != CollectionSchemaType.TITLE) getMenuNextIcon() else null,
            onClickListener = { _ ->
                if (type != CollectionSchemaType.TITLE) {
                    // In form views, types that a form cannot show are excluded from the picker.
                    val excludeSet =
                        if (tableVO.collectionView.type == ViewType.FORM) //表单视图不支持的类型列表
                            CollectionSchemaType.values().filter { !it.supportFormView() }
                        else emptyList()
                    val schemaDialog = PropertyTypeChooseDialog(newSchema, excludeSet)
                    schemaDialog.show(childFragmentManager, null)
                    // The chosen type is handled by a separate handler bound to this dialog.
                    schemaDialog.componentObservable.subscribe(
                        TablePropertyEditDialogTypePickHandler(this@TablePropertyEditDialog)
                    )
                }
            }
        )
    }

    /**
     * Shows the current number format; an unset or unrecognised format falls back to NUMBER and is
     * written back into newSchema, so the label and the saved value agree.
     */
    private fun createNumberFormatMenu(): Menu {
        var numberFormat = newSchema.numberFormat
        var numberFormatDefine = PropertyNumberFormat.getFormatter(numberFormat ?: "")
        if (numberFormatDefine == null) {
            numberFormatDefine = PropertyNumberFormat.NUMBER
            newSchema.numberFormat = numberFormatDefine.en
        }
        return Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_number_format),
            text = applicationContext.getString(R.string.dialog_fragment_export_file_text_0),
            rightIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
            propertyText = numberFormatDefine.zh,
            onClickListener = { _ ->
                numberFormat = newSchema.numberFormat
                val navDialog = TableNumberPropertyDialog.newInstance(numberFormat ?: "")
                navDialog.componentObservable.subscribe(TablePropertyEditDialogNumberFormatPickHandler(this))
                navDialog.show(childFragmentManager, "numberPropertyDialog")
            }
        )
    }

    internal fun createNumberStyleMenu(): Menu {
        // Labels the current display style: BAR, RING and LEVEL each have their own text, and any
        // other or missing showAs falls back to the default text.
        val rightNumberStyleStr = newSchema.showAs?.let {
            when (it.type) {
                NumberShowType.BAR -> applicationContext.getString(R.string.table_number_property_style_text_2)
                NumberShowType.RING -> applicationContext.getString(R.string.table_number_property_style_text_3)
                NumberShowType.LEVEL -> applicationContext.getString(R.string.table_number_property_style_text_4)
                else -> applicationContext.getString(R.string.table_number_property_style_text_1)
            }
        } ?: applicationContext.getString(R.string.table_number_property_style_text_1)
        return Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_ring),
            text = applicationContext.getString(R.string.table_number_property_style_text_0),
            rightIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
            propertyText = rightNumberStyleStr,
            onClickListener = { _ ->
                val navDialog = TableNumberPropertyStyle.newInstance(newSchema)
                navDialog.componentObservable.subscribe(TablePropertyEditDialogNumberStylePickHandler(this))
                navDialog.show(childFragmentManager, "NumberPropertyStyle")
            }
        )
    }

    private fun createRollupMenu(): Menu {
        return Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_list_settings),
            text = applicationContext.getString(R.string.dialog_rollup_settings_header_title_text_0),
            rightIcon = DrawableInSkin(R.drawable.ic_menu_next_20px),
            onClickListener = { _ ->
                val dialog = RollupSettingsDialog()
                dialog.putExtra("rollUpId", propertyUuid)
                dialog.putExtra("rollUpProperty", newSchema)
                dialog.putExtra("collectionId", tableVO.currentBlock.uuid ?: "")
                dialog.show(childFragmentManager, null)
                dialog.componentObservable.subscribe(TablePropertyEditDialogRollupPickHandler(this))
            }
        )
    }

    /**
     * The label and icon offer the opposite of the current state: a visible column shows the hide
     * action, and a hidden one shows the show action.
     */
    private fun createVisibleMenu(): Menu {
        //隐藏列属性
        val menu = if (getPropertyVisible()) Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_menu_hidden),
            text = applicationContext.getString(R.string.groupoptiondialog_kt_str_0)
        )
        else Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_menu_visible),
            text = applicationContext.getString(R.string.groupoptiondialog_kt_str_2)
        )
        menu.apply {
            onClickListener = View.OnClickListener { _ ->
                val preVisible = getPropertyVisible() // 隐藏属性前的结果
                val gson = GsonFactory.createGson(false, false)
                val newPropertyCopy = gson.fromJson<TablePropertyDTO>(
                    gson.toJson(newProperty),
                    TablePropertyEditDialogPropertyTypeToken().type
                )?.also {
                    it.visible = !preVisible
                }
                // The real visibility change and the menu rebuild happen only inside the
                // continuation.
                checkFormLogicsIfNeeded(newPropertyCopy) {
                    setPropertyVisible(!preVisible)
                    updateMenus()
                }
            }
        }
        return menu
    }

    /**
     * Form views validate form logic against the property list with the candidate substituted,
     * showing a confirmation built from the two strings; the handler decides whether onContinue
     * runs. Other view types continue at once.
     */
    private fun checkFormLogicsIfNeeded(
        newProperty: TablePropertyDTO?,
        onContinue: () -> Unit
    ) {
        if (tableVO.collectionView.type == ViewType.FORM) {
            //当属性隐藏的时候做校验
            checkFormLogics(
                tableVO,
                replacePropListBy(newProperty),
                applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_12),
                applicationContext.getString(R.string.tablepropertyeditdialog_kt_text_0),
                update = true
            ).subscribe(TablePropertyEditDialogFormLogicConfirmHandler(onContinue))
        } else {
            onContinue()
        }
    }

    /**
     * Returns the view's property list with the entry whose property matches newProperty replaced
     * by the argument; a null argument drops that entry. For example, [a, b, c] with b replaced by
     * null gives [a, c], as used for deletion.
     */
    private fun replacePropListBy(newProperty: TablePropertyDTO?): List<TablePropertyDTO> =
        tableVO.currentViewPropertyAndSchemaList.map {
            it.propertyDTO
        }.mapNotNull {
            if (it.property == this.newProperty?.property) newProperty else it
        }

    /**
     * Runs the form-logic check silently (no dialog) with update enabled; by default it uses the
     * edited property, and deletion passes null so the column is removed from the list. Non-form
     * views emit true.
     */
    private fun removeInvalidFormLogics(newProperty: TablePropertyDTO? = this.newProperty): Observable<Boolean> {
        return if (tableVO.collectionView.type == ViewType.FORM) {
            checkFormLogics(
                tableVO,
                replacePropListBy(newProperty),
                show = false,
                update = true
            )
        } else Observable.just(true)
    }

    /**
     * Ascending and descending entries both add or update this column's sort rule.
     */
    private fun createQuickSortMenu(menus: MutableList<Menu>) {
        ////快速排序
        val quickAscentMenu = Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_properties_ascending),
            text = applicationContext.getString(R.string.layout_collection_sort_item_text_1),
            onClickListener = { _ ->
                addPropertySortRule(true)
            }
        )
        menus.add(quickAscentMenu)
        val quickDescentMenu = Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_properties_descending),
            text = applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_6),
            onClickListener = { _ ->
                addPropertySortRule(false)
            }
        )
        menus.add(quickDescentMenu)
    }

    /**
     * Unlike the form-view insert menus, these add a default new column straight through the
     * repository, positioned before or after this one, without opening an editor.
     */
    private fun createTableViewInsertLeftRight(menus: MutableList<Menu>) {
        ////表格视图才有这两个
        val menuInsertLeft = Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_menu_table_insert_left),
            text = applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_13),
            onClickListener = { _ ->
                dismissAllowingStateLoss()
                TableRepository.addTableProperty(
                    tableVO.currentBlock.uuid!!, createNewSchema(), !fromSubPage, propertyUuid
                ).subscribeOn(Schedulers.io()).subscribe()
            }
        )
        menus.add(menuInsertLeft)
        val menuInsertRight = Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_menu_table_insert_right),
            text = applicationContext.getString(R.string.tablepropertyeditdialog_kt_str_14),
            onClickListener = { _ ->
                dismissAllowingStateLoss()
                TableRepository.addTableProperty(
                    tableVO.currentBlock.uuid!!, createNewSchema(), !fromSubPage, null, propertyUuid
                ).subscribeOn(Schedulers.io()).subscribe()
            }
        )
        menus.add(menuInsertRight)
    }

    /**
     * Duplicates the working schema, including edits not yet saved, as a new column placed after
     * this one, named from a copy prefix plus the current name and made unique against used names.
     */
    private fun createDuplicateMenu(): Menu = Menu(
        imageDrawable = DrawableInSkin(R.drawable.ic_menu_duplicate),
        text = applicationContext.getString(R.string.layout_file_list_floating_panel_text_2),
        onClickListener = { _ ->
            dismissAllowingStateLoss()
            DataTrackerUtils.trackEvent("bitable_property_create", JSONObject().apply {
                put("from_scene", "duplicate")
            })
            val gson = GsonFactory.createGson(false, false)
            TableRepository.addTableProperty(
                tableVO.currentBlock.uuid!!, gson.fromJson<CollectionSchemaDTO>(
                    gson.toJson(newSchema),
                    TablePropertyEditDialogDuplicateSchemaTypeToken().type
                ).also {
                    it.name = invalidNameSet.findValidNameWithNumberSuffix("副本 ${it.name}")
                }, !fromSubPage, null, propertyUuid
            ).subscribeOn(Schedulers.io()).subscribe()
        }
    )

    private fun createDeleteMenu(): Menu {
        return Menu(
            imageDrawable = DrawableInSkin(R.drawable.ic_menu_delete_24px),
            text = applicationContext.getString(R.string.delete),
            onClickListener = { _ ->
                handleDelete()
            }
        )
    }

    /**
     * 将当前属性设为关联到所选集合，需要双向关联时生成配对属性ID
     */
    internal fun setRelationTo(collection: BlockDTO, createPairProperty: Boolean) {
        // The cast assumes the schema supports IRelation. A two-way relation gets a new random
        // pair property id, while a one-way relation clears it.
        val relation = newSchema as IRelation
        relation.type = CollectionSchemaType.RELATION
        relation.collectionId = collection.uuid
        relation.spaceId = collection.spaceId
        relation.pairProperty = if (createPairProperty) UUID.randomUUID().toString() else null
        updateMenus()
    }

    internal fun chooseRelationCollection() {
        // Only the first picked collection is used; the current user's highest permission on it is
        // read once and filtered before the relation-type choice is offered.
        val collectionPickerDialog = ChooseCollectionDialog(tableVO.currentBlock.uuid)
        collectionPickerDialog.show(childFragmentManager, null)
        collectionPickerDialog.componentObservable.subscribe { code ->
            code.second?.firstOrNull()?.first?.let { collection ->
                BlockRepository.getSelfMaxPermission(collection.uuid ?: "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .filter(TablePropertyEditDialogWriterPermissionFilter)
                    .subscribe(
                        TablePropertyEditDialogRelationTypeChooser(
                            collection, this@TablePropertyEditDialog
                        )
                    )
            }
        }
    }

    /**
     * 设置属性排序
     */
    private fun addPropertySortRule(ascent: Boolean) {
        // An unsaved column cannot be sorted, because no stored property exists to sort by.
        if (createProperty) {
            return
        }
        val sortRules: MutableList<SorterDTO> =
            (tableVO.collectionView.format?.sorters).toMutableListOrCast()
        // Reuses an existing rule for this column, keeping its place in the list; otherwise
        // appends a new one at the end.
        var rule = sortRules.firstOrNull { it.property == propertyUuid }
        if (rule == null) {
            rule = SorterDTO()
            rule.property = propertyUuid
            sortRules.add(rule)
        }
        rule.direction = if (ascent) SorterDTO.Direction.ASC else SorterDTO.Direction.DESC
        // Re-enables a rule that had been disabled, then writes the whole sorters list and opens
        // the sort dialog on success.
        rule.disable = false
        TableRepository.updateTableViewFormat(
            tableVO.collectionView.uuid!!, "sorters", sortRules
        ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe {
            CollectionSortDialog(tableVO.currentBlock.uuid!!).show(
                parentFragmentManager, "javaClass"
            )
        }
    }

    /*****************************************************************************************************************
     * 菜单区域 end
     *
     * 头部Header区域 start
     *****************************************************************************************************************/

    private fun checkNameValid() {
        // Skipped until the dialog is shown, for example during the initData call in init.
        if (!isVisible) {
            return
        }
        headerBinding?.let { headerBinding ->
            val trimInputName = headerBinding.etName.text.trim().toString()
            //名称非空时校验是否重名
            if (trimInputName.isNotEmpty()) {
                // A name is a duplicate only if it differs from this column's stored name and is
                // already used; for example, keeping "Price" on the Price column passes, while
                // typing another column's name shows the hint.
                if (trimInputName != oldColumnSchema?.name && invalidNameSet.contains(trimInputName)) {
                    headerBinding.tvNameInvalidHint.text =
                        applicationContext.getString(
                            R.string.repeat_prop_in_current_collectionvew_table,
                            trimInputName
                        )
                    headerBinding.tvNameInvalidHint.makeVisible()
                } else {
                    headerBinding.tvNameInvalidHint.makeGone()
                }
            } else {
                headerBinding.tvNameInvalidHint.makeGone()
            }
            // The button state follows the same rule as the hint, so an empty name disables it
            // without showing a hint.
            refreshActionState(trimInputName)
        }
    }

    /**
     * Valid means non-empty and either equal to the stored name or unused. A null or empty name
     * disables the action button.
     */
    private fun refreshActionState(trimInputName: String?) {
        val validName =
            !trimInputName.isNullOrEmpty() && (trimInputName == oldColumnSchema?.name || !invalidNameSet.contains(
                trimInputName
            ))
        headerBinding!!.btnAction.isEnabled = validName
    }

    //完成/创建列属性
    private fun handleDone() {
        // Form-logic cleanup is started on its own, outside the transaction below.
        removeInvalidFormLogics().subscribe()
        val trimName = headerBinding!!.etName.text.trim().toString()
        // The trimmed name from the field is what gets saved, even if it differs from the
        // validated text only by whitespace.
        newSchema.name = trimName

        // Only NUMBER, FORMULA and ROLLUP keep their display style; every other type gets an empty
        // ShowAsDTO.
        if (!(newSchema.type == CollectionSchemaType.NUMBER || newSchema.type == CollectionSchemaType.FORMULA || newSchema.type == CollectionSchemaType.ROLLUP)) {
            newSchema.showAs = ShowAsDTO()
        }
        // Everything below is submitted as one transaction in the current space; option creation
        // runs first because the schema written next must already contain the new options.
        BlockRepository.submitAsCurrentSpaceTransArgs(
            createOptionsIfNeed(
                oldColumnSchema?.type, newSchema.type!!
            ).flatMap { createOptions ->
                if (createOptions.isNotEmpty()) {
                    // An empty result leaves the existing options untouched.
                    newSchema.options = createOptions
                }
                // With no stored schema, the column is added in a single operation carrying the
                // schema, the position hints and the view property.
                if (oldColumnSchema == null) //新创建列属性
                {
                    //跟踪属性创建来源
                    DataTrackerUtils.trackEvent("bitable_property_create", JSONObject().apply {
                        put("from_scene", "view")
                    })

                    return@flatMap TableRepository.addTablePropertyOp(
                        tableVO.currentBlock.uuid!!,
                        newSchema,
                        beforeId,
                        afterId,
                        newProperty,
                        !fromSubPage,
                        propertyUuid
                    ).map(TablePropertyEditDialogAddPropertySuccessMapper)
                }
                //修改列属性
                if (newSchema.type != oldColumnSchema?.type) {
                    // A type change is tracked with both the old and the new type.
                    DataTrackerUtils.trackEvent("bitalble_property_turn_type", JSONObject().apply {
                        put("from_type", oldColumnSchema?.type?.value)
                        put("target_type", newSchema.type)
                    })
                }

                //先更新属性的schema部分, 然后更新视图，然后处理宽度
                TableRepository.uploadPropertyOp(
                    propertyUuid to newSchema, tableVO.currentBlock.uuid!!
                ).concatOpResult {
                    updateViewIfNeed(propertyUuid)
                }.concatOpResult {
                    updateProgressPropertyColumnWidth()
                }
            }
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({
            // The dialog closes only after the transaction succeeds; failures go to the error
            // logger and leave it open.
            dismiss()
        }, TablePropertyEditDialogDoneErrorLogger)
    }


    /**
     * 部分类型(进度条)的属性需要设置TableProperties的默认宽度
     */
    private fun updateProgressPropertyColumnWidth(): Observable<OpListResult<Boolean>> {
        // No width adjustment for a new column, for a missing display type, or when showAs equals
        // the stored one; each case emits an empty, successful operation list.
        if (createProperty) {
            return ArrayList<OperationDTO>().toOpListResult(true).toObservable()
        }
        val showAs = newSchema.showAs
        return if (showAs?.type == null || showAs == oldColumnSchema?.showAs) {
            ArrayList<OperationDTO>().toOpListResult(true).toObservable()
        }
        else {
            //重置最大数值的宽度
            val textPaint = Paint()
            textPaint.style = Paint.Style.FILL //填充形式：空心矩形或实心矩形
            textPaint.isAntiAlias = true  //抗锯齿
            textPaint.isDither = true  //抖动
            textPaint.textSize = getDp(14.0f)  //字体大小

            var maxNumberDesc = ""
            // Only when numbers are shown beside the graphic does the widest value matter; the
            // longest formatted text by character count among all rows is kept.
            if (showAs.showNumber == true) {
                tableVO.rowPageBlocks.forEach {
                    val propertyValues = it.getPropertyValues(
                        tableVO.currentBlock, propertyUuid, newSchema
                    )
                    val valueStr = propertyValues.toTextTitle()
                    val numText = NumberFormatUtils.getNumberText(valueStr, newSchema.numberFormat)
                    if (numText.length > maxNumberDesc.length) {
                        val textWidth = textPaint.measureText(numText).toInt()
                        val minWidth = getDp(80)
                        maxNumberDesc = numText
                    }
                }
            }

            // Text width is the measured width at 14dp plus 4dp of spacing, capped at 80dp; for
            // example, text measuring 40dp gives 44dp.
            val maxTextWidthPx = if (maxNumberDesc.isEmpty()) 0 else {
                val textWidth = textPaint.measureText(maxNumberDesc)
                val dividerWidth = getDp(4.0f)
                val descWidth = (textWidth + dividerWidth).toInt()
                if (descWidth > getDp(80)) getDp(80) else descWidth
            }
            // Target width per style: BAR is 180dp plus the text, RING 70dp plus the text, and
            // LEVEL is maxValue × 17dp plus 50dp plus the text. For example, LEVEL with maxValue 5
            // and no text gives 135dp, and BAR with 44dp of text gives 224dp.
            val newPropertyWidthPx = when (showAs.type) {
                NumberShowType.BAR -> getDp(180) + maxTextWidthPx
                NumberShowType.RING -> getDp(70) + maxTextWidthPx
                // LEVEL requires maxValue to be set.
                NumberShowType.LEVEL -> showAs.maxValue!! * getDp(17) + getDp(50) + maxTextWidthPx
                else -> getDp(50)
            }
            handleAdjustWidth(tableVO, propertyUuid, newPropertyWidthPx)
        }
    }

    /**
     * 调整属性宽度
     */
    private fun handleAdjustWidth(
        tableVO: TableVO,
        propertyId: String,
        pxWidth: Int
    ): Observable<OpListResult<Boolean>> {
        // The pixel width is converted back to dp, the unit stored in the view's property widths.
        val newWidth = DensityUtil.px2dip(pxWidth).toFloat()
        tableVO.collectionView.format?.tableProperties?.let { properties ->
            var needUpdate = false
            // Widths only grow: an entry is updated when its current width (or the default, if
            // unset) is below the new width and the new width exceeds 50.
            properties.forEach {
                if (it.property == propertyId) {
                    val currentWidth =
                        it.width ?: (TableRepository.DEFAULT_COLUMN_WIDTH * 1.0f)
                    if (currentWidth < newWidth && newWidth > 50f) {
                        // The entry is mutated in place, so the list sent below already carries
                        // the new width.
                        it.width = newWidth
                        needUpdate = true
                    }
                }
            }
            return if (needUpdate) {
                resizeColumnWidth(tableVO.collectionView, properties)
            } else {
                ArrayList<OperationDTO>().toOpListResult(true).toObservable()
            }
        }
        // With no format or table-property list, nothing is written.
        return ArrayList<OperationDTO>().toOpListResult(true).toObservable()
    }

    private fun resizeColumnWidth(
        collectionView: CollectionViewDTO, properties: List<TablePropertyDTO>
    ): Observable<OpListResult<Boolean>> {
        // One SET operation replaces the view's format.tableProperties with the whole list.
        return Observable.fromCallable<List<OperationDTO>> {
            mutableListOf(
                OperationDTO(
                    collectionView.uuid ?: "",
                    collectionView.getServerTable(),
                    mutableListOf("format", "tableProperties"),
                    Command.SET,
                    properties
                )
            )
        }.toOpListResult(true)
    }

    private fun updateViewIfNeed(columnUuid: String): Observable<OpListResult<Boolean>> {
        //更新列属性设置
        return if (oldPropertyHash != (newProperty?.hashCode() ?: 0)) {
            // Stamps the column id onto the property before it is stored.
            newProperty!!.property = columnUuid
            // Sub-page properties go to the collection block, and others go to the current view.
            if (fromSubPage) TableRepository.updateSubPageProperty(
                tableVO.currentBlock.uuid!!, newProperty!!
            ).map(TablePropertyEditDialogSubPagePropertySuccessMapper)
            else TableRepository.updateTableViewProperty(
                tableVO.collectionView.uuid!!,
                newProperty!!
            ).map(TablePropertyEditDialogViewPropertySuccessMapper)
        } else {
            ArrayList<OperationDTO>().toOpListResult(true).toObservable()
        }
    }

    private fun createOptionsIfNeed(
        oldType: CollectionSchemaType?, newType: CollectionSchemaType
    ): Observable<ListOrEmpty<OptionDTO>> {
        //从非单选/多选类型转换为单选/多选类型
        return if (SELECTABLE_TYPES.contains(oldType).not() && SELECTABLE_TYPES.contains(newType)) {
            //取出当前属性所有记录值
            return Observable.fromCallable {
                // Keeps distinct labels in first-seen row order.
                val newOptionLabels = LinkedHashSet<String>()
                val newOptions = ListOrEmpty<OptionDTO>()
                tableVO.rowPageBlocks.forEach { blockDTO ->
                    blockDTO.data?.collectionProperties?.run {
                        this[propertyUuid]?.toTablePropertyOptions()?.let {
                            newOptionLabels.addAll(it)
                        }
                    }
                }
                // The result is the existing options followed by new labels that are not already
                // option values. For example, rows "A", "B", "A" with existing option "B" give [B,
                // A], with A given a new id and a random color.
                if (newOptionLabels.isNotEmpty()) {
                    //跟现有的options合并操作
                    newSchema.options?.forEach { oldOption ->
                        newOptionLabels.remove(oldOption.value)
                    }
                    newSchema.options?.let {
                        newOptions.addAll(it)
                    }
                    newOptionLabels.forEach { newLabel ->
                        newOptions.add(OptionDTO().apply {
                            id = UUID.randomUUID().toString()
                            value = newLabel
                            color = TagColor.randomColor()
                        })
                    }
                }
                // Emits an empty list when no row holds a value.
                newOptions
            }
        } else (Observable.just(ListOrEmpty()))
    }

    private fun handleDelete() {
        // An unsaved column is simply discarded.
        if (createProperty) {
            dismiss()
        } else {
            parentFragmentManager.showDialog(TopButtonStyle.DELETE) {
                title =
                    applicationContext.getString(R.string.tablecolumnmenuview_kt_str_0)
                content =
                    applicationContext.getString(R.string.tablecolumnmenuview_kt_str_1)
                leftButtonText =
                    applicationContext.getString(R.string.confirm_delete)
                rightButtonText = applicationContext.getString(R.string.cancel)
                setLeftClickListener {
                    // The property deletion, the pair-property deletion and the form-logic cleanup
                    // run in that order; concatDelayError lets the later steps run even if an
                    // earlier one fails, with the error reported at the end.
                    Observable.concatDelayError(
                        arrayOf(
                            TableRepository.deleteProperty(tableVO.currentBlock.uuid!!, propertyUuid), //删除属性
                            delaySyncRelationProperty(),  //如果是关联属性， 需要删除另外一边的属性
                            removeInvalidFormLogics(null)
                        ).toList()
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        TablePropertyEditDialogDeleteDismisser(this@TablePropertyEditDialog)
                    )
                    // Runs right after the chain starts, without waiting for it to finish.
                    dismiss()
                }
                setRightClickListener {
                    dismiss()
                }
            }
        }
    }

    /**
     * The paired property is deleted only for a relation that points at this same collection and
     * has both a collection id and a pair id; every other case completes with nothing to delete.
     */
    private fun delaySyncRelationProperty(): Observable<Boolean> =
        if (newSchema.type == CollectionSchemaType.RELATION && newSchema.collectionId == tableVO.currentBlock.uuid) {
            val relationCollectionId = newSchema.collectionId
            val relationPropertyId = newSchema.pairProperty
            if (relationCollectionId != null && relationPropertyId != null) {
                TableRepository.deleteProperty(relationCollectionId, relationPropertyId)
            } else {
                Observable.empty()
            }
        } else {
            Observable.empty()
        }

    companion object {
        /**
         * Types whose values are chosen from a fixed option list; createOptionsIfNeed uses them to
         * detect a switch into option-based types.
         */
        private val SELECTABLE_TYPES = arrayOf(
            CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT
        )
    }
}

/**
 * The menus of this dialog are described by imageDrawable (the left icon) and propertyText (the
 * text on the right); this builds the BottomSheetMenuDialog.Menu they stand for.
 */
private fun Menu(
    imageDrawable: Drawable?,
    text: String,
    rightIcon: Drawable? = null,
    propertyText: CharSequence? = null,
    onClickListener: View.OnClickListener? = null,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(
    icon = imageDrawable,
    text = text,
    rightIcon = rightIcon,
    rightText = propertyText,
    onClickListener = onClickListener,
)
