package cn.jiguang.commons.location;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one GPS fix session at a time on its own handler thread. A session ends through
 * stopLocating once a result is delivered, after 3 attempts, or on the 20 s timeout.
 */
public final class GpsStatusManager {
    final AtomicReference<Location> lastLocation = new AtomicReference<>();
    final AtomicReference<LocationConfig> config = new AtomicReference<>();
    final AtomicLong startTimeMillis = new AtomicLong(0);
    final AtomicLong lastFixTimeMillis = new AtomicLong(0);
    final AtomicInteger attemptCount = new AtomicInteger(0);
    final AtomicBoolean listening = new AtomicBoolean(false);
    private final AtomicReference<LocationManager> locationManagerRef = new AtomicReference<>();
    /**
     * The second argument is the thread priority passed to HandlerThread.
     */
    private final HandlerThread handlerThread = new HandlerThread("jg_c_v2", 5);
    Handler handler;
    private GpsStatus.Listener gpsListener;
    GnssStatus.Callback gnssCallback;

    private GpsStatusManager() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        JLogger.i("GpsStatusManager", "gps helper init ok");
    }

    /**
     * Returns null if the handler thread has died; callers must check for this before posting
     * work.
     */
    final Handler getHandler() {
        if (!handlerThread.isAlive()) {
            JLogger.e("GpsStatusManager", "handler thread not alive");
            return null;
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    Location getLocationFromProvider(String provider) {
        try {
            Location location = LocationProvider.getInstance().getLocation(getLocationManager(), provider);
            JLogger.i("GpsStatusManager", "lk from " + provider);
            if (isValidLocation(location)) {
                JLogger.i("GpsStatusManager", String.format("%s location - lat: %f, lon: %f, acc: %f, time: %d",
                        provider, location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime()));
                return location;
            }
            return null;
        } catch (Throwable e) {
            JLogger.e("GpsStatusManager", "get loc err:" + e.getMessage());
            return null;
        }
    }

    /**
     * Output is "time|provider|lon|lat|alt|bearing|acc". Longitude comes before latitude, and %f
     * uses the default locale.
     */
    static String formatLocation(Location location) {
        if (location == null) return null;
        return String.format("%d|%s|%f|%f|%f|%f|%f",
                location.getTime(),
                location.getProvider(),
                location.getLongitude(),
                location.getLatitude(),
                location.getAltitude(),
                location.getBearing(),
                location.getAccuracy());
    }

    /**
     * Registers for satellite status updates and arms a 20 s timeout. Failure is reported through
     * the callback, and listening is reset on every failure path after it is set.
     */
    final void startListening(final LocationConfig locationConfig, final LocationCallback locationCallback) {
        if (!LocationProvider.getInstance().hasBackgroundPermission()) {
            locationCallback.onFailure("Background location permission not granted");
            return;
        }
        if (getLocationManager() == null) {
            locationCallback.onFailure("LocationManager not available");
            ErrorReporter.getInstance().reportError(3019);
            return;
        }

        // The atomic set means a second caller fails immediately and cannot reset the running
        // session's state.
        if (!listening.compareAndSet(false, true)) {
            locationCallback.onFailure("GPS already listening");
            return;
        }

        try {
            // Session state is reset before registering, because callbacks may arrive on the
            // handler as soon as registration succeeds.
            config.set(locationConfig);
            startTimeMillis.set(System.currentTimeMillis());
            lastFixTimeMillis.set(0);
            attemptCount.set(0);
            lastLocation.set(null);

            if (supportsGnssCallback()) {
                gnssCallback = new GnssCallback(this, locationCallback);
                boolean registered = getLocationManager().registerGnssStatusCallback(gnssCallback, handler);
                if (!registered) {
                    locationCallback.onFailure("Failed to register GNSS callback");
                    stopLocating();
                } else {
                    JLogger.i("GpsStatusManager", "gnss callback registered");
                }
            } else {
                registerGpsListener(locationCallback);
            }

            Handler h = getHandler();
            if (h == null) {
                locationCallback.onFailure("Internal error");
            } else {
                h.postDelayed(new TimeoutTask(this, locationCallback), 20000);
            }
            JLogger.i("GpsStatusManager", "gps listening started");
        } catch (Throwable e) {
            String result = "Error: " + e.getMessage();
            JLogger.e("GpsStatusManager", "generic err:" + e.getMessage());
            locationCallback.onFailure(result);
            stopLocating();
        }
    }

    /**
     * Called on every satellite status change. It delivers at most one result and then stops, or
     * returns silently so the next status event can try again.
     */
    final void onLocationUpdate(final LocationCallback locationCallback) {
        try {
            // With 3 attempts already used, the session ends with the last kept location, or with
            // a failure if there is none.
            if (attemptCount.get() >= 3) {
                if (isValidLocation(lastLocation.get())) {
                    JLogger.i("GpsStatusManager", "use cached location after max attempts");
                    locationCallback.onSuccess(formatLocation(lastLocation.get()));
                } else {
                    locationCallback.onFailure("Max attempts reached without valid location");
                }
                stopLocating();
                JLogger.i("GpsStatusManager", "session terminated - max attempts");
                return;
            }

            long now = System.currentTimeMillis();
            LocationConfig locationConfig = config.get();
            long interval = locationConfig.getLong("gps_update_interval");

            JLogger.i("GpsStatusManager", "attempt location update");

            // Once gps_update_interval has passed since the session start, the attempt counter
            // resets and the window starts over.
            if (now - startTimeMillis.get() > interval) {
                startTimeMillis.set(now);
                attemptCount.set(0);
                JLogger.i("GpsStatusManager", "gps interval reset");
            }

            // Provider reads are throttled to one per 2000 ms. A status event inside that window
            // can only reuse the cached location.
            if (now - lastFixTimeMillis.get() < 2000) {
                Location cached = lastLocation.get();
                if (isValidLocation(cached)) {
                    LocationConfig cfg = config.get();
                    long remaining = cfg != null ? cfg.getLong("gps_update_interval") - Math.abs(System.currentTimeMillis() - lastFixTimeMillis.get()) : 0L;
                    JLogger.i("GpsStatusManager", "use cached location, remaining:" + (remaining / 1000) + "s");
                    locationCallback.onSuccess(formatLocation(cached));
                    stopLocating();
                } else {
                    JLogger.w("GpsStatusManager", "no valid cached location");
                }
                return;
            }

            // The attempt is counted and timestamped before the read, so an invalid read still
            // uses up one of the 3 attempts.
            attemptCount.incrementAndGet();
            lastFixTimeMillis.set(System.currentTimeMillis());
            JLogger.i("GpsStatusManager", "attempt location, count:" + attemptCount.get());

            Location freshLocation = getLocationFromProvider("gps");
            if (!isValidLocation(freshLocation)) {
                JLogger.w("GpsStatusManager", "invalid gps location");
                return;
            }

            Location previous = lastLocation.get();
            // A new fix closer than gps_update_distance metres to the kept one is ignored, and the
            // session keeps waiting.
            float minDistance = locationConfig.getLong("gps_update_distance");

            if (previous != null && freshLocation.distanceTo(previous) < minDistance) {
                JLogger.i("GpsStatusManager", "location not updated - distance threshold not met");
                return;
            }

            // A copy is stored, so later changes to the provider's object do not alter the kept
            // location.
            lastLocation.set(new Location(freshLocation));
            locationCallback.onSuccess(formatLocation(freshLocation));
            stopLocating();
        } catch (Throwable e) {
            JLogger.w("GpsStatusManager", "location err:" + e.getMessage());
            locationCallback.onFailure("Error: " + e.getMessage());
            stopLocating();
        }
    }

    private void registerGpsListener(LocationCallback locationCallback) {
        gpsListener = new GpsListener(this, locationCallback);
        try {
            getLocationManager().addGpsStatusListener(gpsListener);
            JLogger.i("GpsStatusManager", "gps listener registered");
        } catch (Throwable e) {
            locationCallback.onFailure("Failed to register GPS listener: " + e.getMessage());
            stopLocating();
        }
    }

    /**
     * Clears every pending task, including the timeout, and unregisters whichever listener is
     * active. The finally block resets listening even if unregistering throws.
     */
    final void stopLocating() {
        try {
            Handler h = getHandler();
            if (h != null) {
                h.removeCallbacksAndMessages(null);
            }
            if (supportsGnssCallback() && gnssCallback != null) {
                getLocationManager().unregisterGnssStatusCallback(gnssCallback);
                gnssCallback = null;
            } else if (gpsListener != null) {
                getLocationManager().removeGpsStatusListener(gpsListener);
                gpsListener = null;
            }
        } catch (Throwable e) {
            JLogger.w("GpsStatusManager", "stop gps err:" + e.getMessage());
        } finally {
            listening.set(false);
        }
    }

    /**
     * Prefers the last kept GPS fix and otherwise falls back to the network provider; it does not
     * stop the session itself.
     */
    final void handleTimeout(LocationCallback locationCallback) {
        if (isValidLocation(lastLocation.get())) {
            JLogger.i("GpsStatusManager", "use cached location on timeout");
            locationCallback.onSuccess(formatLocation(lastLocation.get()));
            return;
        }

        Location network = getLocationFromProvider("network");
        JLogger.i("GpsStatusManager", "use coarse location");
        if (isValidLocation(network)) {
            locationCallback.onSuccess(formatLocation(network));
        } else {
            locationCallback.onFailure("No valid location available");
        }
    }

    /**
     * A coordinate of exactly 0.0 on either axis is treated as missing, so points on the equator
     * or prime meridian are rejected.
     */
    static boolean isValidLocation(Location location) {
        return location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0;
    }

    /**
     * Resolved lazily and cached; stays null while no SDK context exists.
     */
    final LocationManager getLocationManager() {
        LocationManager manager = locationManagerRef.get();
        if (manager == null) {
            Context ctx = SdkContext.getContext();
            if (ctx != null) {
                manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
                locationManagerRef.set(manager);
            }
        }
        return manager;
    }

    /**
     * GnssStatus.Callback exists from API 24 (N); older devices use GpsStatus.Listener.
     */
    static boolean supportsGnssCallback() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Checks the handler, location permission and GPS state in that order, reporting 3035, 3018 or
     * 3024 respectively. The actual work runs on the handler thread.
     */
    public final void startLocating(LocationConfig locationConfig, LocationRequestCallback callback) {
        Handler h = getHandler();
        if (h == null) {
            JLogger.e("GpsStatusManager", "cannot get gps handler");
            callback.onFailure("Internal error");
            ErrorReporter.getInstance().reportError(3035);
            return;
        }
        if (!PermissionUtils.hasLocationPermission()) {
            JLogger.w("GpsStatusManager", "location permission denied");
            callback.onFailure("Location permission not granted");
            ErrorReporter.getInstance().reportError(3018);
            return;
        }
        if (!LocationProvider.getInstance().isGpsEnabled()) {
            JLogger.w("GpsStatusManager", "gps disabled");
            callback.onFailure("GPS is disabled");
            ErrorReporter.getInstance().reportError(3024);
            return;
        }
        h.post(new LocationTask(this, callback, locationConfig));
    }
}
