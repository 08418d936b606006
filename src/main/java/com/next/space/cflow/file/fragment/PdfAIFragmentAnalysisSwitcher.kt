package com.next.space.cflow.file.fragment

import com.next.space.block.model.ai.AIChatDTO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 忽略上游结果，切换到分析结果的数据流
 */
internal class PdfAIFragmentAnalysisSwitcher(private val analysis: Observable<List<AIChatDTO>>) :
    Function<Boolean, ObservableSource<out List<AIChatDTO>>> {
    /**
     * The Boolean from upstream is ignored; it only gates when the analysis stream starts.
     */
    override fun apply(it: Boolean): ObservableSource<out List<AIChatDTO>> {
        return analysis
    }

}
