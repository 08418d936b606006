// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer): full
// screen. startWindowFullscreen puts a full-screen copy of the player (same class, same source,
// same running playback) over the activity's window, turning to landscape unless the video is
// portrait and auto-full-with-size is on, hiding the status and action bars if asked; its back
// and full-screen buttons bring the playback back to the small player.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected boolean mAutoFullWithSize;
    protected boolean mShowFullAnimation = true;
    private GSYBaseVideoPlayer mSmallPlayer;
    private int mSavedOrientation;
    private boolean mHidStatusBar;
    private boolean mHidActionBar;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (activity == null) return null;
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass() + " needs a (Context, Boolean) constructor for full screen", e);
        }
        full.mSmallPlayer = this;
        full.mOriginUrl = mOriginUrl;
        full.mUrl = mUrl;
        full.mTitle = mTitle;
        full.mCache = mCache;
        full.mCachePath = mCachePath;
        full.mMapHeadData = mMapHeadData;
        full.mPlayTag = mPlayTag;
        full.mPlayPosition = mPlayPosition;
        full.mReleaseWhenLossAudio = mReleaseWhenLossAudio;
        full.mIsTouchWiget = mIsTouchWiget;
        full.mSavedOrientation = activity.getRequestedOrientation();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mShowFullAnimation) {
            full.setAlpha(0f);
            full.animate().alpha(1f).setDuration(250).start();
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mHidStatusBar = true;
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                full.mHidActionBar = true;
            }
        }
        int w = getGSYVideoManager().getVideoWidth(), h = getGSYVideoManager().getVideoHeight();
        boolean portraitVideo = h > w;
        if (!(mAutoFullWithSize && portraitVideo)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (isCurrentMediaListener()) {
            full.mCurrentState = mCurrentState;
            getGSYVideoManager().setListener(full);
            full.addTextureView();
            full.setStateAndUi(mCurrentState);
        }
        if (full.mBackButton != null) full.mBackButton.setOnClickListener(v -> full.clearFullscreen());
        if (full.mFullscreenButton != null) full.mFullscreenButton.setOnClickListener(v -> full.clearFullscreen());
        return full;
    }

    /** Leaves full screen: the playback goes back to the small player. */
    protected void clearFullscreen() {
        Activity activity = activityOf(getContext());
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (activity != null) {
            activity.setRequestedOrientation(mSavedOrientation);
            if (mHidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mHidActionBar && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) bar.show();
            }
        }
        GSYBaseVideoPlayer small = mSmallPlayer;
        if (small != null && isCurrentMediaListener()) {
            small.mCurrentState = mCurrentState;
            getGSYVideoManager().setListener(small);
            small.addTextureView();
            small.setStateAndUi(mCurrentState);
        }
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }
}
