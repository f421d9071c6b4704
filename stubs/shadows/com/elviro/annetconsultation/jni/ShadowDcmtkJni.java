// Stand-in for the native library "dicom" behind DcmtkJni (Robolectric shadow): its hospital-data calls (data accounts, patient lists and searches, records, data tokens, file downloads, nursing PDFs and web-page parameters, a patient's base info, a doctor's base info, study images, their archive state and a series' file, lab graphs, earlier visits, personalised settings, orders, password changes, messages to the PC program) ask the server stand-in, a study's images (a single image's or a series' load state, an image's size and pixels, its overlay fields) and the NDPI slide server's slide (its size and tiles) come from the server stand-in too and are drawn by ImageDecoding, as are U-disk DICOM files and their thumbnails (uncompressed only); first views fit the whole image into the view, while pans, zooms and the 3D, doodle and measuring calls work nothing out; its other network calls find nothing, file checks look at the files, a U-disk data file is read as plain (unencrypted) text.
package com.elviro.annetconsultation.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@Implements(value = DcmtkJni.class, isInAndroidSdk = false)
public class ShadowDcmtkJni {
    /** Error code the callers read as "connection to the server failed". */
    private static final int NO_SERVER = 4;

    /** Replaces the static block, which loads the native library; keeps its field default. */
    @Implementation
    protected static void __staticInitializer__() {
        DcmtkJni.fMinRatio = 0.1f;
    }

    /** Asks the server stand-in's hospital data service (its port is in the system property "standin.port"); the code comes back in X-Cds-Code. */
    private static String ask(int[] code, String call, String... nameValues) {
        byte[] answer = fetch(code, call, nameValues);
        return answer == null ? "" : new String(answer, StandardCharsets.UTF_8);
    }

