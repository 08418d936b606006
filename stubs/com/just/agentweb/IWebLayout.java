// Stand-in for AgentWeb (com.just.agentweb.IWebLayout): a layout of the app's own that holds the
// WebView AgentWeb should use.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {
    V getLayout();

    T getWebView();
}
