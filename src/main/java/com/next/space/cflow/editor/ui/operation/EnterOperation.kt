/*
 * Handles the Enter key in a block-based rich-text editor by turning the cursor position in a
 * CustomRichEditText into block operations. enterClick loads the current block from the database,
 * then hands it to one of two handlers. toggleEnter handles toggle-capable blocks that have text,
 * and clickEnterKey handles everything else. Each handler reads the text, selection start and
 * length, then chains operations with concatOpResult and submits them through
 * BlockRepository.submitAsCurrentSpaceTransArgs. Most branches then switch to the main thread to
 * save focus on the resulting block and ask the adapter to relocate or scroll. The
 * parseToServiceData extension at the end converts a nullable Spannable into segments.
 */
package com.next.space.cflow.editor.ui.operation

import android.view.Gravity
import com.next.space.cflow.editor.ui.common.toListOrEmpty

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.ScrollRVEvent
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.model.isEmptyTextSegments
import android.project.com.editor_provider.model.isOtherEditType
import android.project.com.editor_provider.span.subSequenceWithoutNoCopy
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.utils.isNotPageType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.bean.event.TempFocusEvent
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaption
import com.next.space.cflow.editor.ui.common.generalSetText
import com.next.space.cflow.editor.ui.common.getSupportToggleEnter
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 适用于普通类型的 enter 操作
 */
fun enterClick(
    adapter: BaseBlockAdapter,
    uuid: String,
    editText: CustomRichEditText
): Observable<*> {
    // The block read from the database picks the handler, and flatMap replaces the stream with
    // that handler's submission. The subscribeOn(io) at the end puts the read and the handler's
    // synchronous setup on an IO thread.
    return BlockRepository.getNoteInDb(uuid).flatMap {
        val currentBlock = it

        // Toggle handling applies only when the type supports toggle enter and there is text.
        // Empty text always goes to clickEnterKey, which can turn the block into plain TEXT.
        return@flatMap if (currentBlock.type.getSupportToggleEnter()
            && editText.text?.isNotEmpty() == true) {

            // ToggleList always uses toggle handling, whether it is open or closed.
            if (currentBlock.type == BlockType.ToggleList) {
                toggleEnter(currentBlock, editText, adapter)
            } else if (currentBlock.type == BlockType.ToggleTitle) {
                // ToggleTitle uses toggle handling only while open. When collapsed, it splits like
                // an ordinary block.
                if (!currentBlock.isToggleOpen) {
                    clickEnterKey(currentBlock, editText, adapter)
                } else {
                    toggleEnter(currentBlock, editText, adapter)
                }
            } else {
                // The other toggle-capable types use the reverse rule: an open block splits
                // normally, and a collapsed block uses toggle handling.
                if (currentBlock.isToggleOpen) {
                    clickEnterKey(currentBlock, editText, adapter)
                } else {
                    toggleEnter(currentBlock, editText, adapter)
                }
            }
        } else {
            clickEnterKey(currentBlock, editText, adapter)
        }
    }.subscribeOn(Schedulers.io())
}

/**
 * 处理 全局 的 Toggle Enter 按钮行为
 */
