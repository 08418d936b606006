// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.player.IPlayerManager): the media player
// kernel behind GSYVideoManager.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

import java.util.Map;

public interface IPlayerManager {
    interface Listener {
        void onPrepared();

        void onCompletion();

        void onBufferingUpdate(int percent);

        void onSeekComplete();

        boolean onError(int what, int extra);

        boolean onInfo(int what, int extra);

        void onVideoSizeChanged(int width, int height);
    }

    void initVideoPlayer(Context context, String url, Map<String, String> headers, boolean looping, Listener listener)
            throws java.io.IOException;

    void showDisplay(Surface surface);

    void start();

    void stop();

    void pause();

    boolean isPlaying();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void release();
}
