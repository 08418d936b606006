/*
 * Rx map function that never returns: for any Long it receives, it throws a RuntimeException whose
 * message is a string resource.
 */
package com.next.space.cflow.editor.ui.adapter

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

import io.reactivex.rxjava3.functions.Function

/**
 * Description:获取定位view发生问题抛异常
 */
internal object LocationIndexThrower : Function<Long, Nothing> {
    override fun apply(it: Long): Nothing {
        throw RuntimeException(getApplicationContext().getString(R.string.baseblockadapter_kt_str_0))
    }
}
