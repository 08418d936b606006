package cn.jiguang.commons.location;

/**
 * Acts only while a session is still listening; a session that already finished is left alone.
 */
final class TimeoutTask implements Runnable {
    final GpsStatusManager owner;
    final LocationCallback listener;

    TimeoutTask(GpsStatusManager owner, LocationCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (owner.listening.get()) {
            owner.handleTimeout(listener);
            owner.stopLocating();
        }
    }
}
