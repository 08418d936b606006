// Stand-in for com.qq.e.ads.rewardvideo.RewardVideoAD of Tencent's GDT ads SDK, which no registry
// serves. Plain stand-in: no ad is ever shown. loadAD answers, on the main thread, onError with
// "no ad available"; nothing is loaded, so the ad is never valid and never shown, and no reward
// is ever granted.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    /** The error code loadAD answers with: there is no ad to show. */
    public static final int ERROR_NO_AD = 5004;

    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions verificationOptions;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.verificationOptions = options;
    }

    public void loadAD() {
        if (listener == null) {
            return;
        }
        final AdError error = new AdError(ERROR_NO_AD, "no ad available for position " + posId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /** Never shown: no ad is ever loaded. */
    public boolean hasShown() {
        return false;
    }

    /** Never valid: no ad is ever loaded. */
    public boolean isValid() {
        return false;
    }

    /** There is no loaded ad to show, so the listener gets onError instead. */
    public void showAD(Activity activity) {
        if (listener == null) {
            return;
        }
        final AdError error = new AdError(ERROR_NO_AD, "no ad loaded for position " + posId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
