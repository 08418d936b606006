/*
 * A bottom sheet that sets the alignment of one or more blocks and, for captions, whether the
 * caption is shown. `newInstance` packs the block ids, type, gravity ordinal and caption flag into
 * the arguments, and the fragment reads them back through `bindExtra`. Tapping a gravity records
 * it as the component result, submits one gravity change per block as a single combined
 * submission, and dismisses once that submission emits. In caption mode, each toggle of the switch
 * is submitted right away and the sheet stays open.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.next.space.block.model.BlockGravity
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.EditorDialogSetGravityBinding
import com.zenrorel.application.activity.bindExtra

/**
 * 块重心设置弹窗：反应块内容对齐方向
 */
class BlockGravityDialog : BaseBottomDialogFragment<BlockGravity>(
    R.layout.editor_dialog_set_gravity,
) {

    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    private val binding by viewBinding(EditorDialogSetGravityBinding::bind)
    private val blockIds by bindExtra(KEY_block_ids, emptyArray<String>())
    /**
     * If the type argument is missing, the sheet falls back to content alignment.
     */
    private val gravityType by bindExtra(KEY_gravity_type, TYPE_CONTENT)
    /**
     * This is null when no gravity was passed, because the key is then never written to the
     * arguments.
     */
    private val _currentGravity by bindExtra<Int>(KEY_current_gravity)
    private val showCaption by bindExtra<Boolean>(KEY_show_caption)

    // 当前对齐方式
    private val currentGravity by lazy<BlockGravity?> {
        // The stored ordinal is mapped back onto the enum, so ordinal 1 becomes
        // `BlockGravity.values()[1]`.
        _currentGravity?.let {
            BlockGravity.values()[it]
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        setWindowDimAmount(0f)

        // 设置标题
        binding.title.text =
            getString(com.next.space.cflow.resources.R.string.editor_block_option_content_gravity)

        binding.recyclerView.let { recyclerView ->
            GravityDescAdapter(currentGravity).apply {
                // Every gravity value is listed, and the current one is handed to the adapter.
                bindData(true, BlockGravity.values().toList())
                setOnItemClickListener { _, _, _, _, item ->
                    setComponentResult(item)
                    // Each block yields its own op result, and `reduce` chains them with
                    // `concatOpResult`, so all blocks go out in one submission. The caption flag
                    // is true only for `TYPE_CAPTION`.
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        blockIds.map {
                            BlockSubmit.setBlockGravity(
                                it, item!!, gravityType == TYPE_CAPTION
                            ).toOpListResult()
                        }.reduce { acc, observable -> acc.concatOpResult(observable) }
                    ).subscribe { dismiss() }
                }
                recyclerView.adapter = this
            }

            // 区分是设置内容还是标题
            if (gravityType == TYPE_CAPTION) {
                binding.showCaption.makeVisible()

                // A null flag, meaning the argument was omitted, counts as shown; only an explicit
                // false unchecks the switch.
                binding.showCaptionSwitch.isChecked = showCaption != false
                // Jumping the drawables shows the preset state without playing the toggle
                // animation.
                binding.showCaptionSwitch.jumpDrawablesToCurrentState()

                // `skipInitialValue` drops the value emitted on subscribe, so opening the sheet
                // submits nothing. Every later toggle sends `isShow` for all blocks.
                binding.showCaptionSwitch.checkedChanges()
                    .skipInitialValue()
                    .subscribe { isShow ->
                        BlockRepository.submitAsCurrentSpaceTransArgs(
                            blockIds.map {
                                BlockSubmit.isShowBlockCaption(it, isShow)
                                    .toOpListResult()
                            }.reduce { acc, observable -> acc.concatOpResult(observable) }
                        ).subscribe { }
                    }
            } else {
                // Content mode has no caption, so the switch row is hidden.
                binding.showCaption.makeGone()
            }
        }
    }

    companion object {
        private const val KEY_block_ids = "KEY_block_ids"
        private const val KEY_current_gravity = "KEY_current_gravity"
        private const val KEY_show_caption = "KEY_show_caption"

        // 对齐方式的类型
        private const val KEY_gravity_type = "KEY_gravity_type"
        /**
         * These type values choose between content and caption alignment.
         */
        const val TYPE_CONTENT = 0
        const val TYPE_CAPTION = 1

        /**
         * @param currentGravity 当前对齐的方式
         * @param type 对内容居中还标题居中 TYPE_CONTENT 内容 TYPE_CAPTION 标题
         * @param isShowCaption 是否需要展示标题
         */
        fun newInstance(
            blockId: String,
            type: Int = TYPE_CONTENT,
            currentGravity: BlockGravity?,
            isShowCaption: Boolean? = null,
        ) = newInstance(
            arrayOf(blockId),
            type,
            currentGravity,
            isShowCaption
        )

        /**
         * The gravity is stored as its ordinal. A null gravity or null caption flag leaves its key
         * out, so the fragment reads null.
         */
        fun newInstance(
            blockIds: Array<String>,
            type: Int = TYPE_CONTENT,
            currentGravity: BlockGravity? = null,
            isShowCaption: Boolean? = null,
        ) = BlockGravityDialog().apply {
            Bundle().apply {
                putStringArray(KEY_block_ids, blockIds)
                putInt(KEY_gravity_type, type)
                currentGravity?.let {
                    putInt(KEY_current_gravity, it.ordinal)
                }
                isShowCaption?.let {
                    putBoolean(KEY_show_caption, it)
                }
                arguments = this
            }
        }
    }
}
