/*
 * A horizontal toolbar for one table column that changes the column's type, inserts a new text
 * column to its left or right, deletes the column or opens its edit dialog. Call setColumnData
 * first: it stores the property id and table, and it loads the stored schema plus an editable copy
 * in newSchema. Every dialog is shown through mFragmentManager when it is set, and otherwise
 * through the lazy manager supplier. A type change goes through a chooser dialog, and for
 * relations also through a collection pick and a permission check. Each path ends in handleDone,
 * which may build select options from existing cells, tracks the change and uploads newSchema.
 */
package com.next.space.cflow.table.ui.view

import android.content.Context
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.widget.TagColor
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.OptionDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.skin.setDrawableIdInSkin
import com.next.space.cflow.arch.utils.findValidNameWithNumberSuffix
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockRepository.submitAsCurrentSpaceTransArgs
import com.next.space.cflow.editor.databinding.LayoutTableColumnMenuBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.supportFormView
import com.next.space.cflow.table.ui.dialog.ChooseCollectionDialog
import com.next.space.cflow.table.ui.dialog.PropertyTypeChooseDialog
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.json.datastructure.ListOrEmpty

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.UUID

import org.json.JSONObject

class TableColumnMenuView : LinearLayout {
    /**
     * Lazy FragmentManager supplier, consulted only when mFragmentManager is null; it is invoked
     * at click time, not when stored.
     */
    internal var manager: (() -> FragmentManager)? = null

    internal var mFragmentManager: FragmentManager? = null
    private var propertyUuid: String? = null
    /**
     * The schema as stored in the table; it is never mutated here and supplies the "from" type in
     * handleDone.
     */
    private var oldColumnSchema: CollectionSchemaDTO? = null
    /**
     * Independent copy of oldColumnSchema, edited by the type-change flows and then uploaded.
     */
    private var newSchema: CollectionSchemaDTO? = null
    /**
     * Always reset to false by setColumnData, so the negated flag passed to addTableProperty is
     * true.
     */
    private var fromSubPage: Boolean = false
    var mBinding: LayoutTableColumnMenuBinding
    internal var tableVO: TableVO? = null
    var viewVisibilityListener: ((Int) -> Unit)? = null
    constructor(context: Context) : this(context, null){
    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this as root attaches the layout, and setListener runs once here, so the
        // click handlers read whatever column data was set most recently.
        mBinding = LayoutTableColumnMenuBinding.inflate(LayoutInflater.from(context), this)
        setOrientation(LinearLayout.HORIZONTAL)
        setDrawableIdInSkin(TableColumnMenuViewBackgroundSetter, R.drawable.bg_create_node)
        setListener()
    }

    fun setFragmentManager(manager: () -> FragmentManager) {
        this.manager = manager
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.mFragmentManager = fragmentManager
    }

    fun setVisibilityListener(listener: (Int) -> Unit) {
        viewVisibilityListener = listener
    }

    fun setViewVisibility(visibility: Int) {
        this.visibility = visibility
        // Unlike the direct visibility assignment after deletion, this path notifies the listener.
        viewVisibilityListener?.invoke(visibility)
    }

    fun setColumnData(
        propertyId: String,
        tableVO: TableVO,
        type: CollectionSchemaType,
    ) {
        this.propertyUuid = propertyId;
        this.tableVO = tableVO
        this.fromSubPage = false
        // The current block must carry a schema or this throws; an id missing from the schema
        // leaves oldColumnSchema null, so newSchema falls back to a fresh text column.
        oldColumnSchema = propertyId?.let { tableVO.currentBlock.data?.schema!!.get(it) }
        newSchema = oldColumnSchema?.let {
            // A Gson serialize-then-parse round trip yields a deep copy, so edits to newSchema
            // cannot leak into oldColumnSchema before upload.
            GsonFactory.createGson(false, false).let { gson ->
                gson.fromJson<CollectionSchemaDTO>(
                    gson.toJson(it),
                    TableColumnMenuViewSchemaTypeToken().type
                )
            }
        } ?: createNewSchema()
        // Title and id-number columns cannot be converted or deleted; the buttons are disabled and
        // dimmed to half alpha.
        if (type == CollectionSchemaType.TITLE || type == CollectionSchemaType.ID_NUMBER) {
            mBinding.btnConversion.isEnabled = false
            mBinding.btnTableColumnDelete.isEnabled = false
            mBinding.btnConversion.alpha = 0.5f
            mBinding.btnTableColumnDelete.alpha = 0.5f
        } else {
            mBinding.btnConversion.isEnabled = true
            mBinding.btnTableColumnDelete.isEnabled = true
            mBinding.btnConversion.alpha = 1f
            mBinding.btnTableColumnDelete.alpha = 1f
        }

        // Id-number columns additionally block the edit and more buttons.
        if (type == CollectionSchemaType.ID_NUMBER) {
            mBinding.btnEdit.disable(0.5f)
            mBinding.btnTableColumnMore.disable(0.5f)
        } else {
            mBinding.btnEdit.enable()
            mBinding.btnTableColumnMore.enable()
        }

    }

