/*
 * Converts a block into a reference to an existing table view. The user picks a page in
 * SelectPageDialog and, if it is a table, one of its views in CommonSelectionDialog. The target
 * block is then retyped as REFERENCE_COLLECTION, pointed at the table, and the chosen view is
 * copied onto it, all in one transaction. transitionItem converts the current block in place.
 * createNextItem first inserts a new TEXT block and converts that one instead, with createdBlock
 * carrying it across to the dialog.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceObject
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.isNotTable
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.dialog.SelectPageDialog
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.adapter.SimpleTextAdapter
import com.next.space.cflow.table.ui.dialog.CommonSelectionDialog
import com.next.space.cflow.table.ui.dialog.toLoaderFilterBy
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ReferenceCollectionBlockCreate : BlockCreate() {
    /**
     * Set only after createNextItem's insert succeeds. showSelectPageDialog uses it only while its
     * uuid matches the uuid passed in; otherwise it falls back to getCurrentBlock.
     */
    private var createdBlock: BlockDTO? = null

    override fun transitionItem() {
        // Converts the current block in place; createdBlock is picked only if its uuid equals this
        // one.
        showSelectPageDialog(this.currentBlock?.uuid ?: "")
    }

    override fun createNextItem() {
        val currentBlock = getCurrentBlock() ?: return
        createBlockCallable {
            // The new block shares the current block's parent and is passed to createBlockOp with
            // the current block's uuid, so the two sit under the same parent.
            this.parentId = currentBlock.parentId
            this.type = BlockType.TEXT
        }.flatMap {
            BlockSubmit.createBlockOp(it, null, currentBlock.uuid)
        }.let {
            with(BlockRepository) { it.submitAsTrans(currentBlock.spaceId!!) }
        }.observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // The new block is kept so showSelectPageDialog converts it rather than the
                // current block.
                createdBlock = it.t
                showSelectPageDialog(it.t.uuid ?: "")
            }
    }

    private fun showSelectPageDialog(uuid: String) {
        // Both dialogs need supportFragmentManager, so the top activity is required to be a
        // FragmentActivity.
        val activity = getTopActivity() as FragmentActivity
        val currentBlock = createdBlock?.takeIf { it.uuid == uuid } ?: getCurrentBlock() ?: return
        SelectPageDialog(object : SelectPageDialog.Listener {
            override fun onSelect(dialog: SelectPageDialog, selectBlock: BlockDTO?, selectionStart: Int, selectionEnd: Int) {
                dialog.dismissAllowingStateLoss()
                if (selectBlock != null) {
                    // Only table pages continue. A null type also stops here, because null ==
                    // false is false, so other pages just close the dialog with no change.
                    if (selectBlock.type?.isNotTable() == false) {
                        TableRepository.getTableInDb(selectBlock.uuid ?: "")
                            .flatMap { tableVo ->

                                val filterBy = tableVo.views.map {
                                    it to it.getDisplayName()
                                }

                                val cancelEventObservers = CommonSelectionDialog(
                                    filterBy.toLoaderFilterBy(null),
                                    SimpleTextAdapter<CollectionViewDTO>(),
                                    filterBy.firstOrNull()?.let { listOf(it) },
                                    title = getApplicationContext().getString(R.string.referencecollectionblockcreate_kt_str_0)
                                ).apply {
                                    show(activity.supportFragmentManager, null)
                                }.componentObservable.mapOptionalX {
                                    // The second element is the checked list of (view, display
                                    // name) pairs built above.
                                    val map: List<Pair<CollectionViewDTO, String>>? = it.second
                                    // Only the first checked view is used, even if several are
                                    // returned.
                                    OptionalX.of(map?.firstOrNull()?.first)
                                }

                                cancelEventObservers
                            }.flatMap { selectView ->
                                currentBlock.type = BlockType.REFERENCE_COLLECTION
                                currentBlock.data?.apply {
                                    ref = ReferenceObject().apply {
                                        this.uuid = selectBlock.uuid ?: ""
                                    }
                                }
                                // The update and the view copy are joined into one op list so
                                // submitAsTrans commits them together.
                                BlockSubmit.updateBlock(currentBlock)
                                    .toOpListResult()
                                    .concatOpResult {
                                        TableRepository.copyTableView(
                                            selectView.uuid!!,
                                            currentBlock.uuid
                                        )
                                    }
                            }.let {
                                with(BlockRepository) {
                                    // This transaction uses the selected table's space, while
                                    // createNextItem submits under the current block's spaceId.
                                    it.submitAsTrans(
                                        selectBlock.spaceId ?: ""
                                    )
                                }
                            }
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .subscribe()
                    }
                }
            }

            override fun onDismiss(selectionStart: Int, selectionEnd: Int) {

            }

            // Only the four-argument onSelect acts; this overload and onDismiss leave the block
            // unchanged.
            override fun onSelect(noteDto: BlockDTO?, selectionStart: Int, selectionEnd: Int) {

            }
        }, true).show(activity.supportFragmentManager)
    }
}
