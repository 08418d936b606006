/*
 * Turns a Throwable into a message for display. Cases are tried in when order, so a subclass case
 * must stay above its parent: UnknownHostException is matched before the general IOException case.
 * Some branches return at once, while others set rs and fall through to the end. A null input
 * yields an empty string, and a null message can yield null.
 */
package com.next.space.cflow.arch.utils

import android.content.ActivityNotFoundException
import android.text.TextUtils
import com.next.space.cflow.arch.exception.NoPermissionOperationException
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.arch.utils.NetUtils
import com.zenrorel.permission.PermissionDeniedException
import com.zenrorel.utils.ResourcesUtil
import io.objectbox.exception.DbException
import io.reactivex.rxjava3.exceptions.CompositeException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

object ThrowableConvertUtils {

    fun convertThrowable2String(t: Throwable?): String? {
        var rs: String? = ""
        if (t != null) {
            when (t) {
                is ResponseException -> {
                    if (!TextUtils.isEmpty(t.message)) {
                        rs = t.message
                    } else {
                        // When the message is empty this gives, for code 500, "500:null" for a
                        // null message or "500:" for an empty one.
                        rs = t.code.toString() + ":" + t.message
                    }
                }

                is HttpException -> {
                    return "${t.code()}:${t.message()}"
                }

                is UnknownHostException -> {
                    rs = ResourcesUtil.getString(R.string.network_error_connectexception)
                }

                is IOException -> {
                    // Without a network, any IOException reads as a connection error, even a
                    // timeout. The timeout text is used only while a network is present.
                    if (!NetUtils.hasNetwork(XXF.application)) {
                        rs = ResourcesUtil.getString(R.string.network_error_connectexception)
                    } else if (t is SocketTimeoutException) {
                        rs = ResourcesUtil.getString(R.string.service_time_out)
                    } else {
                        rs = t.message
                    }
                }

                // 权限申请问题的异常的解析或翻译
                is PermissionDeniedException -> {
                    return t.message;
                }

                // 拼接所有被包装异常的信息
                is CompositeException -> {
                    val exceptions = t.exceptions
                    val sb = StringBuilder()
                    // Messages are joined with commas and the trailing comma is dropped, so "a"
                    // and "b" give "a,b". A null message is appended as "null".
                    exceptions.forEach {
                        sb.append(it.message)
                        sb.append(",")
                    }
                    return sb.removeSuffix(",").toString()
                }

                is ActivityNotFoundException -> {
                    return applicationContext.getString(R.string.current_app_is_not_installed)
                }

                is NoPermissionOperationException -> {

                    return ResourcesUtil.getString(R.string.no_permission_operation)
                }

                // Box抛出异常，如checkOpen Box已关闭
                is DbException -> {
                    // A database failure maps to an empty string rather than to its message.
                    return ""
                }

                else -> {
                    rs = t.message
                }
            }
        }
        return rs
    }
}