private fun toggleEnter(
    currentBlock: BlockDTO, editText: CustomRichEditText,
    adapter: BaseBlockAdapter
): Observable<*> {
    // Falling back to an empty builder lets the subSequence calls below run on empty text instead
    // of null.
    val text = editText.text ?: SpannableStringBuilder("")
    val selectionStart = editText.selectionStart
    val editLength = editText.length()

    // With the cursor at the start, the current text is saved unchanged. An empty TEXT sibling is
    // then created with isAfter false relative to the current block, so the blank line appears
    // above it.
    if (editText.selectionStart == 0) {
        return BlockRepository
            .submitAsCurrentSpaceTransArgs(
                concatOpResult(
                    BlockSubmit
                        .changeSegmentByType(currentBlock.uuid ?: "", editText.text, currentBlock.type)
                        .toOpListResult(),
                    {
                        // 1.createBlock
                        BlockSubmit
                            .createBlockOp(
                                CommonlyBlockBuilder().apply {
                                    parentId = currentBlock.parentId
                                    type = BlockType.TEXT
                                }.build(),
                                false,
                                currentBlock.uuid
                            )
                    }
                )
            ).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .doOnNext {
                // The no-argument locationIndex is paired with a ScrollRVEvent so the list scrolls
                // to the focused position.
                adapter.locationIndex()

                //滚动至 focus position
                RxBus.postEvent(ScrollRVEvent(true))
            }
    } else {
        if (!currentBlock.isToggleOpen) {
            // Toggle 未展开时，从光标处拆分为两个同级 Block；

            //确定光标的位置(想要保留的 segments)
            val thisText = text.subSequence(selectionStart, editLength)
            // Example: with "abcdef" and the cursor at 2, newText is "ab" and stays in the block,
            // and thisText "cdef" becomes the new block's title.
            val newText = text.subSequence(0, selectionStart)

            // The new sibling keeps the current type and is placed right after the current block.
            // The second step passes it.t into toOpListResult so the result still carries the
            // created block. doOnNext then focuses that block's uuid.
            return BlockRepository
                .submitAsCurrentSpaceTransArgs(
                    concatOpResult(
                        // 1.createBlock
                        BlockSubmit
                            .createBlockOp(
                                CommonlyBlockBuilder().apply {
                                    // Using the same parent makes the tail a sibling at the same
                                    // level, not a child of the collapsed toggle.
                                    parentId = currentBlock.parentId
                                    type = currentBlock.type
                                    title = thisText
                                }.build(),
                                isAfter = true, beforeOrAfter = currentBlock.uuid
                            ),
                        {
                            // 2.修改原block segments
                            BlockSubmit
                                .changeSegmentByType(
                                    currentBlock.uuid ?: "",
                                    newText,
                                    currentBlock.type
                                )
                                .toOpListResult(it.t)
                        }
                    ),
                ).observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 4.获取焦点在前端完成
                    BlockFocusUtils.saveFocus(it.t.uuid ?: "", adapter.currentContainerId.get())
                    //滚动至 focus position
                    adapter.locationIndex(0)
                }
        } else {
            // Enter One: 在 Toggle全局，且 Toggle. 否>>是 时，拆分到子孩子Block 的 segments 里面；

            val firstChild = currentBlock.subNodes?.let {
                // A null or empty subNodes list gives no first child, which sends control to the
                // create-a-new-child branch.
                if (it.isNotEmpty()) {
                    // getBlockBlocking waits for the child on the calling thread, which is the IO
                    // thread set up by enterClick.
                    EditorProvider.getInstance().getBlockBlocking(it.first())
                } else {
                    null
                }
            }

            // 当且仅当：孩子不为空 且 孩子Block的 segments 为空 的情况下，会在 子孩子 segments 里面进行插入；
            if (firstChild?.uuid.isNullOrEmpty().not() && firstChild?.isEmptyTextSegments() == true) {
                // An existing child with a uuid and empty text segments is reused instead of
                // creating another block. With the cursor at the end, only the focus moves.
                return if (selectionStart == editLength) {
                    // When already open, no write is needed. Emitting firstChild is enough to
                    // focus it, and locationIndex receives Int.MAX_VALUE.
                    if (currentBlock.isToggleOpen) {
                        //直接获取焦点即可
                        Observable.just(firstChild)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // 4.获取焦点在前端完成
                                BlockFocusUtils.saveFocus(firstChild.uuid ?: "", adapter.currentContainerId.get())

                                //滚动至 focus position
                                adapter.locationIndex(Int.MAX_VALUE)
                            }
                    } else {
                        // Otherwise the toggle is first marked open through changeOpenStatus, so
                        // the child is visible before it takes focus.
                        BlockRepository
                            .submitAsCurrentSpaceTransArgs(
                                BlockSubmit
                                    .changeOpenStatus(currentBlock.uuid!!, true, false)
                                    .toOpListResult()
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // 4.获取焦点在前端完成
                                BlockFocusUtils.saveFocus(firstChild.uuid ?: "", adapter.currentContainerId.get())

                                //滚动至 focus position
                                adapter.locationIndex(Int.MAX_VALUE)
                            }
                    }
                } else {
                    //确定光标的位置(想要保留的 segments)
                    val thisText = text.subSequence(selectionStart, editLength)
                    // Both halves are cast to Editable, which relies on subSequence of the editor
                    // text returning an Editable. A SpannableStringBuilder does this.
                    val newText = text.subSequence(0, selectionStart)

                    //重新设置 snses（操作1：修改 child segments）
                    firstChild.data!!.segments = SpanDataParser.parseToServiceData(thisText as Editable).toListOrEmpty()

                    //修改原block segments（操作2：修改父 segments）
                    currentBlock.data!!.segments = SpanDataParser.parseToServiceData(newText as Editable).toListOrEmpty()

                    // The tail goes into the empty child and the head stays in the parent. Both
                    // are written back as whole-block updates. This branch adds no focus or scroll
                    // step.
                    return BlockRepository
                        .submitAsCurrentSpaceTransArgs(
                            concatOpResult(
                                BlockSubmit
                                    .updateBlock(currentBlock)
                                    .toOpListResult(),
                                BlockSubmit
                                    .updateBlock(firstChild)
                                    .toOpListResult()
                            )
                        )
                }
            } else {

                // 没有第一个孩子，或者 第一个孩子的文本内容不为空，直接 createBlock；
                val type = when (firstChild?.type) {
                    // List-like first children pass their type to the new child. Example: a
                    // BulletList first child gives a BulletList. No child, or a TEXT child, gives
                    // TEXT.
                    BlockType.CheckBox, BlockType.NumList, BlockType.BulletList,
                    BlockType.ToggleList, BlockType.ToggleTitle -> {
                        firstChild!!.type
                    }
                    else -> {
                        BlockType.TEXT
                    }
                }
                // The first child's uuid is the anchor, and isAfter false places the new child
                // before it. When there is no child, the anchor is an empty string.
                val currentProviderId = if (firstChild != null) firstChild.uuid!! else ""

                // With the cursor at the end, the parent's full text is saved and an empty child
                // of that type is inserted as the first child.
                if (selectionStart == editLength) {
                    // 光标在尾部：更新原 block segments 后创建子 Block
                    return BlockRepository
                        .submitAsCurrentSpaceTransArgs(
                            concatOpResult(
                                BlockSubmit
                                    .changeSegmentByType(
                                        currentBlock.uuid ?: "",
                                        editText.text,
                                        currentBlock.type
                                    ).toOpListResult(),
                                {
                                    // 2.1 创建子 Block
                                    BlockSubmit
                                        .createBlockOp(CommonlyBlockBuilder().apply {
                                            // Setting the parent to the current block's uuid makes
                                            // the new block a child of the toggle, not a sibling.
                                            parentId = currentBlock.uuid!!
                                            this.type = type
                                        }.build(), false, currentProviderId)
                                }
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // 4.获取焦点在前端完成
                            BlockFocusUtils.saveFocus(it.t.uuid ?: "", adapter.currentContainerId.get())

                            //滚动至 focus position
                            adapter.locationIndex()
                        }
                } else {
                    //确定光标的位置(想要保留的 segments)
                    val thisText = text.subSequence(selectionStart, editLength)
                    // Example: with "abcdef" and the cursor at 4, the new child's title is "ef"
                    // and the toggle keeps "abcd".
                    val newText = text.subSequence(0, selectionStart)

                    // Enter Three: 在 Toggle全局，且 Toggle. 是>>是 但是光标是中部时，将原文截断处之后的文字提取出来 创建为新的子 Block；
                    return BlockRepository
                        .submitAsCurrentSpaceTransArgs(
                            concatOpResult(
                                concatOpResult(
                                    // 1.createBlock
                                    createBlockCallable {
                                            // There are three chained steps: create the child
                                            // carrying the tail, truncate the parent to the head,
                                            // and mark the parent open. Each later step forwards
                                            // it.t, so doOnNext focuses the created child.
                                            parentId = currentBlock.uuid
                                            this.type = type
                                            this.title = thisText
                                        }
                                        .flatMap(EnterOperationToggleEnterCreateOpMapper),
                                    {
                                        // 4.修改原block segments
                                        BlockSubmit
                                            .changeSegmentByType(
                                                currentBlock.uuid ?: "",
                                                newText,
                                                currentBlock.type
                                            )
                                            .toOpListResult(it.t)
                                    }
                                ),
                                {
                                    //5.修改原block is_open
                                    BlockSubmit
                                        .changeOpenStatus(
                                            currentBlock.uuid ?: "",
                                            true,
                                            false
                                        )
                                        .toOpListResult(it.t)
                                }
                            ),
                        ).observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // 6.获取焦点在前端完成
                            BlockFocusUtils.saveFocus(it.t.uuid ?: "", adapter.currentContainerId.get())
                            //滚动至 focus position
                            adapter.locationIndex(0)
                        }
                }
            }
        }
    }
}

