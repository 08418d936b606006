// Stand-in for com.tencent.cos.xml.common.ClientErrorCode of the Tencent COS Android SDK, which no
// registry serves: the codes of client-side failures (CosXmlClientException.errorCode).
package com.tencent.cos.xml.common;

public enum ClientErrorCode {
    INVALID_ARGUMENT(10000, "InvalidArgument"),
    INVALID_CREDENTIALS(10001, "InvalidCredentials"),
    SINK_SOURCE_NOT_FOUND(10003, "SinkSourceNotFound"),
    IO_ERROR(20002, "IOError"),
    USER_CANCELLED(30000, "UserCancelled");

    public final int code;
    public final String errorMessage;

    ClientErrorCode(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }
}
