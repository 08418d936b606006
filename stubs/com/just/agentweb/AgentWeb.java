// Stand-in for AgentWeb (com.just.agentweb.AgentWeb): puts an android.webkit.WebView (or the app's
// IWebLayout) into a parent view of a fragment, with a thin progress bar on top, JavaScript on and
// the chosen security settings, a DefaultWebClient for links and errors, and an error view that
// reloads when tapped; go() loads the first URL, getWebLifeCycle() passes pause/resume/destroy on.
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public final class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebView mWebView;
    private final FrameLayout mContainer;
    private final WebLifeCycle mLifeCycle;

    private AgentWeb(AgentBuilder b) {
        Activity activity = b.mFragment.requireActivity();
        mContainer = new FrameLayout(activity);
        View content;
        if (b.mWebLayout != null) {
            mWebView = b.mWebLayout.getWebView();
            content = b.mWebLayout.getLayout();
        } else {
            mWebView = new WebView(activity);
            content = mWebView;
        }
        mContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar progress = null;
        if (b.mIndicator) {
            progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
            mContainer.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        final View errorView = errorView(activity, b.mErrorLayout, b.mErrorClickId);
        errorView.setVisibility(View.GONE);
        mContainer.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if (b.mSecurityType == SecurityType.STRICT_CHECK) {
            // strict: pages from files may not read other files or other origins, and the old
            // platform bridges that pages could abuse are removed
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        final ProgressBar bar = progress;
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (bar == null) return;
                bar.setProgress(newProgress);
                bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.setWebViewClient(new DefaultWebClient(activity, b.mOpenOtherPageWays, b.mInterceptUnknownUrl,
                new DefaultWebClient.ErrorHandler() {
                    @Override
                    public void showError() {
                        errorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideError() {
                        errorView.setVisibility(View.GONE);
                    }
                }));
        b.mParent.addView(mContainer, b.mLayoutParams);

        mLifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                ViewGroup parent = (ViewGroup) mContainer.getParent();
                if (parent != null) parent.removeView(mContainer);
                mWebView.stopLoading();
                mWebView.setWebChromeClient(null);
                mWebView.destroy();
            }
        };
    }

    private View errorView(Context context, int layout, int clickId) {
        View view;
        view = LayoutInflater.from(context).inflate(layout != 0 && layout != -1 ? layout
                : R.layout.agentweb_error_page, mContainer, false);
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0) {
            // a layout with nothing in it gets the message
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(Locale.getDefault().getLanguage().equals("zh") ? "页面加载失败，点击重试" : "The page did not load. Tap to retry.");
            ((ViewGroup) view).addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View clickable = clickId != -1 && clickId != 0 ? view.findViewById(clickId) : null;
        (clickable != null ? clickable : view).setOnClickListener(v -> mWebView.reload());
        return view;
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    public WebLifeCycle getWebLifeCycle() {
        return mLifeCycle;
    }

    public static final class AgentBuilder {
        private final Fragment mFragment;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private int mErrorLayout;
        private int mErrorClickId = -1;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;
        private IWebLayout<?, ?> mWebLayout;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean mInterceptUnknownUrl;

        private AgentBuilder(Fragment fragment) {
            mFragment = fragment;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        /** The layout shown when the main page fails, and the id in it that reloads (-1: the whole view). */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            mErrorLayout = layoutRes;
            mErrorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            mSecurityType = type;
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout<?, ?> webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOpenOtherPageWays = ways;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        private PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null) mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }
}