/**
 * 适用于 : 1、全局 行为下 全部类型 和 Toggle行为下 普通类型 的 【Click】 Key 操作
 */
private fun clickEnterKey(
    currentBlock: BlockDTO, editText: CustomRichEditText,
    adapter: BaseBlockAdapter
): Observable<*> {
    // An empty block for which isOtherEditType holds is not split. Its text is cleared, its type
    // becomes TEXT, and the modified object is submitted as an update. TempFocusEvent is posted
    // before the submission runs.
    if (editText.text.isNullOrEmpty() && currentBlock.isOtherEditType()) {
        currentBlock.generalSetText(null)
        currentBlock.type = BlockType.TEXT
        RxBus.postEvent(TempFocusEvent())
        return BlockRepository
            .submitAsCurrentSpaceTransArgs(
                BlockSubmit.updateBlock(currentBlock).toOpListResult()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .doOnNext {
                // The block keeps its uuid, so only relocation is needed and no focus is saved.
                adapter.locationIndex()
            }
    } else if (!blockTypeSupportCaption.contains(currentBlock.type) && editText.selectionStart == 0 && currentBlock.type.isNotPageType()) {
        // 光标在首部：更新原 block segments 并创建新的 Text Block
        return BlockRepository
            .submitAsCurrentSpaceTransArgs(
                concatOpResult(
                    BlockSubmit
                        .changeSegmentByType(currentBlock.uuid ?: "", editText.text, currentBlock.type)
                        .toOpListResult(),
                    BlockSubmit
                        .createBlockOp(CommonlyBlockBuilder().apply {
                            // The !! makes this branch throw for a block without a parent. This
                            // step is not a lambda, so it does not use the previous step's result.
                            // The empty TEXT block goes before the current block.
                            parentId = currentBlock.parentId!!
                            this.type = BlockType.TEXT
                        }.build(),
                            false,
                            currentBlock.uuid
                        )
                )
            ).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .doOnNext {
                adapter.locationIndex()

                //滚动至 focus position
                RxBus.postEvent(ScrollRVEvent(true))
            }
    }


    // For a non-page block that has children and is not a ToggleTitle, the new block is placed
    // relative to the first child. Otherwise it becomes a sibling after the current block.
    var firstChild: BlockDTO? = null
    // 非页面类型、有子节点且不是 ToggleTitle 时，取第一个孩子
    if (currentBlock.type.isNotPageType()
        && !currentBlock.subNodes.isNullOrEmpty()
        && currentBlock.type != BlockType.ToggleTitle
    ){

        firstChild = EditorProvider.getInstance().getBlockBlocking(currentBlock.subNodes!!.first())
        // A child loaded without a uuid counts as absent, which falls back to the sibling
        // placement.
        if (firstChild?.uuid.isNullOrEmpty()) {
            firstChild = null
        }
    }

    // With a child, this resolves to the child's parent, which makes the new block a child.
    // Otherwise it resolves to the current block's parent.
    val newAfterParentId = firstChild?.parentId ?: currentBlock.parentId

    // The anchor is set only when there is no child. Passing newAfter != null below turns that
    // into an insert after the current block.
    val newAfter = if (firstChild == null) currentBlock.uuid else null
    var type = if (firstChild == null) currentBlock.type else firstChild!!.type

    //监测连续事项 或者 列表 类型
    type = when (type) {
        // Only these list types continue, and ToggleTitle falls to TEXT, unlike in toggleEnter.
        // Example: Enter on a CheckBox with no children makes a new CheckBox after it, and a
        // ToggleTitle source yields TEXT.
        BlockType.CheckBox, BlockType.NumList, BlockType.BulletList, BlockType.ToggleList -> {
            type
        }
        else -> {
            BlockType.TEXT
        }
    }

    val text = editText.text ?: SpannableStringBuilder("")
    val selectionStart = editText.selectionStart
    val editLength = editText.length()

    // With the cursor at the end, the full text is saved and an empty block of the chosen type is
    // created. Its uuid arrives in it.t for focus.
    if (editText.selectionStart == editLength) {
        // Second One: 在 普通孩子行为 下，当在 尾部 时候，我们只需要在原位置创建一个 Block 即可；
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            concatOpResult(
                BlockSubmit
                    .changeSegmentByType(currentBlock.uuid ?: "", editText.text, currentBlock.type)
                    .toOpListResult(),
                {
                    // 2.1 创建新节点
                    BlockSubmit
                        .createBlockOp(CommonlyBlockBuilder().apply {
                            // This is the parent chosen by the first-child rule above, so the
                            // block is either the new first child or a following sibling.
                            parentId = newAfterParentId
                            this.type = type
                        }.build(), newAfter != null, newAfter)
                }
            ),
        ).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .doOnNext {
                // 4.获取焦点在前端完成
                BlockFocusUtils.saveFocus(it.t.uuid ?: "", adapter.currentContainerId.get())

                //滚动至 focus position
                adapter.locationIndex()
            }
    }

    //确定光标的位置(想要保留的 segments)
    val thisText = text.subSequenceWithoutNoCopy(selectionStart, editLength)
    // Example: with "hello world" and the cursor at 5, newText is "hello" and thisText is "
    // world".
    val newText = text.subSequenceWithoutNoCopy(0, selectionStart)

    // The block carrying the tail is created first, then the current block is cut to the head, and
    // the second step forwards it.t. doOnNext writes newText into the editor directly so the
    // visible text matches the truncation before focus moves.
    return BlockRepository
        .submitAsCurrentSpaceTransArgs(
            concatOpResult(
                createBlockCallable {
                    parentId = newAfterParentId
                    this.type = type
                    this.title = thisText
                }.flatMap {
                    // 2.1 创建子 Block
                    BlockSubmit.createBlockOp(it, newAfter != null, newAfter)
                },
                {
                    // 3.修改原block segments
                    BlockSubmit
                        .changeSegmentByType(currentBlock.uuid ?: "", newText, currentBlock.type)
                        .toOpListResult(it.t)
                }
            ),
        ).observeOn(AndroidSchedulers.mainThread())
        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
        .doOnNext {
            // 4.获取焦点在前端完成
            editText.setText(newText)
            // Focus is saved on the created block, not the edited one.
            BlockFocusUtils.saveFocus(it.t.uuid ?: "", adapter.currentContainerId.get())

            //滚动至 focus position
            adapter.locationIndex(0)
        }
}

/**
 * Null input gives a one-element list holding a default SegmentDTO, not an empty list. Any other
 * input is parsed by SpanDataParser.
 */
fun Spannable?.parseToServiceData(): List<SegmentDTO> {
    return when (this) {
        null -> {
            mutableListOf(SegmentDTO())
        }
        else -> {
            SpanDataParser.parseToServiceData(this)
        }
    }
}
