// Stand-in for com.danikula.videocache.headers.HeaderInjector of AndroidVideoCache
// (com.danikula:videocache), which no registry serves: supplies the extra request headers that the
// caching proxy sends to the origin server for a URL.
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
