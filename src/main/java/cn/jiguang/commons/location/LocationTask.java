package cn.jiguang.commons.location;

import android.location.Location;

/**
 * Runs on the GPS handler thread. It answers immediately from the last known GPS fix when it is
 * valid, and otherwise starts a listening session.
 */
final class LocationTask implements Runnable {
    final GpsStatusManager owner;
    final LocationCallback listener;
    final LocationConfig settings;

    LocationTask(GpsStatusManager owner, LocationCallback listener, LocationConfig settings) {
        this.owner = owner;
        this.listener = listener;
        this.settings = settings;
    }

    @Override
    public final void run() {
        Location current = owner.getLocationFromProvider("gps");
        if (GpsStatusManager.isValidLocation(current)) {
            listener.onSuccess(GpsStatusManager.formatLocation(current));
        } else {
            owner.startListening(settings, listener);
        }
    }
}
