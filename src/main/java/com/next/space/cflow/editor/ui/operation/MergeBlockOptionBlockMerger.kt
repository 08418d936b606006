package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.model.serverTable
import android.project.com.editor_provider.model.supportMerge
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.getServerTable
import android.text.SpannableStringBuilder

import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.arch.event.HeaderViewRequestFocusEvent
import com.next.space.cflow.arch.utils.checkMap
import com.next.space.cflow.arch.utils.setLocalExtension
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.OperationFactory
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.event.TempFocusEvent
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.next.space.cflow.editor.ui.common.generalGetText
import com.next.space.cflow.editor.ui.common.generalSetText
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicReference

internal class MergeBlockOptionBlockMerger(
    private val adapterBlock: BlockDTO?,
    private val curText: SpannableStringBuilder,
    private val adapter: BaseBlockAdapter,
    private val index: Int,
    private val segmentList: List<SegmentDTO>,
    private val realIndex: Int
) : Function<Pair<BlockDTO, BlockDTO>, ObservableSource<out Pair<String, Int?>>> {

    override fun apply(pair: Pair<BlockDTO, BlockDTO>): ObservableSource<out Pair<String, Int?>> {
        val curBlock = pair.first
        val child = pair.second
        // Collection views are never merged; the empty result completes with no transaction
        // submitted.
        if (curBlock.type == BlockType.COLLECTION_VIEW) {
            return Observable.empty()
        }
        // The indent comes from the adapter's copy of the block, and is 0 when that copy is null.
        curBlock._localIndent = adapterBlock?._localIndent ?: 0

        checkMap(curBlock)
        var b: Any? = curBlock._localExtensions!!["mindMap"]
        if (b != null) {
            // values that are not already a Boolean are converted and stored back
            if (!(b is Boolean && Boolean::class.javaObjectType.typeParameters.isEmpty())) {
                b = try {
                    val convertValue: Any? = JsonUtils.toType(
                        JsonUtils.toJsonElement(b),
                        MergeBlockOptionMindMapFlagTypeToken().type
                    )
                    curBlock.setLocalExtension("mindMap", convertValue)
                    convertValue
                } catch (e: java.lang.Exception) {
                    null
                }
            }
        }
        val mindMap = (b as Boolean?) ?: false

        if (mindMap || curBlock.type == BlockType.TEXT) {
            val submitBlockDTO = TransactionDTO(spaceId = curBlock.spaceId ?: "", operations = ArrayList())
            // Without a box nothing is submitted, because it is needed to build the delete
            // operations.
            val box = BlockRepository.getBoxSync() ?: return Observable.empty()
            // When the block should be outdented rather than merged, it moves one level left and
            // keeps its own text, and no block is deleted.
            if (with(MergeBlockOption) { curBlock.isDecIndent(adapter.getData(), index, child) }) {
                val outdentOperation = IndentOperation.toLeft(curBlock.uuid!!)
                return BlockRepository.submitAsCurrentSpaceTransArgs(
                    outdentOperation.concatOpResult { BlockSubmit.changeSegments(curBlock.uuid ?: "", curText).toOpListResult() }
                )
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .map(MergeBlockOptionOutdentResultMapper(curBlock))
            } else {
                val preBlock = AtomicReference<BlockDTO?>()
                var childIndex = -1
                // find the nearest previous block that can take the merged text
                for (i in (index - 1) downTo 0) {
                    val block = (adapter.getData()[i] as BlockResponse?)?.block ?: continue
                    val type = block.type
                    if (type == null || block.isPlaceholder) {
                        continue
                    }

                    // A block whose type cannot merge is still chosen as the target if its type
                    // supports a caption and that caption has a non-empty title.
                    if (!type.supportMerge()) {
                        if (!blockTypeSupportCaptionMap.containsKey(type.value)) {
                            continue
                        }
                        val caption = block.data?.caption ?: continue
                        val title = caption.toTitle()
                        if (title == null || title.length <= 0) {
                            continue
                        }
                    }

                    preBlock.set((adapter.getData()[i] as BlockResponse).block)
                    childIndex = i
                    break
                }

                if (preBlock.get() == null) {
                    // With no suitable earlier block in the list, the text goes to the parent
                    // block, loaded blocking by parentId, and the later non-null assertion relies
                    // on that load returning a block.
                    preBlock.set(EditorProvider.instance.getBlockBlocking(curBlock.parentId ?: ""))
                }
                val parent: BlockDTO = preBlock.get()!!
                // The length is taken from the receiving block's text before the merge, so it
                // marks where the merged text begins and is passed on along with that block.
                val length = parent.generalGetText().toTitle().length
                val parentText = parent.generalGetText()
                // When the receiving block has no text, the current segments are used as they
                // stand and the empty-text filter is not applied.
                val mergeList = if (!parentText.isNullOrEmpty()) {
                    ListOrEmpty<SegmentDTO>().apply {
                        addAll(parentText)
                        // Plain text segments with empty text are dropped before appending, so an
                        // empty line adds no blank segments to the receiving block.
                        addAll(segmentList.filter { !(it.type == TextType.Text && it.text.isEmpty()) })
                    }
                } else {
                    segmentList
                }

                val updatePreData = BlockDataDTO()
                updatePreData.generalSetText(parent.type, mergeList)
                val updatePreOp = OperationDTO(parent.uuid ?: "", parent.serverTable, arrayListOf("data"), Command.UPDATE, updatePreData)
                submitBlockDTO.operations.add(updatePreOp)
                // The update to the receiving block comes before the deletion of the current block
                // in one transaction, so the text is not lost when the block is removed.
                submitBlockDTO.operations.addAll(OperationFactory.deleteBlockOp(box, curBlock))

                return Observable
                    .fromCallable {
                        // move the focus to the block that received the text
                        var result = true
                        // childIndex stays -1 when no earlier block in the list qualified and the
                        // parent block was used instead, so focus goes to the page header with the
                        // current text rather than to a row.
                        if (childIndex == -1) {
                            result = RxBus.postEvent(HeaderViewRequestFocusEvent(adapter.pageId, true, curText))
                        } else {
                            // realIndex - index is the offset between the data list position and
                            // the adapter position, so childIndex is shifted by it before the view
                            // holder lookup; using childIndex alone would pick the wrong row when
                            // they differ.
                            val viewHolder = adapter.recyclerView?.findViewHolderForAdapterPosition(childIndex + (realIndex - index))
                            if (viewHolder is BaseEditorBlockViewHolder) {
                                val editText = viewHolder.editorTextView
                                if (editText != null) {
                                    try {
                                        editText.setAcceptFocusSetSpanText()
                                        editText.requestFocus()
                                        editText.setSelection(editText.length())
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        result
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io(), false)
                    .flatMap(MergeBlockOptionMergeTransactionQueuer(submitBlockDTO, preBlock, length))
            }

        } else {
            // Blocks that are neither text nor mind map are not merged; they are turned into text
            // in place, keeping the current segments.
            RxBus.postEvent(TempFocusEvent())
            return BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.changeSegments(curBlock.uuid ?: "", curText).toOpListResult().concatOpResult { BlockSubmit.changeBlockType(curBlock, BlockType.TEXT) }
            ).map(MergeBlockOptionTextConversionResultMapper(curBlock))
        }
    }
}
