// Stand-in for com.tencent.cos.xml.listener.CosXmlProgressListener of the Tencent COS Android SDK,
// which no registry serves: bytes done out of the total, while a transfer runs.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
