// Stand-in for com.tencent.cos.xml.model.object.PutObjectRequest of the Tencent COS Android SDK,
// which no registry serves: an upload of one local file (a file: or content: Uri) to bucket/key.
package com.tencent.cos.xml.model.object;

import android.net.Uri;

import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {

    private final String cosPath;
    private final Uri uri;

    public PutObjectRequest(String bucket, String cosPath, Uri uri) {
        super(bucket);
        this.cosPath = cosPath;
        this.uri = uri;
    }

    public String getCosPath() {
        return cosPath;
    }

    public Uri getUri() {
        return uri;
    }
}
