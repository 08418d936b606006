package com.next.space.cflow.editor.ui.operation

import androidx.fragment.app.Fragment
import com.next.space.block.model.FontFormat
import com.next.space.block.model.PageLayoutEnum
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.font.PageStyleSettingFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Applies the font or layout chosen in the page style settings and logs the choice.
 */
internal class MenuMoreDialogPageStyleResultHandler(private val thisApply: PageStyleSettingFragment) : Consumer<Pair<Fragment, Any?>> {
    
    /**
     * A result of any other type, including null, is ignored. Logging runs on the io scheduler and
     * errors are swallowed, so a failed log never blocks the style change.
     */
    override fun accept(pair: Pair<Fragment, Any?>) {
        val result = pair.second
        if (result is FontFormat) {
            Observable.fromCallable(FontSetLogCallable(result))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
            // The transaction is submitted without an error handler, and neither subscription is
            // kept, so it cannot be cancelled from here.
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.setTextFont(blockId = thisApply.pageId, font = result).toOpListResult()
            ).subscribe()
        }else if (result is PageLayoutEnum) {
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.setLayoutStyle(
                    blockId = thisApply.pageId,
                    pageLayout = result
                ).toOpListResult()
            ).subscribe()
            // For layouts the log is sent after the submit is started, the reverse of the font
            // order; the two are independent, so the order does not affect the result.
            Observable.fromCallable(LayoutSetLogCallable(result)).subscribeOn(Schedulers.io())
                .onErrorComplete().subscribe()
        }
    }
}
