/*
 * Helpers for collection (table) views: they decide whether a row's property value counts as empty
 * for its schema type, and they open the date, relation-row, member and group editors. Each picker
 * flow reads from a repository or dialog as an Rx chain, moves to the main thread and hands the
 * result to a dedicated subscriber or mapper object. Relation picking has two forms: a
 * fragment-bound one that loads the relation context first, and a FragmentManager-based one that
 * returns the chosen rows as an Observable. Group editing reuses that second form for relation
 * groups.
 */
package com.next.space.cflow.table.ui.base

import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.filterValidFileSequence
import android.project.com.editor_provider.model.getInlineRefBlock
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.model.toUserList
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.ui.dialog.SelectMemberDialog
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableGroup
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.SubitemRelationEditContext
import com.next.space.cflow.table.repo.SubitemRelationRepository
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import com.next.space.cflow.table.ui.dialog.GroupEditDialog
import com.next.space.cflow.table.ui.dialog.chooseRelationRowDialog
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Holds no state; every function works only on its arguments, repositories and dialogs.
 */
object CollectionViewHelper {


    fun contentIsEmpty(block: BlockDTO, schema: CollectionSchemaDTO?, content: List<SegmentDTO>?): Boolean {
        return when (schema?.type) {
            CollectionSchemaType.TITLE -> {
                block.data?.segments?.toTitle().isNullOrEmpty()
            }

            CollectionSchemaType.TEXT -> {
                content?.toTitle().isNullOrEmpty()
            }

            CollectionSchemaType.NUMBER -> {
                // Empty when the formatted number text is null or empty, so raw text that
                // NumberFormatUtils turns into nothing also counts as empty.
                content?.toTextTitle()?.let { NumberFormatUtils.getNumberText(it) }.isNullOrEmpty()
            }

            CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT -> {
                // Only stored values that still match an option in the schema count. A value whose
                // option no longer exists, or a schema with null options, makes the cell empty.
                content?.toTablePropertyOptions()?.firstOrNull { str ->
                    schema.options?.any { it.value == str } == true
                }.isNullOrEmpty()
            }

            CollectionSchemaType.DATE, CollectionSchemaType.DATETIME -> {
                (content?.toDateString()).isNullOrEmpty()
            }

            CollectionSchemaType.CREATED_AT -> {
                block.createdAt == null
            }

            CollectionSchemaType.UPDATED_AT -> {
                block.updatedAt == null
            }

            CollectionSchemaType.URL, CollectionSchemaType.EMAIL, CollectionSchemaType.PHONE -> {
                content?.toUrlText().isNullOrEmpty()
            }

            CollectionSchemaType.FILE -> {
                // Empty unless the filtered sequence yields at least one valid file.
                content?.filterValidFileSequence()?.firstOrNull() == null
            }

            CollectionSchemaType.CREATED_BY -> {
                block.createdBy.isNullOrEmpty()
            }

            CollectionSchemaType.UPDATED_BY -> {
                block.updatedBy.isNullOrEmpty()
            }

            CollectionSchemaType.PERSON -> {
                content?.toUserList().isNullOrEmpty()
            }

            else -> {
                // Types without a rule here, such as RELATION, are never reported as empty.
                false
            }
        }
    }


