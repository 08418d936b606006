/*
 * Maps every String input to Observable.empty(), ignoring its value, so a stream that flat-maps
 * through it gets no block pairs for that item.
 */
package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object EmptyStringFunction :
    Function<String, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(it: String): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        return Observable.empty()
    }
}
