/*
 * Request extensions that store activity start flags under one shared extra key, so a later call
 * replaces an earlier one.
 */
package com.next.space.cflow.arch.router

import android.content.Intent
import com.didi.drouter.router.Request

fun Request.withSingleTop() = apply {
    putExtra("router_start_activity_flags",
        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
}

fun Request.withClearTask() = apply {
    putExtra("router_start_activity_flags",
        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
}
