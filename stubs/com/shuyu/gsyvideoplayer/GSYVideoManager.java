// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager): the one media player
// that all GSY video views share. It prepares a URL on the kernel from PlayerFactory, hands the
// kernel's events to the view that is playing, and remembers that view's play tag and position.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.IOException;
import java.util.Map;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private IPlayerManager mPlayer;
    private GSYVideoView mListener;
    private String mPlayTag = "";
    private int mPlayPosition = -22;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    /** Stops and frees the shared player, resetting the view that was playing. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYVideoView listener = manager.mListener;
        manager.releaseMediaPlayer();
        if (listener != null) listener.onVideoReset();
    }

    /** Pauses the view that is playing (e.g. when its screen goes to the background). */
    public static void onPause() {
        GSYVideoView listener = instance().mListener;
        if (listener != null) listener.onVideoPause();
    }

    public static void onResume() {
        GSYVideoView listener = instance().mListener;
        if (listener != null) listener.onVideoResume();
    }

    public GSYVideoView listener() {
        return mListener;
    }

    public void setListener(GSYVideoView listener) {
        mListener = listener;
    }

    public void prepare(Context context, String url, Map<String, String> headers, boolean looping,
                        IPlayerManager.Listener events) throws IOException {
        releaseMediaPlayer();
        mPlayer = PlayerFactory.getPlayManager();
        mPlayer.initVideoPlayer(context, url, headers, looping, events);
    }

    public void setDisplay(Surface surface) {
        if (mPlayer != null) mPlayer.showDisplay(surface);
    }

    public void start() {
        if (mPlayer != null) mPlayer.start();
    }

    public void pause() {
        if (mPlayer != null) mPlayer.pause();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void seekTo(long time) {
        if (mPlayer != null) mPlayer.seekTo(time);
    }

    public long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    public void releaseMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mListener = null;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }
}
