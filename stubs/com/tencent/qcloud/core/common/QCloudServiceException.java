// Stand-in for com.tencent.qcloud.core.common.QCloudServiceException of the Tencent Cloud Android
// SDK, which no registry serves: a failure that the storage service answered with.
package com.tencent.qcloud.core.common;

public class QCloudServiceException extends Exception {
    public QCloudServiceException(String message) {
        super(message);
    }
}
