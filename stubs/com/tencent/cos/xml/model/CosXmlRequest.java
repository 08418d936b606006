// Stand-in for com.tencent.cos.xml.model.CosXmlRequest of the Tencent COS Android SDK, which no
// registry serves: a request to a bucket, with the extra headers it carries.
package com.tencent.cos.xml.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CosXmlRequest {

    protected final String bucket;
    private final Map<String, String> requestHeaders = new LinkedHashMap<>();

    protected CosXmlRequest(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    /** Adds a header; the third argument (whether it is signed) has no effect in this stand-in. */
    public void setRequestHeaders(String key, String value, boolean isNeedSign) {
        if (key != null && value != null) {
            requestHeaders.put(key, value);
        }
    }

    public Map<String, String> getRequestHeaders() {
        return Collections.unmodifiableMap(requestHeaders);
    }
}
