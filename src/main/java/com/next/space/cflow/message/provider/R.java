package com.next.space.cflow.message.provider;

public final class R {
    private R() {
    }
}
