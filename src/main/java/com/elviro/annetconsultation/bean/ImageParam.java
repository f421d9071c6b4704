/*
 * Keeps the zoom, pan, window and source and destination rectangles of a displayed image in public
 * fields. InitParam resets them, CopyFrom clones another instance, and SetParam loads them either
 * from a float array or from comma-separated text that it first parses into such an array.
 */
package com.elviro.annetconsultation.bean;

// Display state of one DICOM image; SetParam reads the float layout of DcmtkJni.GetOperateParam.
public class ImageParam {
    public int nCacheWidth;
    public int nCacheHeight;
    public int nImageNo;
    public float fZoomRate;
    public float fOffsetX;
    public float fOffsetY;
    public float fWinWidth;
    public float fWinCenter;
    public float fSrcStartX;
    public float fSrcStartY;
    public float fSrcWidth;
    public float fSrcHeight;
    public float fDestStartX;
    public float fDestStartY;
    public float fDestWidth;
    public float fDestHeight;
    public float fZoomViewCenterX;
    public float fZoomViewCenterY;
    public int nOperateMode;
    private float[] FuncParam;

    /**
     * An image number of 0 or below counts as empty, which is the state InitParam leaves behind.
     */
    public boolean isEmpty() {
        return nImageNo <= 0;
    }

    public void setnImageNo(int nImageNo) {
        this.nImageNo = nImageNo;
    }

    /**
     * The zoom restarts at 1.0 and both window values at -1; every other field returns to 0.
     */
    public void InitParam() {
        nImageNo = 0;
        nCacheWidth = nCacheHeight = 0;
        fZoomRate = 1.0f;
        fOffsetX = fOffsetY = 0;
        fWinWidth = fWinCenter = -1;
        fSrcStartX = fSrcStartY = fSrcWidth = fSrcHeight = 0;
        fDestStartX = fDestStartY = fDestWidth = fDestHeight = 0;
        fZoomViewCenterX = fZoomViewCenterY = 0;
        nOperateMode = 0;
    }

    /**
     * Copies every public display value field by field; all of them are primitives, so the two
     * objects share nothing afterwards.
     */
    public void CopyFrom(ImageParam other) {
        this.nImageNo = other.nImageNo;
        this.nCacheWidth = other.nCacheWidth;
        this.nCacheHeight = other.nCacheHeight;
        this.fZoomRate = other.fZoomRate;
        this.fOffsetX = other.fOffsetX;
        this.fOffsetY = other.fOffsetY;
        this.fWinWidth = other.fWinWidth;
        this.fWinCenter = other.fWinCenter;
        this.fSrcStartX = other.fSrcStartX;
        this.fSrcStartY = other.fSrcStartY;
        this.fSrcWidth = other.fSrcWidth;
        this.fSrcHeight = other.fSrcHeight;
        this.fDestStartX = other.fDestStartX;
        this.fDestStartY = other.fDestStartY;
        this.fDestWidth = other.fDestWidth;
        this.fDestHeight = other.fDestHeight;
        this.fZoomViewCenterX = other.fZoomViewCenterX;
        this.fZoomViewCenterY = other.fZoomViewCenterY;
        this.nOperateMode = other.nOperateMode;
    }

    // [0] image number, [1]-[4] source x/y and destination x/y, [5]/[6] cache size, [7]/[8] window
    // width/center, [9] zoom, [10]/[11] offset, [12]/[13] source size, [14]/[15] destination size.
    public void SetParam(float[] p) {
        // Integer fields are cast from float, which truncates toward zero. The array needs at
        // least 16 elements, or an ArrayIndexOutOfBoundsException is thrown.
        nImageNo = (int) p[0];
        fSrcStartX = p[1];
        fSrcStartY = p[2];
        fDestStartX = p[3];
        fDestStartY = p[4];
        nCacheWidth = (int) p[5];
        nCacheHeight = (int) p[6];
        fWinWidth = p[7];
        fWinCenter = p[8];
        fZoomRate = p[9];
        fOffsetX = p[10];
        fOffsetY = p[11];
        fSrcWidth = p[12];
        fSrcHeight = p[13];
        fDestWidth = p[14];
        fDestHeight = p[15];
    }

    // The same values as comma-separated text.
    public void SetParam(String text) {
        // Fills a 21-slot array from the text. Slots with no text stay 0, and parts beyond the
        // 21st are ignored. For example, "3, 10.5,20" gives nImageNo 3, fSrcStartX 10.5,
        // fSrcStartY 20 and 0 for the rest.
        String[] parts = text.split(",");
        float[] p = new float[21];
        for (int i = 0; i < parts.length && i < p.length; i++) {
            // Each part is trimmed before parsing. A non-numeric part throws NumberFormatException
            // before SetParam(float[]) runs, so the fields keep their old values.
            p[i] = Float.parseFloat(parts[i].trim());
        }
        SetParam(p);
    }
}
