/*
 * Rx map step that ignores its Unit input and returns the selection's selectedTopMap as it is when
 * the step runs.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockResponse

import com.next.space.cflow.editor.ui.operation.MultiSelection

import io.reactivex.rxjava3.functions.Function

internal class BaseBlockAdapterSelectedTopMapReader(public val selection: MultiSelection) :
    Function<Unit, Map<String, BlockResponse>> {
    override fun apply(it: Unit): Map<String, BlockResponse> {
        return selection.selectedTopMap
    }
}
