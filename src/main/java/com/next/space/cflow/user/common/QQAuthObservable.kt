/*
 * Wraps QQ login in an RxJava Observable that emits the login response once and completes, or
 * fails with a RuntimeException. Each subscription builds a listener that is also its Disposable,
 * stores it in the global QQListener.iListener slot and passes that slot to Tencent.login.
 * Disposal and the isDisposed check both work through that same slot.
 */
package com.next.space.cflow.user.common

import android.content.Context
import com.next.space.cflow.arch.commons.QQListener
import com.next.space.cflow.resources.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.XXF
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class QQAuthObservable(var appId: String) : Observable<Any>() {

    override fun subscribeActual(observer: Observer<in Any>) {
        val mTencent = Tencent.createInstance(appId, XXF.getApplication())
        val iListener = object : EventHandler() {
            override fun onComplete(response: Any) {
                observer.onNext(response)
                // Completion is skipped once the global slot has been cleared, though the onNext
                // above still fires.
                if (!this.isDisposed) {
                    observer.onComplete()
                }
            }

            override fun onError(error: UiError?) {
                observer.onError(RuntimeException("onError $error"))
            }

            override fun onCancel() {
                observer.onError(RuntimeException(getApplicationContext().getString(R.string.cancel)))
            }

            override fun onWarning(code: Int) {
                observer.onError(RuntimeException("onWarning $code"))
            }

            override fun dispose() {
                // Clears the slot only if it still holds this listener, so disposing an older
                // subscription does not drop a newer one's listener.
                if (QQListener.iListener === this) {
                    QQListener.iListener = null
                }
            }

            //全局监听被清空即视为已释放
            override fun isDisposed(): Boolean {
                return QQListener.iListener == null
            }
        }
        observer.onSubscribe(iListener)
        QQListener.iListener = iListener
        // Login starts only when an instance exists and its session is not already valid.
        // Otherwise the subscriber gets an error with a localized message.
        if (null != mTencent && !mTencent.isSessionValid) {
            mTencent.login(getTopActivity(), "all", QQListener.iListener)
        } else observer.onError(RuntimeException(getApplicationContext().getString(R.string.qqauthobservable_kt_str_0)))
    }

    internal abstract class EventHandler : IUiListener, Disposable
}
