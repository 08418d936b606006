/*
 * Starts a DRouter route to RouteDest.path, with extras filled by packageArgs into a new Bundle.
 */
package com.next.space.cflow.arch.router

import android.os.Bundle
import com.didi.drouter.api.DRouter
import com.next.space.cflow.config.RouteDest

/**
 * 开启路由，RouteDest#packageArgs只是封装了参数。最后统一使用DRouter路由跳转
 */
fun RouteDest.startRoute() {
    DRouter.build(path).putExtras(Bundle().apply { packageArgs(this) }).start()
}
