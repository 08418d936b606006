/*
 * Applies the text entered in the link dialog to the block, and always dismisses the dialog before
 * checking the input.
 */
package com.next.space.cflow.editor.ui.activity.helper

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 更新网页链接
 */
class FileBlockHelperWebLinkUpdater(val dialog: BottomTextInputDialog, val block: BlockDTO) :
    Function<String?, ObservableSource<out Boolean>> {
    override fun apply(it: String?): ObservableSource<out Boolean> {
        dialog.dismissAllowingStateLoss()
        // Empty text emits false and leaves the block unchanged, and null input throws through !!.
        return if (it!!.isEmpty()) {
            Observable.just(false)
        } else {
            //设置外部链接并转为外部文件块
            block.data?.link = it
            block.type = BlockType.EXTERNAL_FILE
            BlockRepository.updateBlock(block)
        }
    }
}
