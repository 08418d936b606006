// Stand-in for com.tencent.cos.xml.model.CosXmlResult of the Tencent COS Android SDK, which no
// registry serves: what a finished request answered.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    /** Where the object can be found: here, a file: URI of the stored copy. */
    public String accessUrl;
}
