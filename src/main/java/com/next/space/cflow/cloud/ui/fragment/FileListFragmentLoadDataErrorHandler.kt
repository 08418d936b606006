package com.next.space.cflow.cloud.ui.fragment

import android.text.InputFilter
import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * [loadData] 错误处理器
 * 根据错误码分别处理: 无权限(1403/1407) 通知父页无权限, 需要密码(1405) 弹输入密码框, 其它错误透传
 * 密码框左按钮取消关闭, 右按钮确认后写入密码请求头并重新加载
 *
 * @param fragment 当前云盘 Fragment
 */
internal class FileListFragmentLoadDataErrorHandler(
    private val fragment: FileListFragment
) : Function<Throwable, ObservableSource<out Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>>> {
    override fun apply(it: Throwable): ObservableSource<out Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>> {
        val e = it
        when {
            e is ResponseException && (e.code == 1403) -> {
                //没有操作权限
                (fragment.iParent)?.requestSetPagePermission(false)
            }
            // Code 1405 is the only branch that returns early; it swaps the error for a stream
            // that never emits or terminates, so the subscriber stays waiting while the dialog is
            // shown.
            e is ResponseException && (e.code == 1405) -> {
                //需要密码
                return Observable.just("").observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext {
                        val leftBtnClick: (InputDialog) -> Unit = { inputDialog ->
                            inputDialog.dismiss()
                        }
                        // The typed password is stored per page ID before loadData runs again, so
                        // the new request can carry it; an empty input is stored as well.
                        val rightBtnClick: (InputDialog) -> Unit = { inputDialog ->
                            BaseHttpHeaderInterceptor.putPassword(
                                fragment.pageId,
                                inputDialog.binding.inputEt.text.toString()
                            )
                            fragment.loadData()
                            inputDialog.dismiss()
                        }
                        val dialog = InputDialog(fragment.requireContext())
                        dialog.binding.titleTv.text = "请输入密码"
                        dialog.binding.inputEt.setText("")
                        // A length filter of Int.MAX_VALUE effectively removes any input length
                        // limit.
                        dialog.binding.inputEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(Int.MAX_VALUE))
                        dialog.binding.inputEt.selectAll()
                        dialog.binding.inputEt.hint = getApplicationContext().getString(R.string.please_enter)
                        dialog.binding.leftBtn.text = getApplicationContext().getString(R.string.cancel)
                        dialog.binding.rightBtn.text = getApplicationContext().getString(R.string.confirm)
                        // Clicks are throttled so a double tap cannot dismiss twice or start
                        // loadData twice; errors go through the shared UI error handler.
                        dialog.binding.leftBtn.clicksThrottle()
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .subscribe {
                                leftBtnClick(dialog)
                            }
                        dialog.binding.rightBtn.clicksThrottle()
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .subscribe {
                                rightBtnClick(dialog)
                            }
                        dialog.show()
                    }
                    // 输入密码后由 loadData 重新加载, 此流不再发射
                    .flatMap { Observable.never<Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>>() }
            }
            // Code 1407 is handled the same as 1403, and both fall through to the re-emitted error
            // below.
            e is ResponseException && (e.code == 1407) -> {
                // 没有权限
                (fragment.iParent)?.requestSetPagePermission(false)
            }
        }
        // Every case except 1405 ends here, including ResponseException codes not listed above.
        return Observable.error(e)
    }
}
