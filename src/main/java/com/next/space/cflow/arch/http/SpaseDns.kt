package com.next.space.cflow.arch.http

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Dns

/**
 * The app's DNS: the system resolver, IPv4 addresses first (many networks route IPv6 poorly), and
 * the last good answer of each host kept for a short while so a failing lookup right after a good
 * one still connects.
 */
class SpaseDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            val addresses = Dns.SYSTEM.lookup(hostname)
                .sortedBy { if (it is Inet4Address) 0 else 1 }
            if (addresses.isNotEmpty()) {
                cache[hostname] = CacheEntry(addresses, System.currentTimeMillis())
            }
            addresses
        } catch (e: UnknownHostException) {
            val cached = cache[hostname]
            if (cached != null && System.currentTimeMillis() - cached.time < CACHE_TTL_MS) {
                cached.addresses
            } else {
                throw e
            }
        }
    }

    private class CacheEntry(val addresses: List<InetAddress>, val time: Long)

    companion object {
        private const val CACHE_TTL_MS = 10 * 60 * 1000L

        /**
         * Shared by every client, so one client's good answer helps the others.
         */
        private val cache = ConcurrentHashMap<String, CacheEntry>()
    }
}
