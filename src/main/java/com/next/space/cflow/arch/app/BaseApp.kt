/*
 * Declares what an application object must supply: HTTP headers built per host, a hook for
 * initialization that runs later, and a flag telling whether startup preparation is still
 * underway.
 */
package com.next.space.cflow.arch.app

interface BaseApp {

    //http相关
    fun getHttpHeader(host: String): MutableMap<String, String>

    // ------------------------------------------------------------------------------------------------------------
    // 启动以来
    // ------------------------------------------------------------------------------------------------------------

    //用于一些延迟初始化
    fun delayInit()

    //是否仍在准备中
    fun isPreparing():Boolean
}
