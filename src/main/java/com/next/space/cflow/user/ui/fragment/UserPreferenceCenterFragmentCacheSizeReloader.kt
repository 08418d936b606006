package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 清理完成后刷新页面上展示的缓存大小。
 */
internal class UserPreferenceCenterFragmentCacheSizeReloader(private val fragment: UserPreferenceCenterFragment) :
    Consumer<Boolean> {
    override fun accept(t: Boolean) {
        // The Boolean is ignored, so the cache size is reloaded whether or not clearing succeeded.
        fragment.loadCacheSize()
    }
}
