package com.next.space.alipay;

public final class R {
    private R() {}
}
