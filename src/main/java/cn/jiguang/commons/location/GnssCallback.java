package cn.jiguang.commons.location;

import android.location.GnssStatus;

/**
 * Forwards each GNSS satellite status change to the manager. The other events are only logged.
 */
final class GnssCallback extends GnssStatus.Callback {
    final GpsStatusManager owner;
    final LocationCallback listener;

    GnssCallback(GpsStatusManager owner, LocationCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onStarted() {
        JLogger.i("GpsStatusManager", "gnss started");
    }

    @Override
    public final void onStopped() {
        JLogger.i("GpsStatusManager", "gnss stopped");
    }

    @Override
    public final void onFirstFix(int ttffMillis) {
        JLogger.i("GpsStatusManager", "gnss first fix:" + ttffMillis);
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        owner.onLocationUpdate(listener);
    }
}
