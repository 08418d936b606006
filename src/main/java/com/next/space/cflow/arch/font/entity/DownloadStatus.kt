/*
 * Defines integer codes for the three download states: not started, in progress and complete.
 */
package com.next.space.cflow.arch.font.entity

/**
 * 下载状态设计
 */
class DownloadStatus {
    companion object {
        const val NORMAL = 0
        const val DOWNLOADING = 1
        const val COMPLETE = 2
    }
}
