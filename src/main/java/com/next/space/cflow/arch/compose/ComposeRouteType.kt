/*
 * Chooses between a bottom-sheet dialog and a new activity when routing.
 */
package com.next.space.cflow.arch.compose

/**
 * compose 路由支持的类型
 */
enum class ComposeRouteType {

    Page,
    Dialog

}
