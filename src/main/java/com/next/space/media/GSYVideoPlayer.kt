/*
 * Wraps a cover video player so each lazy setup carries request headers: an Authorization bearer
 * for hosts SecurityCheck accepts, plus the application's per-host headers. prepareVideo replays a
 * lazy setup through the overridden setUp, which replaces the stored header map instead of merging
 * into it. Seeks requested before preparation finishes wait in delaySeek until onPrepared.
 */
package com.next.space.media

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.config.SecurityCheck
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.zenrorel.application.getApplicationContext
import java.io.File
import java.util.HashMap

class GSYVideoPlayer : SampleCoverVideo {
    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun setUpLazy(
        url: String?, cacheWithPlay: Boolean, cachePath: File?,
        mapHeadData: MutableMap<String, String>?, title: String?
    ): Boolean {
        // If the url and cache path match the stored setup, nothing is redone and false is
        // returned.
        if (mOriginUrl == url && mCachePath == cachePath) {
            return false
        }

        val heads = mapHeadData ?: mutableMapOf()

        if (SecurityCheck.checkHost(Uri.parse(url).host)) {
            heads["Authorization"] = "Bearer ${BaseHttpHeaderInterceptor.authorization}"
        }

        val app = getApplicationContext() as BaseApp
        // Application headers are written after Authorization, so a header of the same name from
        // getHttpHeader wins.
        app.getHttpHeader(Uri.parse(url).host ?: "").forEach {
            heads[it.key] = it.value
        }

        // The cacheWithPlay argument is not passed on; the parent always receives false.
        return super.setUpLazy(url, false, cachePath, heads, title)
    }

    override fun prepareVideo() {
        if (mSetUpLazy) {
            setUp(mOriginUrl, mCache, mCachePath, mMapHeadData, mTitle)
        }
        super.startPrepare()
    }

    override fun setUp(
        url: String?,
        cacheWithPlay: Boolean,
        cachePath: File?,
        mapHeadData: MutableMap<String, String>?,
        title: String?
    ): Boolean {
        if (setUp(url, cacheWithPlay, cachePath, title)) {
            val heads = mutableMapOf<String, String>()
            if (mapHeadData != null) {
                heads.putAll(mapHeadData)
            }

            // Clearing before putAll makes the stored map hold only this call's headers; with a
            // null argument it ends up empty.
            if (mMapHeadData != null) {
                mMapHeadData.clear()
            } else {
                mMapHeadData = HashMap()
            }

            if (mapHeadData != null) {
                mMapHeadData.putAll(heads)
            }
            return true
        }
        return false
    }

    private var delaySeek = 0L
    override fun seekTo(position: Long) {
        // For example, seekTo(5000) while preparing stores 5000; onPrepared then seeks to 5000 and
        // resets the value to 0.
        if (position > 0 && currentState <= GSYVideoView.CURRENT_STATE_PREPAREING) {
            delaySeek = position
        } else {
            super.seekTo(position)
        }
    }

    override fun onPrepared() {
        if (delaySeek > 0) {
            super.seekTo(delaySeek)
            delaySeek = 0
        }
        super.onPrepared()
    }
}
