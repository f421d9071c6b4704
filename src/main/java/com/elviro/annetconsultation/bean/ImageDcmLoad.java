/*
 * Holds the parameters of one DICOM file load as public fields. InitParam clears them, one
 * CopyFrom overload duplicates another load, and the other fills them from an ImageTaskParam plus
 * a file path and a key.
 */
package com.elviro.annetconsultation.bean;

// State of the DICOM file download running in the background.
public class ImageDcmLoad {
    public boolean bSendMsg;
    public boolean bIsValid;
    public String strFilePath;
    public int nImageNo;
    public String strStudyID;
    public String strSerieUID;
    public int nCompressType;
    public int nBlockLength;
    public int nTransferUnit;
    public String strKey;
    public boolean bIsTileM;

    /**
     * Resets each field to its default: false, 0 or null, the same values a fresh instance starts
     * with.
     */
    public void InitParam() {
        bSendMsg = false;
        bIsValid = false;
        strFilePath = null;
        nImageNo = 0;
        strStudyID = null;
        strSerieUID = null;
        nCompressType = 0;
        nBlockLength = 0;
        nTransferUnit = 0;
        strKey = null;
        bIsTileM = false;
    }

    /**
     * Copies all eleven fields; the strings become shared references, and a null argument throws
     * NullPointerException.
     */
    public void CopyFrom(ImageDcmLoad other) {
        this.bSendMsg = other.bSendMsg;
        this.bIsValid = other.bIsValid;
        this.strFilePath = other.strFilePath;
        this.nImageNo = other.nImageNo;
        this.strStudyID = other.strStudyID;
        this.strSerieUID = other.strSerieUID;
        this.nCompressType = other.nCompressType;
        this.nBlockLength = other.nBlockLength;
        this.nTransferUnit = other.nTransferUnit;
        this.strKey = other.strKey;
        this.bIsTileM = other.bIsTileM;
    }

    // Takes the image of a display task, the target file and its cache key.
    public void CopyFrom(ImageTaskParam param, String filePath, String key, boolean valid, boolean sendMsg) {
        strFilePath = filePath;
        strKey = key;
        // The float image number is truncated toward zero, e.g. 7.9 becomes 7. This overload
        // leaves nBlockLength and bIsTileM untouched, so they keep their earlier values unless
        // InitParam ran first.
        nImageNo = (int) param.FuncParam[0];
        strStudyID = param.strStudyID;
        strSerieUID = param.strSerieUID;
        nCompressType = param.nCompressType;
        nTransferUnit = param.nTransferUnit;
        bIsValid = valid;
        bSendMsg = sendMsg;
    }
}
