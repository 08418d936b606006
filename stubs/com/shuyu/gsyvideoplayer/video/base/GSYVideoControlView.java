// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView): the
// controls of a video view: its layout (the one getLayoutId names, its parts found by their ids
// start, progress, current, total, fullscreen, back, title, layout_top, layout_bottom, thumb,
// loading, bottom_progressbar, surface_container; or built in code), the start/pause button, the
// seek bar and times kept up to date while playing, and taps that show and hide the controls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import moe.codeest.enviews.ENDownloadView;
import moe.codeest.enviews.ENPlayView;

public abstract class GSYVideoControlView extends GSYVideoView {
    protected View mStartButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mThumbImageViewLayout;
    protected View mLoadingProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected boolean mIsTouchWiget = true;
    private boolean mTouchingProgressBar;
    private float mDownX;
    private boolean mDragging;
    private long mDragTarget;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                postDelayed(this, 300);
            }
        }
    };

    private final Runnable mHideControls = () -> {
        if (mCurrentState == CURRENT_STATE_PLAYING) setControlsVisible(false);
    };

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T part(String name) {
        int id = idOf(name);
        return id != 0 ? (T) findViewById(id) : null;
    }

    @Override
    protected void initInflate(Context context) {
        int layout = getLayoutId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this);
            mTextureViewContainer = part("surface_container");
            mStartButton = part("start");
            mProgressBar = part("progress");
            mCurrentTimeTextView = part("current");
            mTotalTimeTextView = part("total");
            mFullscreenButton = part("fullscreen");
            mBackButton = part("back");
            mTitleTextView = part("title");
            mTopContainer = part("layout_top");
            mBottomContainer = part("layout_bottom");
            mThumbImageViewLayout = part("thumb");
            mLoadingProgressBar = part("loading");
            mBottomProgressBar = part("bottom_progressbar");
        } else {
            buildDefaultControls(context);
        }
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setOnClickListener(v -> clickStartIcon());
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mCurrentTimeTextView != null) {
                        mCurrentTimeTextView.setText(time(getGSYVideoManager().getDuration() * progress / 100));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = false;
                    seekTo(getGSYVideoManager().getDuration() * seekBar.getProgress() / 100);
                }
            });
        }
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void buildDefaultControls(Context context) {
        setBackgroundColor(Color.BLACK);
        FrameLayout surface = new FrameLayout(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureViewContainer = surface;

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        top.addView(mBackButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP));
        mTopContainer = top;

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        bottom.addView(mCurrentTimeTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        bottom.addView(mTotalTimeTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mFullscreenButton = new ImageView(context);
        bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));
        mBottomContainer = bottom;

        mStartButton = new ENPlayView(context);
        addView(mStartButton, new LayoutParams(dp(60), dp(60), Gravity.CENTER));
        mLoadingProgressBar = new ENDownloadView(context);
        addView(mLoadingProgressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));
    }

    /** Start, pause or resume, as the state calls for. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                break;
            default:
                break;
        }
    }

    /**
     * A tap shows or hides the controls; with touch gestures on (setIsTouchWiget), a horizontal
     * drag over the picture seeks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (mIsTouchWiget && isInPlayingState() && (mDragging || Math.abs(dx) > dp(16))) {
                    mDragging = true;
                    long duration = getGSYVideoManager().getDuration();
                    mDragTarget = Math.max(0, Math.min(duration,
                            getGSYVideoManager().getCurrentPosition() + (long) (dx / Math.max(1, getWidth()) * duration)));
                    if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(time(mDragTarget));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    seekTo(mDragTarget);
                } else {
                    setControlsVisible(mBottomContainer == null || mBottomContainer.getVisibility() != VISIBLE);
                }
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    protected void setControlsVisible(boolean visible) {
        int v = visible ? VISIBLE : INVISIBLE;
        if (mTopContainer != null) mTopContainer.setVisibility(v);
        if (mBottomContainer != null) mBottomContainer.setVisibility(v);
        if (mStartButton != null && mCurrentState != CURRENT_STATE_PREPAREING) mStartButton.setVisibility(v);
        if (mBottomProgressBar != null) mBottomProgressBar.setVisibility(visible ? GONE : VISIBLE);
        removeCallbacks(mHideControls);
        if (visible) postDelayed(mHideControls, 2500);
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mProgressRunnable);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                if (mProgressBar != null) mProgressBar.setProgress(0);
                if (mBottomProgressBar != null) mBottomProgressBar.setProgress(0);
                if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(time(0));
                if (mThumbImageViewLayout != null) mThumbImageViewLayout.setVisibility(VISIBLE);
                setControlsVisible(true);
                break;
            case CURRENT_STATE_PREPAREING:
                if (mStartButton != null) mStartButton.setVisibility(INVISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (mThumbImageViewLayout != null) mThumbImageViewLayout.setVisibility(INVISIBLE);
                post(mProgressRunnable);
                setControlsVisible(true);
                break;
            case CURRENT_STATE_PAUSE:
                updateProgress();
                setControlsVisible(true);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
            case CURRENT_STATE_ERROR:
                if (mThumbImageViewLayout != null) mThumbImageViewLayout.setVisibility(VISIBLE);
                setControlsVisible(true);
                break;
            default:
                break;
        }
        if (mTitleTextView != null && mTitle != null) mTitleTextView.setText(mTitle);
    }

    private void updateProgress() {
        if (!isCurrentMediaListener()) return;
        long position = getGSYVideoManager().getCurrentPosition();
        long duration = getGSYVideoManager().getDuration();
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        if (!mTouchingProgressBar) {
            if (mProgressBar != null) mProgressBar.setProgress(percent);
            if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(time(position));
        }
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(percent);
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(time(duration));
    }

    protected static String time(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }
}
