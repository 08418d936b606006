package com.next.disk_provider;

public final class R {
    private R() {}
}
