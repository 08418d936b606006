package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/** 把 pair 与文本组合成 Triple。 */
internal class AIWritingDialogAdjunctTripleBuilder(
    private val pair: Pair<String, String>
) : Function<String, ObservableSource<out Triple<String, String, String>>> {
    /**
     * Emits exactly one Triple built from the pair followed by the text, for example ("a","b")
     * with "c" gives ("a","b","c").
     */
    override fun apply(
        text: String,
    ): ObservableSource<out Triple<String, String, String>> =
        Observable.just(Triple(pair.first, pair.second, text))
}
