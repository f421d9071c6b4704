package com.elviro.annetconsultation.util;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

/**
 * FileUploader under the name one screen uses, with its plain upload: the file at filePath is
 * put under the object name fileName, uncompressed.
 */
public class OssUploader extends FileUploader {

    public static void uploadFile(String fileName, String filePath, OSSProgressCallback<PutObjectRequest> progressCallback,
                                  OSSCompletedCallback completedCallback) {
        uploadImageIfNeeded(fileName, filePath, false, progressCallback, completedCallback);
    }
}
