// Stand-in for the callback result of the Tencent COS Android SDK, which no registry serves: what
// the upload callback (the x-cos-callback header's callbackUrl) answered.
package com.tencent.cos.xml.model.tag;

public class CallbackResult {
    /** "200" when the callback answered with success, else "203". */
    public String status;
    /** The body the callback URL answered with; null when it could not be reached or failed. */
    public String callbackBody;
    public Error error;

    public static class Error {
        public String code;
        public String message;
    }
}
