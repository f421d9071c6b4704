/*
 * Static file helpers. A small count file stores the text "count@pos@flag", where the flag is 1
 * when pos equals count. readCountFile parses it into three ints, writeCountFile rewrites it, and
 * adjustCountInFile moves pos by one within 0..count. The other helpers delete file trees, extract
 * names and extensions, create directories, convert a file through the native DcmtkJni transform
 * into the temp image directory, and write bitmaps or byte arrays to disk.
 */
package com.elviro.annetconsultation.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * When isSure is true pos goes up by one, otherwise it goes down by one. The result is clamped
     * to [0, count], and writeCountFile recomputes the flag. Example: "5@5@1" with isSure true
     * gives pos 6, which is clamped to 5 and written back as "5@5@1".
     */
    public static void adjustCountInFile(String filepath, boolean isSure) {
        int[] dataarray = readCountFile(filepath);
        if ((dataarray==null) || (dataarray.length<3)) {
            return;
        }

        if (isSure) {
            dataarray[1] += 1;
        } else {
            dataarray[1] -= 1;
        }

        if (dataarray[1]>dataarray[0]) {
            dataarray[1] = dataarray[0];
        } else if (dataarray[1]<0) {
            dataarray[1] = 0;
        }

        writeCountFile(filepath, dataarray[0], dataarray[1]);
    }

    /**
     * Returns null for an empty path, a missing file or any parse failure. Characters build up
     * until an '@' closes a field. Example: "5@2@0" gives [5, 2, 0]. More than three fields run
     * past the array, and the catch then returns null.
     */
    public static int[] readCountFile(String pathstring) {
        if (pathstring.isEmpty()) {
            return null;
        }
        File countfile = new File(pathstring);
        if (!countfile.exists()) {
            return null;
        }
        int dataarray[] = new int[3];
        try {
            FileInputStream fin = new FileInputStream(countfile);
            // available() is taken as the file length, and the whole file is read in one call.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();

            String bytestring = new String(buffer);
            length = bytestring.length();

            int i = 0;
            dataarray[0]=0;
            dataarray[1]=0;
            dataarray[2]=0;
            String ts = "";
            for (int j=0; j<length; j++) {
                char ch = bytestring.charAt(j);
                if (ch=='@') {
                    dataarray[i] = Integer.valueOf(ts);
                    ts = "";
                    i++;
                } else if (j==length-1) {
                    dataarray[i] = Integer.valueOf(ts+ch);
                    ts = "";
                } else {
                    ts+=ch;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return dataarray;
    }

    /**
     * Creates the file if it is missing and overwrites its content. The third field is derived
     * rather than passed in: count 5 with pos 5 writes "5@5@1", and count 5 with pos 2 writes
     * "5@2@0".
     */
    public static void writeCountFile(String pathstring, int count, int pos) {
        if (AppUtils.isEmpty(pathstring)) {
            LogUtils.logInfoMessage("文件路径不能为空！");
            return;
        }

        try {
            File countfile = new File(pathstring);
            if(!countfile.exists()){
                countfile.createNewFile();
            }

            String bytestring = count + "@" + pos + "@";
            if (pos==count) {
                bytestring += 1;
            } else {
                bytestring += 0;
            }
            byte[] buffer = bytestring.getBytes();
            FileOutputStream fout =new FileOutputStream(countfile);
            fout.write(buffer);
            fout.close();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
    }

    /**
     * Deletes a plain file directly. For a directory it deletes the children depth-first and then
     * the directory itself. Returns false only when an exception is thrown; a delete() call that
     * returns false still ends in true.
     */
    public static boolean deleteRecursive(String path) {
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                    String[] filelist = file.list();
                    for (String name : filelist) {
                        File delfile = new File(path + File.separator + name);
                        if (!delfile.isDirectory()) {
                            delfile.delete();
                        } else if (delfile.isDirectory()) {
                            deleteRecursive(path + File.separator + name);
                        }
                    }
                    file.delete();
            }
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            return false;
        }
        return true;
    }

    /**
     * Splits on '/' and returns the last segment, so "a/b/c.png" gives "c.png". String.split drops
     * trailing empty parts, so "a/b/" gives "b".
     */
    public static String getFileName(String pathstring) {
        String tempstring[] = pathstring.split("\\/");
        if (tempstring.length != 0) {
            return tempstring[tempstring.length-1];
        } else {
            return "";
        }
    }

    /**
     * Returns the extension with its leading dot, taken from the last '.'. For example,
     * "scan.tar.gz" gives ".gz". A name with no dot, or a null name (whose exception is caught),
     * gives "".
     */
    public static String getFileExtension(String filename) {
        try {
            int startindex = -1;
            startindex = filename.lastIndexOf(".");
            if (startindex < 0) {
                return "";
            }
            return "." + filename.substring(startindex+1);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the output path in the temp image directory when the native transform reports
     * success, and "" otherwise.
     */
    public static String convertIcomFile(String oldpath, String newname) {
        File newfile = new File(StoragePaths.getImageTempDir(), newname);
        DcmtkJni dcmtk = new DcmtkJni();
        boolean exports = dcmtk.TransformIcom(oldpath,newfile.getPath());
        return exports ? newfile.getPath() : "";
    }

    public static boolean fileExists(String pathstring) {
        File file = new File(pathstring);
        return file.exists();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Joins parent and path with the separator and creates any missing directories. It returns the
     * path string whether or not mkdirs succeeded.
     */
    public static String createDir(String parent, String path) {
        File dir = new File(parent + File.separator + path);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir.toString();
    }

    /**
     * The resulting layout is imageCacheDir/patientId/statusType/logFolderName.
     */
    public static String createNestedDir(String patientId,String statusType,String logFolderName){
        File dir = new File(StoragePaths.getImageCacheDir().toString() +File.separator
                + patientId + File.separator + statusType
                + File.separator + logFolderName + File.separator);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir.toString();
    }

    /**
     * Writes nothing for a null bitmap or an empty path. Any existing file is deleted first. The
     * output is PNG, which is lossless, so the quality value 90 does not affect the result.
     */
    public static void saveBitmap(Bitmap bitmap, String filepath) {
        if (bitmap==null) {
            return;
        }
        if(AppUtils.isEmpty(filepath)){
            return;
        }

        File file = new File(filepath);

        if(file.exists()){
            boolean deletesuccess = file.delete();
            LogUtils.logClassMessage(FileUtils.class, (deletesuccess)?"saveBitmap：成功删除已存在照片":"saveBitmap：删除已存在照片失败");
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90,out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The write goes to fileDir + fileName joined directly, so fileDir must end with a separator
     * to match the File(fileDir, fileName) checked below. Returns false after a toast if external
     * storage is not mounted, and false on any exception.
     */
    public static boolean saveBytes(String fileDir, String fileName, byte[] bytes) {
        String filePathName = fileDir + fileName;

        if(!FileUtils.isExternalStorageMounted()){
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return false;
        }

        try {
            File file=new File(fileDir,fileName);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) { //如果文件的父目录不存在
                    file.getParentFile().mkdirs(); //创建父目录
                }
                file.createNewFile();
            }

            FileOutputStream fout =new FileOutputStream(filePathName);
            fout.write(bytes);
            fout.close();
            return true;
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            return false;
        }
    }
}
