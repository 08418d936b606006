package com.next.space.kmm;

public final class R {
    private R() {
    }
}