    fun getEditButton(): ImageButton{
        return mBinding.btnEdit
    }
    fun setListener() {
        mBinding.btnConversion.setOnClickListener {
            var nSchema = newSchema
            if (nSchema != null) {
                if (nSchema.type != CollectionSchemaType.TITLE) {
                    // In a form view, every type for which supportFormView is false is kept out of
                    // the chooser.
                    val excludeTypes = if (tableVO?.collectionView?.type == ViewType.FORM) {
                        CollectionSchemaType.values().filter { !it.supportFormView() }
                    } else emptyList()
                    val dialog = PropertyTypeChooseDialog(nSchema, excludeTypes)
                    if (mFragmentManager != null) {
                        dialog.show(mFragmentManager!!, "PropertyTypeChoose")
                    } else {
                        manager?.let { f ->
                            val manager = f.invoke()
                            manager?.let {
                                dialog.show(it, "PropertyTypeChoose")
                            }
                        }
                    }
                    // The picked type is handled against this view and the same nSchema instance,
                    // which is the newSchema being edited.
                    dialog.componentObservable.subscribe(
                        TableColumnMenuViewPropertyTypePickHandler(this@TableColumnMenuView, nSchema)
                    )

                }
            }
        }

        mBinding.btnTableInsertLeft.setOnClickListener {
            tableVO?.let {
                // The new column goes before the current one; the call is fire-and-forget on the
                // io scheduler and nothing here observes its result.
                TableRepository.addTableProperty(
                    it.currentBlock.uuid!!,
                    createNewSchema(), !fromSubPage,
                    before = propertyUuid
                )
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
        }

        mBinding.btnTableInsertRight.setOnClickListener {
            tableVO?.let {
                // Same as insert-left but positioned after the current property.
                TableRepository.addTableProperty(
                    it.currentBlock.uuid!!,
                    createNewSchema(),
                    !fromSubPage,
                    after = propertyUuid
                )
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
        }

        mBinding.btnTableColumnDelete.setOnClickListener {
            tableVO?.let { tableVO ->
                if (mFragmentManager != null) {
                    // handleDelete itself returns early when propertyUuid is null or blank.
                    handleDelete(mFragmentManager!!)
                } else {
                    manager?.let { f ->
                        val manager = f.invoke()
                        manager?.let {
                            handleDelete(it)
                        }
                    }
                }
            }
        }

        mBinding.btnTableColumnMore.setOnClickListener {
            if (tableVO != null) {
                if (mFragmentManager != null) {
                    TablePropertyEditDialog(
                        propertyUuid,
                        tableVO!!
                    ).show(
                        mFragmentManager!!,
                        "TableHeaderColumnHolder"
                    )
                    // This only leaves the click lambda, which is what the else branch reaches
                    // anyway.
                    return@setOnClickListener
                } else {
                    manager?.let { f ->
                        val manager = f.invoke()
                        manager?.let {
                            TablePropertyEditDialog(
                                propertyUuid,
                                tableVO!!
                            ).show(
                                it,
                                "TableHeaderColumnHolder"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires tableVO to be set; the localized base name is checked against the table's existing
     * property names by findValidNameWithNumberSuffix, and the column starts as plain text.
     */
    private fun createNewSchema(): CollectionSchemaDTO {
        return CollectionSchemaDTO().apply {
            name = tableVO!!.propertyNameSet.findValidNameWithNumberSuffix(
                applicationContext.getString(R.string.dialog_header_board_properties_manage_text_0)
            )
            type = CollectionSchemaType.TEXT
        }
    }


    private fun handleDelete(fragmentManager: FragmentManager) {
        if (propertyUuid == null || propertyUuid!!.isBlank()) return

        // The left button is the destructive confirm and the right one cancels.
        showDialog(
            fragmentManager,
            TopButtonStyle.DELETE,
        ) { _ ->
            setTitle(applicationContext.getString(R.string.tablecolumnmenuview_kt_str_0))
            setContent(applicationContext.getString(R.string.tablecolumnmenuview_kt_str_1))
            setLeftButtonText(applicationContext.getString(R.string.confirm_delete))
            setRightButtonText(applicationContext.getString(R.string.cancel))
            setLeftClickListener {
                listOf(
                    TableRepository.deleteProperty(tableVO!!.currentBlock.uuid!!, propertyUuid!!),
                    delaySyncRelationProperty()
                ).let {
                    // concatDelayError runs the column deletion and then the paired-property
                    // deletion in order, and holds back any error until both have run, so a
                    // failure in the first does not skip the second.
                    Observable.concatDelayError(it)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TableColumnMenuViewDeleteResultIgnorer)
                }

                // The dialog is dismissed and the toolbar hidden at once, without waiting for the
                // deletions to finish.
                dismiss()
                this@TableColumnMenuView.visibility = GONE
            }
            setRightClickListener { dismiss() }
        }
    }

    // A relation pointing at its own collection also owns a paired property that must be removed
    private fun delaySyncRelationProperty(): Observable<Boolean> {
        // Reads newSchema, which still mirrors the stored schema unless a type change has edited
        // it. Example: a relation to the table's own collection with pairProperty P also deletes P
        // from that same collection; in every other case this emits nothing, and only the main
        // deletion runs.
        val nSchema = newSchema
        if (nSchema != null && nSchema.type == CollectionSchemaType.RELATION &&
            nSchema.collectionId == tableVO!!.currentBlock.uuid
        ) {
            val collectionBlockId = nSchema.collectionId
            val propertyUuid = nSchema.pairProperty
            if (collectionBlockId == null || propertyUuid == null) return Observable.empty()
            return TableRepository.deleteProperty(collectionBlockId, propertyUuid)
        }
        return Observable.empty()
    }

    /**
     * Requires newSchema to be non-null and an IRelation. Choosing dual creates a fresh UUID for
     * the paired property, otherwise the pair is cleared, and the result is uploaded straight
     * away.
     */
    internal fun setRelationTo(dto: BlockDTO, isDual: Boolean) {
        (newSchema as IRelation).also {
            it.type = CollectionSchemaType.RELATION
            it.collectionId = dto.uuid
            it.spaceId = dto.spaceId
            it.pairProperty =
                if (isDual) UUID.randomUUID().toString() else null
        }
        handleDone()
    }


    internal fun chooseRelationCollection() {
        // The dialog is opened for the current collection's id, which must be set.
        ChooseCollectionDialog(tableVO!!.currentBlock.uuid).also {
            if (mFragmentManager != null) {
                it.show(mFragmentManager!!, "ChooseCollection")
            } else {
                manager?.let { f ->
                    val manager = f.invoke()
                    manager?.let { m ->
                        it.show(m, "ChooseCollection")
                    }
                }
            }
        }.componentObservable.subscribe {
            // Only the block of the first selected entry is used; a missing uuid is queried as an
            // empty string.
            it.second?.firstOrNull()?.first?.also { dto ->
                BlockRepository.getSelfMaxPermission(
                    dto.uuid ?: "",
                ).observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .filter(TableColumnMenuViewWriterPermissionFilter)
                    .subscribe(
                        TableColumnMenuViewRelationTypeChooser(dto, this@TableColumnMenuView)
                    )
            }
        }
    }

    internal fun handleDone() {
        // propertyUuid, newSchema and its type must all be set or this throws.
        createOptionsIfNeed(
            oldColumnSchema?.type,
            newSchema!!.type!!)
            .flatMap { newOptions ->
                if (!newOptions.isEmpty())
                    newSchema!!.options = newOptions
                // The tracking event records the old type's value and the new type before the
                // upload.
                JSONObject().also {
                    it.put("from_type", oldColumnSchema?.type?.value)
                    it.put("target_type", newSchema!!.type)
                    DataTrackerUtils.trackEvent("bitalble_property_turn_type", it)
                }
                // The upload sends the pair of property id and full new schema for the current
                // collection block.
                TableRepository.uploadPropertyOp(
                    propertyUuid!! to newSchema!!,
                    tableVO!!.currentBlock.uuid!!
                )
            }
            .submitAsCurrentSpaceTransArgs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TableColumnMenuViewDoneResultIgnorer)
    }

    // When switching into a select type, turn the existing cell values into options
    private fun createOptionsIfNeed(
        oldType: CollectionSchemaType?,
        newType: CollectionSchemaType?
    ): Observable<ListOrEmpty<OptionDTO>> {
        // Options are built only when moving from a non-select type into a select type; select to
        // multi-select, or the reverse, returns an empty list, so the existing options stay.
        if (oldType !in SELECTABLE_TYPES
            && newType in SELECTABLE_TYPES
        ) {
            // fromCallable defers the scan over rows until subscription, which handleDone
            // schedules on io.
            return Observable.fromCallable {
                val set = mutableSetOf<String>()
                val result = ListOrEmpty<OptionDTO>()
                // The set removes duplicates across all rows; cells without a value for this
                // property contribute nothing.
                tableVO!!.rowPageBlocks.forEach {
                    it.data?.collectionProperties?.get(propertyUuid)?.toTablePropertyOptions()
                        ?.also { options ->
                            set.addAll(options)
                        }
                }
                // Example: cells "A", "B", "A" with an existing option "B" leave the set as {A}.
                // The result is then option B plus a new option A with a random id and color. When
                // no cell has a value, the result stays empty.
                if (set.isNotEmpty()) {
                    newSchema!!.options?.forEach {
                        set.remove(it.value)
                    }
                    newSchema!!.options?.also {
                        result.addAll(it)
                    }
                    set.forEach { value ->
                        OptionDTO().also {
                            it.id = UUID.randomUUID().toString()
                            it.value = value
                            it.color = TagColor.randomColor()
                            result.add(it)
                        }
                    }
                }
                return@fromCallable result
            }
        } else return Observable.just(ListOrEmpty<OptionDTO>())
    }

    companion object {
        /**
         * Both select variants count as selectable for the option conversion above.
         */
        val SELECTABLE_TYPES = arrayOf(CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT)
    }
}
