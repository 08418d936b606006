/*
 * Gives AgentWeb a WebView wrapped in a SmartRefreshLayout inflated from a layout. Pure scroll
 * mode makes dragging only bounce the content, without triggering a refresh or a load.
 */
package com.next.space.cflow.file.fragment

import android.app.Activity
import android.view.LayoutInflater
import android.webkit.WebView
import com.just.agentweb.IWebLayout
import com.next.space.cflow.editor.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class WebLayout(mActivity: Activity) : IWebLayout<WebView, SmartRefreshLayout> {
    private val mTwinklingRefreshLayout: SmartRefreshLayout
    private var mWebView: WebView
    override fun getLayout(): SmartRefreshLayout {
        return mTwinklingRefreshLayout
    }

    override fun getWebView(): WebView {
        return mWebView
    }

    init {
        // Inflated with no parent, so the layout is attached later by whatever container AgentWeb
        // places it in.
        mTwinklingRefreshLayout = LayoutInflater.from(mActivity).inflate(R.layout.fragment_refresh_web, null) as SmartRefreshLayout
        mTwinklingRefreshLayout.setEnablePureScrollMode(true)
        mTwinklingRefreshLayout.setReboundDuration(1000)
        // A drag rate of 5 allows header and footer overscroll up to five times their height, and
        // the bounce back takes 1000 milliseconds.
        mTwinklingRefreshLayout.setHeaderMaxDragRate(5.0F)
        mTwinklingRefreshLayout.setFooterMaxDragRate(5.0F)
        // The layout must contain a view with id webView. A missing view fails this non-null
        // assignment.
        mWebView = mTwinklingRefreshLayout.findViewById(R.id.webView)
    }
}
