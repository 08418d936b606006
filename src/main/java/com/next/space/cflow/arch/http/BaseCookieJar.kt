/*
 * Persists cookies in SpService as one string per host, under "BaseCookieJar" followed by the
 * host, so a null host gives the key "BaseCookieJarnull". loadCookie returns null when nothing is
 * stored.
 */
package com.next.space.cflow.arch.http

import com.zenrorel.arch.http.cookie.PersistentCookieJar
import com.zenrorel.arch.service.SpService

class BaseCookieJar : PersistentCookieJar() {
    override fun saveCookie(host: String?, cookie: String?) {
        SpService.putString("BaseCookieJar$host", cookie)
    }

    override fun loadCookie(host: String?): String? {
        return SpService.getString("BaseCookieJar$host", null)
    }
}