    /**
     * Loads the page block from the local database, then the table blocks under its parent (an
     * empty id when the parent is null), and delivers them on the main thread to the date picker
     * subscriber.
     */
    fun pickNewDate(fragment: Fragment, pageId: String, property: String, segments: List<SegmentDTO>?) {
        BlockRepository.getNoteInDb(pageId)
            .flatMap { rootBlock ->
                TableRepository.getTableBlocksInDb(
                    rootBlock.parentId ?: ""
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(CollectionViewHelperDatePickerOpener(property, segments, fragment, pageId))
    }

    fun pickRelation(
        fragment: Fragment, block: BlockDTO, property: String, schema: CollectionSchemaDTO,
        currentContent: List<SegmentDTO>?
    ) {
        // Without a collection id there is nothing to pick from, so the call does nothing.
        val collectionId = schema.collectionId ?: return
        // The current selection is rebuilt from segments tagged with an InlineRefBlockEntity;
        // other segments are dropped, and null content gives an empty list.
        val curRefBlocks = currentContent?.mapNotNull { seg ->
            (seg.memoryTag as? InlineRefBlockEntity)?.refBlock
        } ?: emptyList()
        // Load errors are shown centered by the UI error handler, and bindLifecycle ties the
        // subscription to the fragment's lifecycle.
        SubitemRelationRepository.load(collectionId).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer<SubitemRelationEditContext>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(fragment)
            .subscribe(CollectionViewHelperRelationPickerOpener(property, fragment, curRefBlocks, schema, block, collectionId))
    }

    /**
     * Returns the rows the user confirms in the dialog. newItemCollectionProperties, when given,
     * supplies property values for rows created from inside the dialog.
     */
    fun pickRelation(
        fragmentManger: FragmentManager,
        schema: CollectionSchemaDTO,
        curRefBlocks: List<BlockDTO>?,
        fromPage: BlockDTO,
        multiSelect: Boolean,
        candidateFilter: (BlockDTO) -> Boolean = { true },
        newItemCollectionProperties: (() -> LinkedHashMap<String, MutableList<SegmentDTO>>)? = null

    ): Observable<List<BlockDTO>> {
        // An empty Observable completes without emitting, so callers get no selection when the
        // schema has no collection.
        val collectionId = schema.collectionId
            ?: return Observable.empty<List<BlockDTO>>()
        val dialog = chooseRelationRowDialog(
            collectionId,
            curRefBlocks,
            { title ->
                // Create the new row, then write its title and preset properties
                TableRepository.createTableRow(collectionId) { idGen ->
                    val data = BlockDataDTO()
                    data.segments = title.toSegment()
                    data.collectionProperties = newItemCollectionProperties?.invoke()
                    // The generated id must carry a uuid, or the non-null assertion throws inside
                    // the stream.
                    BlockSubmit.changeDataDTO(
                        idGen.t.uuid!!,
                        data
                    ).map(CollectionViewHelperNewRowDataAttacher(idGen, data))
                }.observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer<BlockDTO>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            }, fromPage, multiSelect,
            candidateFilter = candidateFilter
        )
        // The dialog is shown before the Observable is returned, so the caller subscribes after
        // the dialog is already on screen.
        dialog.show(fragmentManger, "ChooseRelation")
        return dialog.componentObservable.mapOptionalX {
            // Each emission's second element is cast, unchecked, to a list of pairs, and only each
            // pair's first block is kept.
            val dtos = (it.second as List<kotlin.Pair<BlockDTO, *>>?)?.map { pair -> pair.first }
            OptionalX.of(dtos)
        }
    }


    /**
     * Returns early unless the schema is editable, the group-by property has a schema and a
     * resolvable value type, and that type allows editing at the current group level.
     */
    fun showGroupEditDialog(
        tableVO: TableVO,
        tableGroup: TableGroup?,
        isCollectionGroup: Boolean,
        fragmentManager: FragmentManager
    ) {
        if (!tableVO.tableSchemaEditable) return
        val group = tableGroup?.group
        val currentGroupBy =
            tableVO.collectionView.getCurrentGroupBy(isCollectionGroup)
        val schema =
            tableVO.currentBlock.data?.schema?.get(currentGroupBy.property)
                ?: return
        val type = getComplexPropertyValueType(
            tableVO.currentBlock,
            schema,
            currentGroupBy.property
        )
            ?: return
        if (!type.isGroupEditable(currentGroupBy.groupLevel)) return
        // Continues only to create a new group (null) or to edit one with a value; a group whose
        // value is null or empty is left alone.
        if (group == null || group.value.isNullOrEmpty().not()) {
            // Deep copy of the existing group, or a fresh group for the current grouping
            val newGroup = group?.let { oldGroup ->
                val gson = GsonFactory.createGson(false, false)
                // A JSON round trip gives a deep copy, so editing newGroup never changes the
                // displayed group until it is submitted.
                gson.fromJson<CollectionViewGroup>(
                    gson.toJson(oldGroup),
                    CollectionViewHelperGroupTypeToken().getType()
                )
            } ?: CollectionViewGroup().also { newGroup ->
                newGroup.property = currentGroupBy.property!!
                newGroup.propertyType = schema.type!!
                newGroup.resultType = getComplexPropertyValueType(
                    tableVO.currentBlock, schema, newGroup.property
                )?.toGroupResultType()
                newGroup.visible = true
                // The local visibility copy starts equal to the persisted flag, so both read as
                // visible.
                newGroup._localMemoryVisible = newGroup.visible
                newGroup.emptyHidden = false
            }
            // Dispatches on the resolved value type, not schema.type, so a complex property is
            // handled by the kind of value it produces.
            when (type) {
                CollectionSchemaType.CREATED_BY, CollectionSchemaType.UPDATED_BY, CollectionSchemaType.PERSON -> {
                    val selectMemberDialog = SelectMemberDialog(
                        false,
                        applicationContext.getString(R.string.collectionviewhelper_kt_str_0)
                    )
                    // Preselects the group's current user id; a new group passes an empty string.
                    selectMemberDialog.putExtra("selected_user_id", group?.value ?: "")
                    // Subscribes before showing, so the member selection is not missed.
                    selectMemberDialog.componentObservable.subscribe(
                        CollectionViewHelperGroupMemberSubmitter(
                            newGroup,
                            tableVO,
                            isCollectionGroup,
                            group
                        )
                    )
                    selectMemberDialog.show(fragmentManager, null)
                }

                CollectionSchemaType.RELATION -> {
                    // Only a new relation group opens the row picker, with single selection. An
                    // existing one instead opens the first page its content refers to.
                    if (group == null) {
                        pickRelation(
                            fragmentManager,
                            schema,
                            null,
                            tableVO.currentBlock,
                            false
                        ).flatMap(
                            CollectionViewHelperGroupRelationSubmitter(
                                newGroup,
                                tableVO,
                                isCollectionGroup,
                                group
                            )
                        ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
                    } else {
                        // tableGroup cannot be null here, because group came from it and is
                        // non-null in this branch.
                        val groupContent = tableGroup.displayGroupContent.mapNotNull { it.getInlineRefBlock() }
                        groupContent.firstOrNull()?.let {
                            RxBus.postEvent(OpenPageEvent(it.refBlock))
                        }
                    }
                }

                else -> {
                    // Every other value type uses the generic group editor, which receives the
                    // original group (possibly null) rather than newGroup.
                    GroupEditDialog(tableVO, group, isCollectionGroup)
                        .show(fragmentManager, null)
                }
            }
        }
    }
}
