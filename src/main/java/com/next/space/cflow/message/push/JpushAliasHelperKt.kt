/*
 * Binds the device to a JPush alias. setAlias first asks the server to clear the old alias.
 * Whether that succeeds or fails, it waits RETRY_DELAY on the main looper and then calls
 * setAliasAndTags with a fresh callback. The callback reposts the same call for codes 6002 and
 * 6022, which its log reports as timeouts, up to MAX_RETRY extra times, each after another
 * RETRY_DELAY.
 */
package com.next.space.cflow.message.push

import android.os.Handler
import android.os.Looper
import android.os.Message
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.next.space.cflow.arch.debugLog
import com.next.space.cflow.arch.warnLog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.message.api.MessageApiService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService

/**
 * onErrorReturn turns a failed clear into false, so the alias is still set; the fetched result
 * itself is ignored.
 */
fun setAlias(alias: String) {
    val apiService1 = apiService(MessageApiService::class.java)
    @Suppress("CheckResult")
    apiService1.clearJPushAlias()
        .map(HttpResultFunction())
        .onErrorReturn { false }
        .subscribe { fetchSuccess ->
            val aliasCallback = callback()
            mHandler.postDelayed({
                performSetAlias(alias, aliasCallback)
            }, RETRY_DELAY)
        }
}

/**
 * Passing null tags sends only the alias.
 */
private fun performSetAlias(alias: String, callback: TagAliasCallback) {
    JPushInterface.setAliasAndTags(
        XXF.getApplication(),
        alias,
        null,
        callback
    )
}

/**
 * Each setAlias call builds its own callback, so times counts retries for that one attempt;
 * retries pass this same object back in.
 */
private fun callback() = object : TagAliasCallback {
    var times = 0
    override fun gotResult(code: Int, alias: String, tags: Set<String>?) {

        when (code) {
            0 -> debugLog { "Set tag and alias success" }
            6022, 6002 -> {
                debugLog { "Failed to set alias and tags due to timeout. Try again after ${RETRY_DELAY} ms." }
                // With MAX_RETRY at 5, one callback allows at most six setAliasAndTags calls in
                // total: the first plus five retries.
                if (times < MAX_RETRY) {
                    times++
                    mHandler.postDelayed({
                        performSetAlias(alias, this)
                    }, RETRY_DELAY)
                }
            }
            else -> warnLog { "Failed with errorCode = $code" }
        }
    }
}

private const val MAX_RETRY = 5
private const val MSG_SET_ALIAS = 1001
private const val RETRY_DELAY = 10000L /* 10 seconds */

/**
 * Bound to the main looper, so every delayed performSetAlias runs on the main thread.
 */
private val mHandler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            MSG_SET_ALIAS -> {
                val (alias, aliasCallback) = msg.obj as Pair<*, *>
            }
        }
    }
}
