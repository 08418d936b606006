package cn.jiguang.commons.location;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the list of nearby Wi-Fi access points for location, falling back to the currently
 * connected network when a scan yields nothing usable.
 */
public final class WifiLocation {

    /**
     * Appends one entry per usable scan result, strongest first, and returns how many were added;
     * skipped or failing results do not count.
     */
    private static int addWifiResults(List<WifiEntry> wifiList, List<ScanResult> scanResults, String connectedSsid, String connectedBssid) {
        int count = 0;
        // Sorts a copy so the caller's scan list keeps its order.
        List<ScanResult> sortedList = new ArrayList<>(scanResults);
        Collections.sort(sortedList, new WifiSignalComparator());

        for (int i = 0; i < sortedList.size(); i++) {
            // Each result is guarded on its own, so one bad entry is logged and skipped without
            // losing the rest.
            try {
                ScanResult scan = sortedList.get(i);
                if (scan == null) continue;

                String ssid = StringUtils.removeQuotes(scan.SSID);
                // Empty and placeholder SSIDs cannot identify a network, so they are dropped
                // before any entry is built.
                if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid) || "unknownssid".equals(ssid)) {
                    JLogger.i("JLocationWifi", "skip invalid ssid: " + ssid);
                    continue;
                }

                WifiEntry wifi = new WifiEntry();
                wifi.time = CoreManager.getInstance().getTime();
                wifi.ssid = ssid;

                // Only the first sorted result can be tagged "strongest"; any other result gets a
                // tag only when it matches the connected SSID and BSSID.
                if (i == 0) {
                    // Both SSID and BSSID must match, so a second access point with the same name
                    // is not tagged as connected.
                    boolean isConnected = TextUtils.equals(ssid, connectedSsid) && TextUtils.equals(scan.BSSID, connectedBssid);
                    wifi.tag = isConnected ? "connect" : "strongest";
                } else {
                    boolean isConnected = TextUtils.equals(ssid, connectedSsid) && TextUtils.equals(scan.BSSID, connectedBssid);
                    wifi.tag = isConnected ? "connect" : null;
                }

                wifi.level = scan.level;
                wifi.bssid = scan.BSSID;
                wifiList.add(wifi);
                count++;
                JLogger.i("JLocationWifi", "added wifi: " + ssid + " " + scan.BSSID + " " + scan.level);
            } catch (Throwable e) {
                JLogger.w("JLocationWifi", "scan err " + i + ": " + e.getMessage());
            }
        }
        return count;
    }

    /**
     * Returns the Wi-Fi list, never null; it may be empty. Exactly one of the codes 3000
     * (non-empty) or 3001 (empty) is reported on every call.
     */
    public static List<WifiEntry> getWifiList(boolean skipCache) {
        List<WifiEntry> wifiList = new ArrayList<>();

        try {
            List<ScanResult> scanResults = DataProvider.getInstance().getList(1505, skipCache);
            String currentSsid = null;
            String currentBssid = null;

            // SSID and BSSID reads fail independently, so losing one still lets the other be used
            // for matching.
            try {
                currentSsid = DataProvider.getInstance().getString(1608, skipCache);
                JLogger.i("JLocationWifi", "ssid: " + (currentSsid != null ? "ok" : "null"));
            } catch (Throwable e) {
                JLogger.w("JLocationWifi", "ssid err: " + e.getMessage());
            }

            try {
                currentBssid = DataProvider.getInstance().getString(1601, skipCache);
                JLogger.i("JLocationWifi", "bssid: " + (currentBssid != null ? "ok" : "null"));
            } catch (Throwable e) {
                JLogger.w("JLocationWifi", "bssid err: " + e.getMessage());
            }

            if (scanResults == null || scanResults.isEmpty()) {
                JLogger.i("JLocationWifi", "wifi scan empty");
                addCurrentWifi(wifiList, skipCache, currentSsid, currentBssid);
            } else {
                int added = addWifiResults(wifiList, scanResults, currentSsid, currentBssid);

                JLogger.i("JLocationWifi", "wifi scan: " + scanResults.size() + ", processed: " + added);

                // A scan in which every result was filtered is treated like an empty scan, so the
                // connected network can still supply one entry.
                if (added <= 0) {
                    JLogger.i("JLocationWifi", "wifi scan all filtered, try current wifi");
                    addCurrentWifi(wifiList, skipCache, currentSsid, currentBssid);
                }
            }

        } catch (Throwable e) {
            JLogger.e("JLocationWifi", "wifi list err: " + e.getMessage());
            ErrorReporter.getInstance().report(3002);
            // Passes nulls so addCurrentWifi fetches SSID and BSSID again instead of trusting
            // partial values from the failed attempt.
            addCurrentWifi(wifiList, skipCache, null, null);
        }

        if (wifiList.size() > 0) {
            ErrorReporter.getInstance().report(3000);
        } else {
            ErrorReporter.getInstance().report(3001);
        }
        return wifiList;
    }

    /**
     * Adds at most one entry for the connected network, tagged "strongest", and only when both a
     * real SSID and a non-empty BSSID are available. All failures are logged and swallowed.
     */
    private static void addCurrentWifi(List<WifiEntry> wifiList, boolean skipCache, String ssid, String bssid) {
        try {
            JLogger.i("JLocationWifi", "get current wifi");

            // Get SSID if not provided
            try {
                if (ssid == null) {
                    ssid = DataProvider.getInstance().getString(1608, skipCache);
                }
                JLogger.i("JLocationWifi", "ssid: " + (ssid != null ? "ok" : "null"));
            } catch (Throwable e) {
                JLogger.w("JLocationWifi", "ssid err: " + e.getMessage());
            }

            // Get BSSID if not provided
            try {
                if (bssid == null) {
                    bssid = DataProvider.getInstance().getString(1601, skipCache);
                }
                JLogger.i("JLocationWifi", "bssid: " + (bssid != null ? "ok" : "null"));
            } catch (Throwable e) {
                JLogger.w("JLocationWifi", "bssid err: " + e.getMessage());
            }

            // Stays -1 when the level cannot be read, and -1 is then stored as the entry's level.
            int signal = -1;
            try {
                signal = DataProvider.getInstance().getInt(1610, skipCache, -1);
                JLogger.i("JLocationWifi", "signal: " + signal);
            } catch (Throwable e) {
                JLogger.w("JLocationWifi", "signal err: " + e.getMessage());
            }

            // Try to get SSID from config if empty
            if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid) || "unknownssid".equals(ssid)) {
                JLogger.i("JLocationWifi", "ssid empty, try config");
                ssid = getSsidFromConfig(skipCache);
            }

            if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid) || "unknownssid".equals(ssid)) {
                JLogger.w("JLocationWifi", "ssid still empty");
                return;
            }

            // A BSSID is required; an entry carrying only an SSID is never added.
            if (TextUtils.isEmpty(bssid)) {
                JLogger.w("JLocationWifi", "bssid empty");
                return;
            }

            WifiEntry wifi = new WifiEntry();
            wifi.time = CoreManager.getInstance().getTime();
            wifi.ssid = ssid;
            wifi.bssid = bssid;
            wifi.level = signal;
            wifi.tag = "strongest";
            wifiList.add(wifi);
            JLogger.d("JLocationWifi", "wifi added: " + ssid + " " + bssid + " " + signal);

        } catch (Throwable e) {
            JLogger.e("JLocationWifi", "current wifi err: " + e.getMessage());
        }
    }

    /**
     * Looks up the SSID of the saved configuration whose networkId equals the current network id.
     * Returns null on any failure, when the id is -1, or when nothing matches.
     */
    private static String getSsidFromConfig(boolean skipCache) {
        try {
            List<WifiConfiguration> configs = null;
            try {
                configs = DataProvider.getInstance().getList(1508, skipCache);
            } catch (Throwable e) {
                JLogger.w("JLocationWifi", "wifi config err: " + e.getMessage());
                return null;
            }

            if (configs == null || configs.isEmpty()) {
                JLogger.w("JLocationWifi", "no wifi config");
                return null;
            }

            int netId = -1;
            try {
                netId = DataProvider.getInstance().getInt(1611, skipCache, -1);
            } catch (Throwable e) {
                JLogger.w("JLocationWifi", "net id err: " + e.getMessage());
                return null;
            }

            // -1 is both the read default and the failure value, so no lookup is attempted with
            // it.
            if (netId == -1) {
                JLogger.w("JLocationWifi", "invalid net id: " + netId);
                return null;
            }

            JLogger.i("JLocationWifi", "search net id " + netId + " in " + configs.size());

            // Search for matching config
            for (WifiConfiguration config : configs) {
                // The first matching config with a non-empty SSID wins, and its surrounding quotes
                // are removed.
                if (config != null && config.networkId == netId) {
                    String ssid = config.SSID;
                    if (!TextUtils.isEmpty(ssid)) {
                        JLogger.i("JLocationWifi", "found wifi config: " + ssid);
                        return StringUtils.removeQuotes(ssid);
                    }
                }
            }

            JLogger.w("JLocationWifi", "no match net id: " + netId);
            return null;

        } catch (Throwable e) {
            JLogger.e("JLocationWifi", "wifi config ssid err: " + e.getMessage());
            return null;
        }
    }
}
