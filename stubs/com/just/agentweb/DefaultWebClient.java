// Stand-in for AgentWeb (com.just.agentweb.DefaultWebClient): the WebViewClient of an AgentWeb.
// Web pages load in the WebView; links with other schemes open in another app directly, after
// asking, or not at all (OpenOtherPageWays); links no app can open are swallowed when unknown URLs
// are intercepted; a failed main page shows the error view.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    interface ErrorHandler {
        void showError();

        void hideError();
    }

    private final Activity mActivity;
    private final OpenOtherPageWays mWays;
    private final boolean mInterceptUnknownUrl;
    private final ErrorHandler mErrorHandler;
    private boolean mMainFrameFailed;

    DefaultWebClient(Activity activity, OpenOtherPageWays ways, boolean interceptUnknownUrl, ErrorHandler errorHandler) {
        mActivity = activity;
        mWays = ways;
        mInterceptUnknownUrl = interceptUnknownUrl;
        mErrorHandler = errorHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        switch (scheme) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "javascript":
                return false;
            default:
                break;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean resolvable = mActivity != null && intent.resolveActivity(mActivity.getPackageManager()) != null;
        if (!resolvable) return mInterceptUnknownUrl;
        switch (mWays) {
            case DERECT:
                open(intent);
                break;
            case ASK:
                boolean zh = Locale.getDefault().getLanguage().equals("zh");
                new AlertDialog.Builder(mActivity)
                        .setMessage(zh ? "是否离开本页并打开其他应用？" : "Leave this page and open another app?")
                        .setPositiveButton(android.R.string.ok, (d, w) -> open(intent))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case DISALLOW:
                break;
        }
        return true;
    }

    private void open(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // the app that answered resolveActivity is gone
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        mMainFrameFailed = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mMainFrameFailed = true;
            mErrorHandler.showError();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mMainFrameFailed) mErrorHandler.hideError();
        super.onPageFinished(view, url);
    }
}
