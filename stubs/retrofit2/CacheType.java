// Stand-in for retrofit2.CacheType of the forked Retrofit the app was built with (the served
// Retrofit 2.9.0 has no such type). Only the shape is here: the app's HTTP framework reads the
// value of the @Cache parameter and decides where the answer comes from.
package retrofit2;

/** Where a call marked with {@link retrofit2.http.Cache} takes its answer from. */
public enum CacheType {
    /** Network only; nothing is read from or written to the cache. */
    onlyRemote,
    /** Cache only; no network call is made. */
    onlyCache,
    /** The cached answer when one is still fresh, otherwise the network. */
    ifCache,
    /** The cached answer first (when there is one), then the network answer. */
    firstCache,
    /** The network first; the cache only when the network fails. */
    firstRemote,
    /** A cache-reading type (callers group it with ifCache and onlyCache); the framework says how. */
    lastCache
}
