package com.next.space.cflow.user.ui.fragment

import android.text.style.ClickableSpan
import android.view.View

import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.user.api.PayApiService
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class WorkspaceDetailsFragmentCancelRenewalSpan(
    private val fragment: WorkspaceDetailsFragment
) : ClickableSpan() {

    /**
     * Asks for confirmation before cancelling auto-renewal for this fragment's uuid.
     */
    override fun onClick(widget: View) {
        fragment.childFragmentManager.showDialog { dialog ->
            dialog.setTitle("确定关闭自动续费")
            dialog.setLeftButtonText("关闭")
            dialog.setLeftButtonListener {
                // Runs the request on the io scheduler and unwraps the HTTP result before updating
                // the UI.
                apiService<PayApiService>()
                    .unSignRenewal(fragment.uuid)
                    .subscribeOn(Schedulers.io())
                    .map(HttpResultFunction())
                    .run {
                        // The progress HUD is added only when a top activity exists; otherwise the
                        // stream runs without it.
                        getTopFragmentActivity()?.let {
                            compose(ProgressHUDTransformerImpl<Boolean>(it).apply {
                                setLoadingNotice("")
                                setSuccessNotice("取消自动续费成功")
                                setErrorNotice(null)
                            })
                        } ?: this
                    }
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe({
                        // Hides the renewal button only when the result is true; the dialog is
                        // dismissed either way.
                        dialog.dismiss()
                        if (it) {
                            fragment.binding.spaceBtn.makeGone()
                        }
                    }, {
                        dialog.dismiss()
                    })
            }
            dialog.setRightButtonListener {
                dialog.dismiss()
            }
        }
    }
}
