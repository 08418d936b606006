package com.zenrorel.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenrorel.application.ApplicationInitializer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sends [req] (sign-in, share, pay) to the WeChat app under [appId] and emits WeChat's answer
 * once, then completes; an answer with an error code fails with [WeChatException]. The answer
 * arrives through the app's WeChat entry activity ([WeChatEntryActivity]), matched by the
 * request's transaction.
 */
class WeChatObservable(private val appId: String, private val req: BaseReq) : Observable<BaseResp>() {

    override fun subscribeActual(observer: Observer<in BaseResp>) {
        val context = ApplicationInitializer.applicationContext
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        val transaction = req.transaction ?: UUID.randomUUID().toString().also { req.transaction = it }
        val disposable = PendingDisposable(transaction)
        observer.onSubscribe(disposable)
        if (!api.registerApp(appId) || !api.isWXAppInstalled) {
            if (!disposable.isDisposed) observer.onError(IllegalStateException("WeChat is not installed"))
            return
        }
        pending[transaction] = Pending(observer, disposable)
        if (!api.sendReq(req)) {
            pending.remove(transaction)
            if (!disposable.isDisposed) observer.onError(IllegalStateException("WeChat did not take the request"))
        }
    }

    private class Pending(val observer: Observer<in BaseResp>, val disposable: PendingDisposable)

    private class PendingDisposable(private val transaction: String) : Disposable {
        private val disposed = AtomicBoolean()

        override fun dispose() {
            if (disposed.compareAndSet(false, true)) {
                pending.remove(transaction)
            }
        }

        override fun isDisposed(): Boolean = disposed.get()
    }

    companion object {
        private val pending = ConcurrentHashMap<String, Pending>()

        /**
         * Hands WeChat's answer to the request that waits for it (by transaction).
         */
        @JvmStatic
        fun dispatchResp(resp: BaseResp) {
            val transaction = resp.transaction ?: return
            val waiting = pending.remove(transaction) ?: return
            if (waiting.disposable.isDisposed) return
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                waiting.observer.onNext(resp)
                waiting.observer.onComplete()
            } else {
                waiting.observer.onError(WeChatException(resp))
            }
        }

        /**
         * Reads WeChat's answer out of the intent WeChat started the entry activity with.
         */
        @JvmStatic
        fun handleIntent(appId: String, intent: Intent, handler: IWXAPIEventHandler? = null): Boolean {
            val api: IWXAPI = WXAPIFactory.createWXAPI(ApplicationInitializer.applicationContext, appId, true)
            return api.handleIntent(intent, object : IWXAPIEventHandler {
                override fun onReq(req: BaseReq) {
                    handler?.onReq(req)
                }

                override fun onResp(resp: BaseResp) {
                    dispatchResp(resp)
                    handler?.onResp(resp)
                }
            })
        }
    }
}

/**
 * Base of the app's WeChat entry activities (`<app id>.wxapi.WXEntryActivity`,
 * `WXPayEntryActivity`): hands WeChat's answer to the waiting [WeChatObservable] and closes.
 */
abstract class WeChatEntryActivity : Activity() {

    /**
     * The WeChat app id the requests were sent under.
     */
    protected abstract val appId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatObservable.handleIntent(appId, intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WeChatObservable.handleIntent(appId, intent)
        finish()
    }
}
