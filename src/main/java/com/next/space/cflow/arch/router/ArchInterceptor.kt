/*
 * Checks DRouter requests before navigation: it interrupts a request whose uri string fails
 * RAUtils.isLegal, sends the school authentication web page to the native
 * UserAuthenticationActivity instead, and makes the login route clear the task.
 */
package com.next.space.cflow.arch.router

import android.text.TextUtils
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterInterceptor
import com.didi.drouter.router.Request
import com.zenrorel.utils.RAUtils

/**
 * 路由器的拦截器
 */
class ArchInterceptor : IRouterInterceptor {

    override fun handle(request: Request) {

        if(!RAUtils.isLegal(request.uri.toString(),1000)){
            request.interceptor.onInterrupt()
            return
        }

        if(TextUtils.equals(request.uri.toString(),"/common/webView")){
            //H5中跳转到认证界面改为app内部跳转
            if(TextUtils.equals(request.extra.getString("url",""),"https://app.example/auth/school")){
                DRouter.build("/user/UserAuthenticationActivity").start()
                request.interceptor.onInterrupt()
                return

            }
        }

        if (TextUtils.equals(request.uri.toString(), "/user/LoginActivity")) {
            // 登陆页面需要清空 Task
            request.withClearTask()
        }

        // Every path ends in exactly one onInterrupt or onContinue call, and only this one lets
        // the original request go ahead.
        request.interceptor.onContinue();
    }
}
