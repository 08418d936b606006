// Stand-in for com.apache.commons.lang3.time.FastDateFormat, a relocated copy of Apache Commons
// Lang that no registry serves. It hands on to the served
// org.apache.commons.lang3.time.FastDateFormat (commons-lang3 3.14.0): every formatting and parsing
// member is inherited from it; only the factory methods the app calls are declared here, so that
// they hand back this type.
package com.apache.commons.lang3.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FastDateFormat extends org.apache.commons.lang3.time.FastDateFormat {

    private static final long serialVersionUID = 1L;

    /** One immutable, thread-safe instance per pattern, time zone and locale. */
    private static final ConcurrentMap<String, FastDateFormat> CACHE = new ConcurrentHashMap<>();

    protected FastDateFormat(String pattern, TimeZone timeZone, Locale locale) {
        super(pattern, timeZone, locale);
    }

    /** The default locale's short date and time pattern, in the default time zone. */
    public static FastDateFormat getInstance() {
        Locale locale = Locale.getDefault();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
        String pattern = format instanceof SimpleDateFormat
                ? ((SimpleDateFormat) format).toPattern()
                : "yyyy/MM/dd HH:mm";
        return getInstance(pattern, TimeZone.getDefault(), locale);
    }

    public static FastDateFormat getInstance(String pattern) {
        return getInstance(pattern, TimeZone.getDefault(), Locale.getDefault());
    }

    public static FastDateFormat getInstance(String pattern, TimeZone timeZone) {
        return getInstance(pattern, timeZone, Locale.getDefault());
    }

    public static FastDateFormat getInstance(String pattern, Locale locale) {
        return getInstance(pattern, TimeZone.getDefault(), locale);
    }

    public static FastDateFormat getInstance(String pattern, TimeZone timeZone, Locale locale) {
        if (pattern == null) {
            throw new NullPointerException("pattern");
        }
        TimeZone zone = timeZone != null ? timeZone : TimeZone.getDefault();
        Locale loc = locale != null ? locale : Locale.getDefault();
        String key = pattern + '\u0000' + zone.getID() + '\u0000' + loc.toLanguageTag();
        FastDateFormat format = CACHE.get(key);
        if (format == null) {
            FastDateFormat created = new FastDateFormat(pattern, zone, loc);
            format = CACHE.putIfAbsent(key, created);
            if (format == null) {
                format = created;
            }
        }
        return format;
    }
}
