// Stand-in for com.tencent.cos.xml.transfer.TransferManager of the Tencent COS Android SDK, which
// no registry serves. Until the app's server stand-in exists, an upload is stored locally: the
// file is copied to <files dir>/cos/<bucket>/<key> (see COSXMLUploadTask).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class TransferManager {

    private final CosXmlSimpleService service;
    private final TransferConfig config;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** Starts the upload at once, on a background thread; uploadId (resuming) is not supported. */
    public COSXMLUploadTask upload(PutObjectRequest request, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, request);
        task.start();
        return task;
    }
}
