package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.showInputDialog
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class TableFragmentLoadErrorFallback(private val fragment: TableFragment) :
    Function<Throwable, ObservableSource<out BlockDTO>> {
    /**
     * Handles page load failures by response code; every path but 1405 rethrows the original
     * error.
     */
    override fun apply(t: Throwable): ObservableSource<out BlockDTO> {
        if (t is ResponseException) {
            when (t.code) {
                // Codes 1403 and 1407 both mark the page as not permitted.
                1403 -> fragment.iParent?.requestSetPagePermission(false)
                // Ask for the page password; the reload happens after it is entered.
                1405 -> return Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext {
                        // On confirm, the entered password is stored for this page and the data is
                        // loaded again; cancel only closes the dialog.
                        fragment.requireContext().showInputDialog(
                            "请输入密码",
                            leftBtnText = getApplicationContext().getString(R.string.cancel),
                            rightBtnText = getApplicationContext().getString(R.string.confirm),
                            leftBtnClick = {
                                dismiss()
                            },
                            rightBtnClick = {
                                BaseHttpHeaderInterceptor.putPassword(
                                    fragment.pageId,
                                    binding.inputEt.text.toString(),
                                )
                                fragment.loadData()
                                dismiss()
                            })
                    }
                    .flatMap { Observable.never<BlockDTO>() }

                1407 -> fragment.iParent?.requestSetPagePermission(false)
            }
        }
        // Reached for non-response errors and for 1403 and 1407 after updating permission.
        return Observable.error(t)
    }
}
