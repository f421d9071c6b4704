/*
 * Launches the Matisse media picker with app-wide settings and turns picked Uris back into
 * filesystem paths. The Activity and Fragment entry points first refresh the static camera flag
 * and the shared file-provider authority, then configure the picker the same way through
 * startPicker. After the picker returns, getSelectedPaths reads the Uris from the result Intent,
 * and getPath maps each one to a path: it tries the data column first and falls back to
 * resolveRealPath. openMatisse is a separate launch path that turns capture off, allows all MIME
 * types and adds a video length filter.
 */
package app.media;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.elviro.annetconsultation.yxys.R;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.util.List;

public class MatisseHelper {
    /**
     * Recomputed at every launch through initPermissionAndAuthority; startPicker reads it to
     * decide whether the camera option is shown.
     */
    private static boolean cameraPermitted;

    /**
     * 资源管理器：内容提供者方式，表现形式为 content://
     *
     * @param context 上下文
     * @param uri     内容提供者
     * @param select  筛选条件
     * @param args    动态字符串
     * @return 相应地址
     */
    private static String queryDataColumn(Context context, Uri uri, String select, String[] args) {
        String res = null;
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};

        // Returns null when the provider yields no cursor or no rows; an exception from the query,
        // or a missing column in getColumnIndexOrThrow, propagates, but the finally block still
        // closes the cursor.
        try {
            cursor = context.getContentResolver().query(uri, projection, select, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                res = cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Resolves a Uri by its kind. On KitKat and later, document Uris are split by provider:
     * external-storage ids map under the primary storage root, download ids become a
     * public-downloads content Uri, and media ids select the image, video or audio table and are
     * queried by _id. Other content Uris are handled as photos-app Uris, this app's file provider,
     * or a plain data-column query, and file Uris return their path. Anything unmatched yields
     * null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String resolveRealPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String select = null;
        String[] args = null;
        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (com.zhihu.matisse.internal.utils.PathUtils.isExternalStorageDocument(uri)) {
                // ExternalStorageProvider
                String docId = DocumentsContract.getDocumentId(uri);
                // For example, the id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                // which gives the external storage root plus "/DCIM/a.jpg"; ids for other volumes
                // fall through to the final null.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (com.zhihu.matisse.internal.utils.PathUtils.isDownloadsDocument(uri)) {
                // DownloadsProvider
                String id = DocumentsContract.getDocumentId(uri);
                try {
                    // The download id must be numeric: a non-numeric id makes Long.valueOf throw,
                    // and the method returns null instead of querying.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return queryDataColumn(context, uri, select, args);
            } else if (com.zhihu.matisse.internal.utils.PathUtils.isMediaDocument(uri)) {
                // MediaProvider
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // Only the media branch sets a selection; the download and plain content branches
                // pass null, so they read the row the Uri itself names.
                select = "_id=?";
                args = new String[]{split[1]};

                return queryDataColumn(context, contentUri, select, args);
            }
        } else {// MediaStore
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For the photos-app authority, the last path segment is returned as the result
                // and nothing is queried.
                if (isGooglePhotosUri(uri)) {
                    return uri.getLastPathSegment();
                }
                // This check only matches once the authority has been set; before that, Uris from
                // the provider go to the general query below.
                if (GlideImageEngine.fileProviderAuthority != null
                        && GlideImageEngine.fileProviderAuthority.equals(uri.getAuthority())) {
                    return extractPathTail(uri);
                }
                return queryDataColumn(context, uri, select, args);
                // File
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * The camera flag is overwritten at each call, but the authority is written only while it is
     * still null, so the first non-null context decides it. A null context leaves both values
     * unchanged.
     */
    private static void initPermissionAndAuthority(Context context) {
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraPermitted = true;
        } else {
            cameraPermitted = false;
        }
        if (GlideImageEngine.fileProviderAuthority == null) {
            GlideImageEngine.fileProviderAuthority = context.getApplicationInfo().packageName + ".zhihuMatisseFileProvider";
        }
    }

    /**
     * Uri为 GooglePhotos
     */
    private static boolean isGooglePhotosUri(Uri uri) {
        // Exact match on the authority; a Uri without an authority compares as not equal.
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * 选择列表
     *
     * @param intent 图片选择完毕后的回调
     * @return 存储了选择后路径的列表
     */
    public static List<Uri> getSelectedPaths(Intent intent) {
        // Pass the Intent that comes back for the request code used at launch; the list holds
        // content Uris, which getPath can turn into filesystem paths.
        return Matisse.obtainResult(intent);
    }

    /**
     * zhihuMatisseFileProvider无法获取到具体的路径，需要截取路径尾部使用
     *
     * @param uri 将要解析的Uri
     */
    private static String extractPathTail(Uri uri) {
        if (uri == null) {
            return "";
        }

        String path = "";
        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() >= 1) {
            StringBuilder builder = new StringBuilder();
            for (int index = 1; index < segments.size(); ++index) {
                builder.append("/").append(segments.get(index));
            }
            path = builder.toString();
        }

        return path;
    }

    /**
     * 知乎图片选择,此处开放给活动使用
     *
     * @param activity    调起图片选择的活动
     * @param requestCode 请求码
     */
    public static void startFromActivity(Activity activity, int requestCode) {
        // Uses a default limit of nine selections.
        startFromActivityWithRequest(activity, 9, requestCode);
    }

    /**
     * 开放调整图片选择数量
     *
     * @param activity    调起图片选择的活动
     * @param maxPick     调整图片选择上限
     * @param requestCode 请求码
     */
    public static void startFromActivityWithRequest(Activity activity, int maxPick, int requestCode) {
        // The permission flag and authority must be set before startPicker reads them.
        initPermissionAndAuthority(activity.getApplicationContext());
        startPicker(Matisse.from(activity), maxPick, requestCode);
    }

    /**
     * 描述见 {@link MatisseHelper#startFromActivity(Activity, int)}
     */
    public static void startFromFragment(Fragment fragment, int requestCode) {
        // Uses the same default limit of nine as the Activity variant.
        startFromFragmentWithRequest(fragment, 9, requestCode);
    }

    /**
     * Starts the picker from the fragment that receives its result.
     */
    public static void open(Fragment fragment, int requestCode) {
        // Same as startFromFragment, so the result also arrives at the fragment with the nine-item
        // limit.
        startFromFragment(fragment, requestCode);
    }

    /**
     * 描述见 {@link MatisseHelper#startFromActivityWithRequest(Activity, int, int)}
     */
    public static void startFromFragmentWithRequest(Fragment fragment, int maxPick, int requestCode) {
        // When the fragment has no context, initPermissionAndAuthority returns early and
        // startPicker sees the previous flag and authority values.
        initPermissionAndAuthority(fragment.getContext());
        startPicker(Matisse.from(fragment), maxPick, requestCode);
    }

    /**
     * 触发图片选择：无法弹出调起相机的选项
     */
    public static void openMatisse(Activity activity, int maxPick, int requestCode) {
        // Differs from startPicker in three ways: all MIME types are allowed, capture is off with
        // no capture strategy, and VideoSizeFilter rejects videos longer than one minute. It skips
        // initPermissionAndAuthority, so it does not depend on the camera permission or the
        // authority.
        SelectionCreator builder = Matisse.from(activity).choose(MimeType.ofAll(), false);
        builder.capture(false);
        builder.showSingleMediaType(true);
        builder.addFilter(new VideoSizeFilter());
        builder.countable(true);
        builder.maxSelectable(maxPick);
        // Grid size, orientation, thumbnail scale, engine and theme match startPicker, so both
        // launches look the same.
        builder.gridExpectedSize(360);
        builder.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        builder.thumbnailScale(0.85f);
        builder.imageEngine(new GlideImageEngine());
        builder.theme(R.style.Matisse_Zhihu);
        builder.forResult(requestCode);
    }

    private static void startPicker(Matisse matisse, int maxPick, int requestCode) {
        SelectionCreator builder = matisse.choose(MimeType.ofImage(), false);
        // The camera entry appears only if the permission was granted when the picker was
        // launched; captured photos go through the provider named by the shared authority.
        builder.capture(cameraPermitted);
        builder.captureStrategy(new CaptureStrategy(true, GlideImageEngine.fileProviderAuthority));
        builder.showSingleMediaType(true);
        builder.countable(true);
        builder.maxSelectable(maxPick);
        builder.gridExpectedSize(360);
        builder.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        builder.thumbnailScale(0.85f);
        builder.imageEngine(new GlideImageEngine());
        builder.theme(R.style.Matisse_Zhihu);
        builder.forResult(requestCode);
    }

    /**
     * 获取真实路径
     *
     * @param context 上下文
     * @param uri     传入的Uri
     * @return 真实路径
     */
    public static String getPath(Context context, Uri uri) {
        // A Uri without a scheme is treated as a plain path. For content Uris, the data column is
        // read directly and resolveRealPath is used only when that yields null. Any other scheme
        // returns null.
        if (uri == null) {
            return null;
        }
        String filePath = null;

        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if ("file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            String[] fileColumns = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, fileColumns, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(fileColumns[0]);
                    // getColumnIndex returns -1 for a missing column instead of throwing, so such
                    // Uris fall through to resolveRealPath.
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
            if (filePath == null) {
                filePath = resolveRealPath(context, uri);
            }
        }
        return filePath;
    }
}
