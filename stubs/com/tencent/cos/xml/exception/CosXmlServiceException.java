// Stand-in for com.tencent.cos.xml.exception.CosXmlServiceException of the Tencent COS Android SDK,
// which no registry serves: a failure answered by the storage service.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class CosXmlServiceException extends QCloudServiceException {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