    private static byte[] fetch(int[] code, String call, String... nameValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("standin.port") + "/cds/" + call).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            if (c.getResponseCode() == 200) {
                String result = c.getHeaderField("X-Cds-Code");
                if (code != null && code.length > 0) code[0] = result == null ? 0 : Integer.parseInt(result);
                return result == null ? c.getInputStream().readAllBytes() : null;
            }
        } catch (IOException ignored) {
        }
        fail(code);
        return null;
    }

    /** A call whose answer is only the library's code. */
    private static int code(String call, String... nameValues) {
        int[] code = new int[1];
        fetch(code, call, nameValues);
        return code[0];
    }

    /** Downloads into the file; returns the library's code. */
    private static int download(String path, String call, String... nameValues) {
        int[] code = new int[1];
        byte[] file = fetch(code, call, nameValues);
        if (file == null) return code[0];
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(file);
            return 0;
        } catch (IOException e) {
            return 10;
        }
    }

    private static void fail(int[] code) {
        if (code != null && code.length > 0) {
            code[0] = NO_SERVER;
        }
    }

    /** A stored instance of a study's series, fetched from the server stand-in and decoded; null (code set) when there is none. */
    private static ImageDecoding.Grey instance(int[] code, String study, String series, int instance) {
        ImageDecoding.Grey g = ImageDecoding.decode(fetch(code, "instance", "study", study, "series", series, "instance", String.valueOf(instance)));
        if (g == null && code[0] == 0) code[0] = 9;
        return g;
    }

    /** The image's size, window and frames as the callers read them: [0]/[1] size, [2]/[3] window, [4] frames, [5]-[8] its x and y spans. */
    private static void imageInfo(ImageDecoding.Grey g, int[] info) {
        int[] values = {g.width, g.height, g.windowWidth, g.windowCenter, g.frames, 0, g.width, 0, g.height};
        System.arraycopy(values, 0, info, 0, Math.min(values.length, info.length));
    }

    /** Copies the overlay text into the caller's buffer: 1 (UTF-8), or -1 with the length needed written in when it does not fit. */
    private static int showInfo(byte[] text, byte[] bs) {
        if (text == null || text.length == 0) return 0;
        byte[] put = text.length <= bs.length ? text : String.valueOf(text.length).getBytes(StandardCharsets.US_ASCII);
        java.util.Arrays.fill(bs, (byte) 0);
        System.arraycopy(put, 0, bs, 0, Math.min(put.length, bs.length));
        return text.length <= bs.length ? 1 : -1;
    }

    /** Reads instance imageNo of the series from the server stand-in and draws the whole image (frame prefetchdata) into the cache's cacheWidth x cacheHeight, in the window asked for or the image's own; the window used comes back in width/height. */
    @Implementation
    public int ReadRemoteDicom(boolean bPreLoad, boolean bLoadAll, String baseImgDir, String study, String series, int imageNo, int frame, int viewtype, float reconThick, int tranWinWidth, int tranWinCenter, int coroWinWidth, int coroWinCenter, int sagiWinWidth, int sagiWinCenter, int cacheWidth, int cacheHeight, float windowWidth, float windowCenter, int mtype, int[] fsize, int[] cache, int[] curpos, float[] fWWWC, int[] width, int[] height, int position) {
        int[] code = new int[1];
        ImageDecoding.Grey g = instance(code, study, series, imageNo);
        if (g == null || cache == null || cacheWidth <= 0 || cacheHeight <= 0 || cache.length < cacheWidth * cacheHeight) return g == null ? code[0] : 10;
        ImageDecoding.draw(g, frame, windowWidth, windowCenter, cache, cacheWidth, cacheHeight);
        width[0] = windowWidth > 0 ? (int) windowWidth : g.windowWidth;
        height[0] = windowWidth > 0 ? (int) windowCenter : g.windowCenter;
        return 0;
    }

    @Implementation
    public int GetRemoteImageInfo(String study, String series, int imageNo, String localFile, int[] info) {
        int[] code = new int[1];
        ImageDecoding.Grey g = instance(code, study, series, imageNo);
        if (g == null) return code[0];
        imageInfo(g, info);
        return 0;
    }

    /** A region (x, y, width, height) of the slide at the address, scaled to destWidth x destHeight into pixels (ARGB), sampled from the slide server's tiles. */
    @Implementation
    public boolean ReadRemoteNdpi(String host, int port, int x, int y, int width, int height, int destWidth, int destHeight, int transferUnit, int[] pixels) {
        float[] info = new float[3];
        if (!GetRemoteNdpiInfo(host, port, info) || width <= 0 || height <= 0 || destWidth <= 0 || destHeight <= 0 || pixels.length < destWidth * destHeight) return false;
        java.util.Map<String, java.awt.image.BufferedImage> tiles = new java.util.HashMap<>();
        for (int dy = 0; dy < destHeight; dy++) {
            for (int dx = 0; dx < destWidth; dx++) {
                int sx = Math.min((int) info[0] - 1, x + (int) ((long) dx * width / destWidth)), sy = Math.min((int) info[1] - 1, y + (int) ((long) dy * height / destHeight));
                String key = sx / ndpiTileSize + "," + sy / ndpiTileSize;
                java.awt.image.BufferedImage tile = tiles.get(key);
                if (tile == null) {
                    try {
                        byte[] png = fetch(new int[1], "ndpiTile", "address", host + ":" + port, "col", String.valueOf(sx / ndpiTileSize), "row", String.valueOf(sy / ndpiTileSize));
                        tile = png == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png));
                    } catch (IOException e) {
                        tile = null;
                    }
                    if (tile == null) return false;
                    tiles.put(key, tile);
                }
                pixels[dy * destWidth + dx] = 0xFF000000 | tile.getRGB(sx % ndpiTileSize, sy % ndpiTileSize);
            }
        }
        return true;
    }

    private int ndpiTileSize = 256;

    /** The slide's width, height and microns per pixel, from the slide server at host:port. */
    @Implementation
    public boolean GetRemoteNdpiInfo(String host, int port, float[] info) {
        String xml = ask(new int[1], "ndpiInfo", "address", host + ":" + port);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<WIDTH>(\\d+)</WIDTH><HEIGHT>(\\d+)</HEIGHT><MPP>([\\d.]+)</MPP><TILESIZE>(\\d+)</TILESIZE>").matcher(xml);
        if (!m.find()) return false;
        info[0] = Float.parseFloat(m.group(1));
        info[1] = Float.parseFloat(m.group(2));
        info[2] = Float.parseFloat(m.group(3));
        ndpiTileSize = Integer.parseInt(m.group(4));
        return true;
    }

    /** The overlay fields of a study's instance, from the server stand-in. */
    @Implementation
    public int GetShowImageInfo(String study, String series, int imageNo, byte[] bs) {
        return showInfo(fetch(new int[1], "imageInfo", "study", study, "series", series, "instance", String.valueOf(imageNo)), bs);
    }

    /** The U-disk DICOM file last read (the library keeps it for the overlay call, which names no file). */
    private String udiskFile = "";

    private static ImageDecoding.Grey udisk(String path) {
        try {
            return ImageDecoding.decode(java.nio.file.Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    public int GetUDiskShowInfo(String study, String series, int imageNo, byte[] bs) {
        ImageDecoding.Grey g = udisk(udiskFile);
        return g == null ? 0 : showInfo(ImageDecoding.overlay(g).getBytes(StandardCharsets.UTF_8), bs);
    }

    @Implementation
    public int RequestDicomFile(String baseImgDir, String name, String listpath, int imgindex, int width, int height, int dtype, float[] window_wc_ww) {
        return -1;
    }

    /** The U-disk file's size, window and frames, as GetRemoteImageInfo, and [9] the number of images (one file, one image). */
    @Implementation
    public boolean GetUDiskImageInfo(String study, String series, int imageNo, String file, int[] info) {
        ImageDecoding.Grey g = udisk(file);
        if (g == null) return false;
        udiskFile = file;
        imageInfo(g, info);
        if (info.length > 9) info[9] = 1;
        return true;
    }

    @Implementation
    public int IsImageExist(String imagePath, boolean[] loseFlag) {
        if (loseFlag != null && loseFlag.length > 0) {
            loseFlag[0] = false;
        }
        File file = new File(imagePath);
        return file.isFile() && file.length() > 0 ? 2 : 0;
    }

    /** A thumbnail (PNG) of a DICOM file, or of an image Android decodes. */
    @Implementation
    public boolean TransformIcom(String iconSrc, String iconDst) {
        ImageDecoding.Grey g = udisk(iconSrc);
        if (g != null && g.fields.size() > 0) {
            try (FileOutputStream out = new FileOutputStream(iconDst)) {
                out.write(ImageDecoding.thumbnail(g));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(iconSrc);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(iconDst)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The display of an image: a first load (mode 0), a step on (5, play's and the next button's: the series'
     * next image, after its last the first), a reload (7) or the full-quality read (8) fit the whole image into the
     * view, centred, as out's layout (ImageParam.SetParam): [0] image number, [1]/[2] source start, [3]/[4] destination start,
     * [5]/[6] the cache drawn, [7]/[8] window, [9] zoom, [12]/[13] source size, [14]/[15] destination size, [19]/[20] the
     * source pixels read. Pans, zooms, window changes and back steps are not worked out (false).
     */
    @Implementation
    public boolean GetOperateParam(int mode, int imageType, int total, int loaded, int imageWidth, int imageHeight, int viewWidth, int viewHeight, float fTotalZ, float fMinPixel, float fMaxRatio, float fHorMoveV, float zoomRate, int imageNo, float fMouseVal, float leftViewSizeXVal, float leftViewSizeYVal, float windowWidth, float windowCenter, int nLastMoveStatus, float moveDownPosX, float moveDownPosY, float fDisXVal, float fDisYVal, int imgZIndex, int viewType, float leftFileZWorkVal, float leftWorkZ, float leftScreenZ, float leftImgX, float leftImgY, float leftImgScale, float[] leftWorkZVal, float[] leftScreenZVal, float[] out) {
        if ((mode != 0 && mode != 5 && mode != 7 && mode != 8) || imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return false;
        float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        float w = imageWidth * scale, h = imageHeight * scale;
        java.util.Arrays.fill(out, 0);
        float[] values = {mode == 5 ? imageNo % Math.max(total, 1) + 1 : Math.max(imageNo, 1), 0, 0, (viewWidth - w) / 2, (viewHeight - h) / 2, Math.max(1, Math.round(w)), Math.max(1, Math.round(h)),
                windowWidth, windowCenter, 1, 0, 0, imageWidth, imageHeight, w, h};
        System.arraycopy(values, 0, out, 0, values.length);
        out[19] = imageWidth;
        out[20] = imageHeight;
        return true;
    }

    @Implementation
    public boolean GetDoodlePosition(int srcX, int srcY, float[] fWorkZ, float[] fScreenZ, boolean bScreenZ, float[] resultFloat) {
        return false;
    }

    /**
     * The first view of a slide (state 1): the whole slide fit into the view, centred, as NdpiState's 15 values (region read,
     * bitmap size, selection in the view, zoom 1, no offset). Drags and pinches are not worked out (false).
     */
    @Implementation
    public boolean GetOperateNdpi(int state, int imageWidth, int imageHeight, int viewWidth, int viewHeight, float stretchStartWorkX, float stretchStartWorkY, float stretchEndWorkX, float stretchEndWorkY, float stretchStartX, float stretchStartY, float stretchEndX, float stretchEndY, float fEndFileWorkZ, int imgZIndex, int viewType, float stretchDownPosX, float stretchDownPosY, float stretchUpPosX, float stretchUpPosY, float[] leftFileZval, float[] fLeftWorkZ, float[] out) {
        if (state != 1 || imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return false;
        float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        float w = Math.max(1, Math.round(imageWidth * scale)), h = Math.max(1, Math.round(imageHeight * scale));
        float[] values = {0, 0, imageWidth, imageHeight, w, h, (viewWidth - w) / 2, (viewHeight - h) / 2, w, h, 1, 0, 0, 0, 0};
        System.arraycopy(values, 0, out, 0, values.length);
        return true;
    }

    @Implementation
    public boolean GetRelativeData(String baseImgDir, String name, int cellid, int width, int height, int index, int startIndex, boolean bUDisk, float[] fWWWC) {
        return false;
    }

    @Implementation
    public String GetDeptInfoC(int nmsgNo, String url, String strMedicalID, String strInpatientArea, String strDeptCode, String strKeyWord, String strRes, int[] nRet) {
        return ask(nRet, "departments", "key", url);
    }

    @Implementation
    public String GetPatientInfo(int nmsgNo, String url, String strMedicalID, String strDeptCode, int[] nRet) {
        return ask(nRet, "patientInfo", "user", url, "sno", strDeptCode);
    }

    @Implementation
    public String GetStudyImagePath(int nmsgNo, String url, String strMedicalID, String strStudyID, int[] nRet) {
        return ask(nRet, "studyImages", "key", url, "study", strStudyID);
    }

    @Implementation
    public String GetDeptInfo(int nmsgNo, String url, String strMedicalID, String strKeyWord, String strRes, int[] nRet) {
        return ask(nRet, "departments", "key", url);
    }

    @Implementation
    public String GetDeptInfoB(int nmsgNo, String url, String strMedicalID, String strKeyWord, String strRes, String strDeptType, int[] nRet) {
        return ask(nRet, "departments", "key", url);
    }

    @Implementation
    public String QuerryMedicalDataStatus(int nmsgNo, String url, String strGroupID, int[] nRet) {
        fail(nRet);
        return "";
    }

    @Implementation
    public String GetLabList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet) {
        return ask(nRet, "labList", "key", url, "patient", c);
    }

    @Implementation
    public String GetLabContent(int nmsgNo, String url, String strMedicalID, String a, String b, String c, String d, int[] nRet) {
        return ask(nRet, "labContent", "key", url, "patient", b, "lab", c);
    }

    @Implementation
    public String GetLabGraph(int nmsgNo, String url, String strMedicalID, String strInpatDeptCode, String a, String b, int[] nRet) {
        return ask(nRet, "labGraph", "key", url, "patient", a, "item", b);
    }

    @Implementation
    public String GetEmrList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet) {
        return ask(nRet, "emrList", "key", url, "patient", c);
    }

    @Implementation
    public String GetEmrContent(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet) {
        return ask(nRet, "emrContent", "key", url, "patient", b, "id", c);
    }

    @Implementation
    public String GetSpecifyMedicalRecord(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet) {
        return ask(nRet, "specify", "key", url, "patient", b, "type", c);
    }

    @Implementation
    public String GetMedicalRecord(int nmsgNo, String url, String strMedicalID, String strKey, String strKeyTable, String strDeptCode, String strOrgCode, int[] nRet) {
        return ask(nRet, "record", "key", url, "patient", strKeyTable, "proc", strDeptCode);
    }

    @Implementation
    public String GetMedicalRecordB(int nmsgNo, String url, String strMedicalID, String strKey, String strKeyTable, String strDeptCode, String strOrgCode, String strUserCode, String strLocationID, int[] nRet) {
        return ask(nRet, "record", "key", url, "patient", strOrgCode, "proc", strUserCode);
    }

    @Implementation
    public String GetPreviousMedicalRecord(int nmsgNo, String url, String strMedicalID, String strKey, String strDeptCode, String strOrgCode, int[] nRet) {
        return ask(nRet, "previousVisits", "key", url, "index", strOrgCode);
    }

    @Implementation
    public String GetSearchPatientListB(int nmsg, String url, String strDeptCode, String strMedicalID, String strKeyWord, String strStartTime, String strEndTime, int nSortType, String strOrgCode, String strUserCode, int[] nRet) {
        return ask(nRet, "searchAll", "key", url, "type", strStartTime, "keyword", strEndTime);
    }

    @Implementation
    public String GetPatientListB(int nmsgNo, String url, String strDeptCode, String a, String b, String c, String d, int x, int[] nRet) {
        return ask(nRet, "patientList", "key", url, "dept", d, "type", String.valueOf(x));
    }

    @Implementation
    public String GetPatientList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int x, int[] nRet) {
        return ask(nRet, "patientList", "key", url, "dept", c, "type", String.valueOf(x));
    }

    @Implementation
    public String SearchInPatient(int nmsgNo, String url, String strDeptCode, String strKeyWord, String strOrgCode, int[] nRet) {
        return ask(nRet, "searchPatients", "key", url, "query", strOrgCode);
    }

    @Implementation
    public String UncryptFileData(String strGotToken) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(strGotToken).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Implementation
    public String CreateDataToken(String url, String appId, String appKey, String userId, String orgCode, String hosID, int[] nRet) {
        return ask(nRet, "createToken", "key", url, "type", appKey, "patient", userId, "validUntil", orgCode, "doctor", hosID);
    }

    @Implementation
    public int CheckPasswordSafetyLevel(String password) {
        if (password == null || password.length() < 8) {
            return 0;
        }
        int kinds = (password.matches(".*[a-z].*") ? 1 : 0) + (password.matches(".*[A-Z].*") ? 1 : 0)
                + (password.matches(".*[0-9].*") ? 1 : 0) + (password.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        return kinds == 4 ? 2 : kinds >= 2 ? 1 : 0;
    }

    @Implementation
    public int ModifyUserPassword(String url, int nDataType, String userName, String oldPassword, String newPassword, String orgCode, String appKey) {
        return code("modifyPassword", "key", userName, "old", orgCode, "new", appKey);
    }

    @Implementation
    public int ModifyUserPasswordA(String url, int nDataType, String userName, String oldPassword, String newPassword, String orgCode, String appKey, String token) {
        return code("modifyPassword", "key", userName, "old", appKey, "new", token);
    }

    @Implementation
    public String GetDoctorNDCUrl(int nmsgNo, String url, String name, String deptName, String orgCode, int[] nRet) {
        fail(nRet);
        return "";
    }

    @Implementation
    public String GetUserBaseInfo(int nmsgNo, String url, String strUserCode, String strOrgCode, String strDeptCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "userBaseInfo", "key", url, "user", strKeyWord);
    }

    @Implementation
    public String GetURLParam(int nmsgNo, String url, String strKey, String strOrgCode, String strUserCode, String strDeptCode, int[] nRet) {
        return ask(nRet, "urlParam", "key", url, "sno", strDeptCode);
    }

    @Implementation
    public int UpdateBindedPatient(int nmsgNo, String url, String name, String deptName, String orgCode, String patientID, boolean bBind) {
        return code("concern", "key", url, "patient", deptName + "," + patientID.replace(";", ""), "bind", String.valueOf(bBind));
    }

    @Implementation
    public String VerifyDataTokenC(int nmsgNo, String url, int dataType, String appId, String appKey, String token, String hosID, boolean onlyRead, int[] nRet) {
        return ask(nRet, "verify", "host", url, "dataAccount", hosID, "key", appId);
    }

    @Implementation
    public String GetPersonalizedPatientListInfo(int nmsgNo, String url, String userID, String strPCVer, String strDeptCode, String deptUserCode, String location, int[] nRet) {
        return ask(nRet, "personalPatients", "key", url, "org", strPCVer, "dept", location);
    }

    @Implementation
    public String GetPersonalizedSetting(int nmsgNo, String url, String deptCode, String baseHosCode, String strPCVer, String strDeptCode, String deptUserCode, int[] nRet) {
        return ask(nRet, "setting", "key", url, "kind", strDeptCode, "keyword", deptUserCode);
    }

    @Implementation
    public String GetPersonalizedData(int nmsgNo, String url, String userID, String strPCVer, String strDeptCode, String deptUserCode, String funcKey, int[] nRet) {
        return ask(nRet, "overview", "key", url, "patient", deptUserCode, "kind", funcKey);
    }

    @Implementation
    public int UpdateMarkedPatient(String patientID, String deptCode, String userCode, String keyword, String deleteID) {
        return code("mark", "key", patientID, "patient", deleteID);
    }

    @Implementation
    public int UpdatePersonalizedSetting(String action, int version, String settings, String funcKey, String baseHos, String deptCode, String deptUserCode, String userCode) {
        return code("updateSetting", "key", settings, "change", deptUserCode, "setting", userCode);
    }

    @Implementation
    public String VerifyDataTokenD(int nmsgNo, String url, int dataType, String appId, String appKey, String token, String url1, String org, boolean withReadOnly, int[] nRet) {
        return ask(nRet, "verify", "host", url, "dataAccount", url1, "dataToken", org);
    }

    @Implementation
    public String VerifyDataTokenF(int nmsgNo, String url, int dataType, String appId, String appKey, String token, String hosID, String org, boolean onlyRead, int[] nRet) {
        return ask(nRet, "verify", "host", url, "phone", org);
    }

    @Implementation
    public boolean CleanUDiskData() {
        return true;
    }

    @Implementation
    public int IsDicomExist(String dcmDirPath) {
        File file = new File(dcmDirPath);
        return file.isFile() && file.length() > 0 ? 0 : 1;
    }

    @Implementation
    public int DownLoadSmallFile(int nmsgNo, String ServerUrl, String strDCMpath, String a, String b, int c, String d) {
        return download(d, "smallFile", "user", ServerUrl, "study", a, "series", b, "instance", String.valueOf(c));
    }

    @Implementation
    public int DownLoadAnesWardRcdFile(int nmsgNo, String ServerUrl, String serveFileName, String patientID, String saveFileFullPath) {
        return download(saveFileFullPath, "anesthesiaPdf", "key", ServerUrl, "operationId", patientID);
    }

    @Implementation
    public int DownLoadPatientMedicalFile(int nmsgNo, String ServerUrl, String orgCode, String patientID, String path, String fileName, String destiny, String fileIndex) {
        return download(fileIndex, "file", "key", ServerUrl, "patient", fileName, "file", destiny);
    }

    @Implementation
    public int DownloadStudySeriesSpecialFile(int nmsgNo, String ServerUrl, String patientID, String group_series, String strPath) {
        return download(strPath, "seriesFile", "study", patientID, "series", group_series);
    }

    @Implementation
    public int DownloadPatientPdfMedicalFile(int nmsgNo, String ServerUrl, String patientID, String strPATH, String strShortAccessionID, String strFileName, String strDestinity, String strPageCount, String strOrgCode) {
        return download(strOrgCode, "pdf", "key", ServerUrl, "patient", strFileName, "file", strPageCount);
    }

    @Implementation
    public int DownloadPatientPdfNurseFile(int nmsgNo, String ServerUrl, String patientID, String strPATH) {
        return download(strPATH, "nursePdf", "sno", ServerUrl, "id", patientID);
    }

    @Implementation
    public String GetCallInterfaceResult(int nmsgNo, String url, String strKey, String a, String b, String c, int[] nRet) {
        return ask(nRet, "callInterface", "key", url, "account", b, "xml", c);
    }

    @Implementation
    public String GetPatientPdfNurseFileList(int nmsgNo, String url, int[] nRet) {
        return ask(nRet, "nurseList", "sno", url);
    }

    @Implementation
    public String GetPatientPdfMedicalFileList(int nmsgNo, String url, String a, String b, String strDeptCode, String strMedicalID, String strFileType, int[] arr) {
        return ask(arr, "pdfList", "key", url, "patient", strMedicalID, "type", strFileType);
    }

    @Implementation
    public String GetPatientMedicalFileList(int nmsgNo, String url, String strDeptCode, String strMedicalID, String a, String b, int[] nRet) {
        return ask(nRet, "files", "key", url, "patient", b);
    }

    @Implementation
    public String GetAnesthesiaCareDept(int nmsgNo, String url, String a, String strKeyWord, String b, int[] nRet) {
        return ask(nRet, "anesthesiaDepts", "key", url);
    }

    @Implementation
    public String GetAnesthesiaCareDeptA(int nmsgNo, String url, String strOrgCode, String strKeyWord, String strDeptType, String strUserCode, int[] nRet) {
        return ask(nRet, "anesthesiaDepts", "key", url);
    }

    @Implementation
    public String GetAnesthesiaCareInfo(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "anesthesiaInfo", "key", url, "operationId", strKeyWord);
    }

    @Implementation
    public String GetAnesthesiaCarePatientList(int nmsgNo, String url, String strDeptCode, String strMedicalID, String a, String b, int[] nRet) {
        return ask(nRet, "anesthesiaPatients", "key", url, "dept", b);
    }

    @Implementation
    public String GetOperationSchedulingDept(int dept_type, String dept_code, String location_id, String patient_name, String admission_no, int[] RECV_LEN) {
        return ask(RECV_LEN, "operationDepts", "key", dept_code);
    }

    @Implementation
    public String GetOperationSchedulingDeptA(int nmsgNo, String useraccount, String userkey, String clienttype, String url, String strOrgCode, int[] nRet) {
        return ask(nRet, "operationDepts", "key", useraccount);
    }

    @Implementation
    public String GetOperationInfoList(int nmsgNo, String url, String strOrgCode, String strMedicalID, String strOprDeptCode, String strScheduleDate, int[] arr) {
        return ask(arr, "operations", "key", url, "dept", strScheduleDate);
    }

    @Implementation
    public String GetOrders(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strOrderType, String strKeyWord, int[] nRet) {
        return ask(nRet, "advices", "key", url, "patient", strKeyWord);
    }

    @Implementation
    public String GetOrderClass(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderClasses", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public String GetOrderFrequence(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderFrequences", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public String GetOrderType(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderTypes", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public String GetOrderUsage(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderUsages", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public String GetDrugStore(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strKeyWord, String strOrgCode, int[] nRet) {
        return ask(nRet, "drugStores", "key", url, "keyword", strOrgCode);
    }

    @Implementation
    public String SearchOrderDrug(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderDrugs", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public int SaveOrders(String url, String strMedicalID, String strDeptCode, String strOrgCode, String strUserCode, String strOrders, String strKey) {
        return code("saveAdvices", "key", url, "patient", strOrders, "doctor", strDeptCode, "orders", strKey);
    }

    @Implementation
    public int StopOrders(String url, String strMedicalID, String strDeptCode, String strOrgCode, String strUserCode, String strOrders, String strKey) {
        return code("stopAdvice", "key", url, "patient", strOrders, "doctor", strDeptCode, "orderId", strKey);
    }

    @Implementation
    public int EnterRemoteRoom(String baseUrl, String roomID, String linkName, String dwApproID) {
        return -1;
    }

    @Implementation
    public String DirectSearchPatientList(int nmsId, String baseUrl, String userName, String cardType, String cardNo, String startTime, String endTime, String orgCode, String sensitive, String comm, String PlaintextUserName, String SqlUserName, String sqlIP, int[] ret) {
        return ask(ret, "searchRecords", "key", baseUrl, "name", endTime, "admissionNo", orgCode, "sno", sensitive, "serialNo", comm, "idNo", PlaintextUserName, "phone", SqlUserName);
    }

    @Implementation
    public String DirectSearchPatientMultiCond(int nmsId, String baseUrl, String userName, String startTime, String endTime, String orgCode, String sensitive, String comm, String PlaintextUserName, String SqlUserName, String sqlIP, int[] ret) {
        return ask(ret, "searchRecords", "key", baseUrl, "name", orgCode, "admissionNo", sensitive, "sno", comm, "serialNo", PlaintextUserName, "idNo", SqlUserName, "phone", sqlIP);
    }

    @Implementation
    public int CreateLongConn(String strSqlIP, int dwSqlPort, String strSqlInstanceName, String strSqlName, String strSqlUser, String strSqlPwd, String strKey) {
        return code("connect", "host", strSqlIP, "key", strSqlInstanceName, "org", strSqlUser);
    }

    @Implementation
    public int CloseLongConn(String strSqlName, String strKey) {
        return 0;
    }

    @Implementation
    public int SendMessage2PC(String ip, int port, String account, String msgType, String message) {
        return code("pcMessage", "ip", ip, "port", String.valueOf(port), "pcToken", account, "message", msgType, "userId", message);
    }

    @Implementation
    public String VerifyDataTokenE(int nmsId, String url, int role, String strGotToken, String ssoSysCode, String ssoRequester, String AccessToken, String User, String Signatrue, boolean isBand, int[] eCode) {
        return ask(eCode, "verify", "host", url, "dataAccount", AccessToken, "dataToken", User);
    }

    /** Draws the U-disk file (frame, in the window asked for) into the cache, as ReadRemoteDicom. */
    @Implementation
    public int ReadUDiskDicom(String file, String study, String series, int imageNo, int frame, int dicomReconType, int tranWinWidth, int tranWinCenter, int leftViewSizeX, int cacheWidth, int cacheHeight, float windowWidth, float windowCenter, int[] cache) {
        ImageDecoding.Grey g = udisk(file);
        if (g == null) return 9;
        if (cache == null || cacheWidth <= 0 || cacheHeight <= 0 || cache.length < cacheWidth * cacheHeight) return 10;
        udiskFile = file;
        ImageDecoding.draw(g, frame, windowWidth, windowCenter, cache, cacheWidth, cacheHeight);
        return 0;
    }

    @Implementation
    public int ReadLocalDicom(String baseImgDir, String fileIndex, String virtualIP, int prefetchdata, int viewtype, int dicomReconType, int tranWinWidth, int tranWinCenter, int leftViewSizeX, int leftViewSizeY, int mtype, float fileWorkZ, float fileScreenZ, int[] fsize, int[] curpos, int[] width) {
        return -1;
    }

    /** A series' load state (study, series): its instances on the server stand-in, all loaded; or the code when it holds none. */
    @Implementation
    protected int GetHeartBeat(String createip, String port, String study, String series, int [] recvlen) {
        int[] code = new int[1];
        int n = 0;
        while (instance(code, study, series, n + 1) != null) n++;
        if (n == 0) return code[0];
        recvlen[0] = n;
        recvlen[1] = n;
        recvlen[2] = 1;
        return 0;
    }

    @Implementation
    protected int GetHeartBeatA(String createip, String port, String study, String series, String userInfo, int[] recvlen) {
        return GetHeartBeat(createip, port, study, series, recvlen);
    }

    /** A single image's load state: one image, the instance in memory as its number, loaded; or the code when the server stand-in holds no such instance. */
    @Implementation
    protected int GetSingleImageHeartBeat(String createip, String port, String study, String series, int instance, int [] recvlen) {
        int[] code = new int[1];
        if (instance(code, study, series, instance) == null) return code[0];
        recvlen[0] = 1;
        recvlen[1] = instance;
        recvlen[2] = 1;
        return 0;
    }

    @Implementation
    protected int GetSingleImageHeartBeatA(String createip, String port, String study, String series, int instance, String posString, int [] recvlen) {
        return GetSingleImageHeartBeat(createip, port, study, series, instance, recvlen);
    }
}
