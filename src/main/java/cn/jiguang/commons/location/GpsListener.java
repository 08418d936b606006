package cn.jiguang.commons.location;

import android.location.GpsStatus;

/**
 * Legacy listener for devices before API 24; only satellite status events trigger an update.
 */
final class GpsListener implements GpsStatus.Listener {
    final GpsStatusManager owner;
    final LocationCallback listener;

    GpsListener(GpsStatusManager owner, LocationCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            owner.onLocationUpdate(listener);
        }
    }
}
