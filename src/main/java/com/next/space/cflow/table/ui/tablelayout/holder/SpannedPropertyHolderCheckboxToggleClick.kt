/*
 * Click consumer that flips a table cell's checkbox: it reads the current state from the item's
 * content, negates it and uploads it as the record for that row and property. Errors from the
 * upload go to the app's error handler and are shown centred.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toCheckboxStateSegment
import android.view.Gravity
import android.view.View

import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.functions.Consumer

class SpannedPropertyHolderCheckboxToggleClick(private val item: TableLayoutItem) : Consumer<View> {
    override fun accept(it: View) {
        // The state comes from the item given at construction, not from any later bind.
        val newState = !item.content.toCheckboxState()
        TableRepository.uploadPropertyRecord(
            item.rowBlock.uuid ?: "",
            item.propertyId,
            newState.toCheckboxStateSegment()
        ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
    }
}
