/*
 * Static helpers for the app's UI layer: building system notifications for instant-messaging and
 * offline-push messages, scrolling a RecyclerView to an item, thinning doodle point lists,
 * shrinking bitmaps, and setting text, sizes and icons on views. Offline pushes pass through
 * `buildNotificationText`, which maps raw message content to a short display string, and then
 * reach `showNotification`. Image helpers load through Glide with the application context, turning
 * relative paths into full URLs via `AppUtils.toFullImageUrl`. The app icon comes from the integer
 * "annet_icon" in the manifest metadata, falling back to `R.drawable.annet_icon`.
 */
package com.elviro.annetconsultation.util;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DensityUtil;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMConversationType;
import com.tencent.TIMOfflinePushNotification;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /**
     * Builds a vibrating, auto-cancelling notification that opens the app's launch activity when
     * tapped; `unreadCount` is shown as the notification's number.
     */
    public static void showNotification(CCPApplication application,
                                        final String conversationId,
                                        final String pTitle,
                                        final String pContent,
                                        final int unreadCount) {
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(application);
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());

        builder.setContentTitle(pTitle);
        builder.setContentText(pContent);
        builder.setSmallIcon(getAppIconResId());
        // 点击该Builder对象，该消息消失
        builder.setTicker("收到一条新消息");
        builder.setAutoCancel(true);
        // 系统默认通知时间设置
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

        // The request code comes from uptime cast to int so that successive notifications get
        // distinct PendingIntents; FLAG_UPDATE_CURRENT refreshes extras if one matches.
        PendingIntent pIntent = PendingIntent.getActivity(application,
                (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setNumber(unreadCount);

        // The notification id is always 0 with no tag, so each new message replaces the previous
        // notification rather than stacking.
        if (nm != null) nm.notify(0, builder.build());
    }

    /**
     * Turns an offline push into a notification: pushes from the configured push account get fixed
     * wording, other messages get text built from sender, title and content.
     */
    public static void showOfflinePushNotification(CCPApplication application,
                                                   final TIMOfflinePushNotification notification,
                                                   final int unreadCount) {
        String fromUserId = notification.getConversationId();
        String senderIdentifier = notification.getSenderIdentifier();
        String senderName = notification.getSenderNickName();
        String title = notification.getTitle();
        String pContent = notification.getContent();
        String pushUserId = AppUtils.getStringById(R.string.annet_push_id);
        // Compares against the push account id from string resources; a match skips all content
        // parsing.
        if (pushUserId.equals(senderIdentifier)) {
            showNotification(application, fromUserId, "推送消息", "您有一条新的推送消息", unreadCount);
            return;
        }
        TIMConversationType conversationType = notification.getConversationType();
        // Title used only to build the notification text; the notification keeps the original title
        String textTitle = title;
        // For one-to-one chats the sender name comes from the local contact list, falling back to
        // the raw conversation id when the contact has no name.
        if (TIMConversationType.C2C.equals(conversationType) && !AppUtils.isEmpty(fromUserId)) {
            senderName = AccountManager.getInstance().getContactManager().getContact(fromUserId).getName();
            if (AppUtils.isEmpty(senderName)) {
                senderName = fromUserId;
            }
        } else if (TIMConversationType.Group.equals(conversationType)) {
            // Group titles starting with "$consultation$" are treated as consultation groups,
            // which changes the wording chosen in `buildNotificationText`.
            if (title.startsWith("$consultation$")) {
                textTitle = "会诊消息";
            }
        }
        pContent = buildNotificationText(pContent, senderName, textTitle);

        showNotification(application, fromUserId, title, pContent, unreadCount);
    }

    /**
     * Brings item `n` to the top of the list: above the visible range it jumps directly, inside
     * the range it scrolls by the child's top offset, and below the range it jumps and then
     * retries after layout.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int n) {
        if (recyclerView == null) {
            return;
        }
        // First and last adapter positions currently laid out as children; these bounds pick one
        // of the three cases below.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(
                recyclerView.getChildCount() - 1));

        if (n < firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // Example: visible positions 5 to 12 and n = 8 give index 3, and scrolling by that
            // child's top edge puts it at the top.
            int index = n - firstItem;
            if (index >= 0 && index < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(index).getTop();
                recyclerView.scrollBy(0, top);
            }
        } else {
            // Target is below the visible items: scroll there first, then align it once laid out
            recyclerView.scrollToPosition(n);
            // After the jump, item n is laid out, so the posted retry normally lands in the middle
            // branch and aligns it exactly.
            recyclerView.post(() -> scrollToPosition(recyclerView, n));
        }

    }

    /**
     * Keeps a point only when it lies more than 10 units from the last kept point, so dense runs
     * of nearly equal points collapse; the input must hold at least one point.
     */
    public static List<DrawPoint> compressDrawPoints(List<DrawPoint> points) {
        List<DrawPoint> lists = new ArrayList<>();
        lists.add(points.get(0));
        // Starting at 0 re-checks the first point against itself (distance 0), so it is never
        // added twice.
        for (int i = 0; i < points.size(); i++) {
            DrawPoint drawPoint = points.get(i);
            float x = drawPoint.getX(), y = drawPoint.getY();
            DrawPoint lastKeptPoint = lists.get(lists.size() - 1);
            double dis = distance(x, y, lastKeptPoint.getX(), lastKeptPoint.getY());
            // Example: points (0,0), (5,0), (12,0), (15,0) keep (0,0) and (12,0); (5,0) and (15,0)
            // are within 10 of the last kept point.
            if (dis > 10) {
                lists.add(drawPoint);
            }
        }
        // Logs the kept/total ratio, e.g. 2 of 4 points gives 0.5.
        LogUtils.logInfoMessage("抽象压缩涂鸦数据点比例为：" +
                (float) lists.size() / points.size());
        return lists;
    }

    /**
     * Cancels any pending Glide load for the view and releases the resource it was showing.
     */
    public static void clearImage(ImageView imageView) {
        Glide.with(CCPApplication.getInstance()).clear(imageView);
    }

    /**
     * Re-encodes as JPEG until the output is at most 100 KB or quality 0 has been tried, then
     * decodes that output into a new bitmap.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division means the loop stops once the size is below 101 KB (103424 bytes);
        // qualities tried are 100, 90 and so on down to 0, after which options is -10 and the loop
        // ends.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Euclidean distance between two points.
     */
    private static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Maps raw message content to notification text; content tagged "[自定义消息]" is parsed for its
     * kind, other content is matched on known type keywords or used as is.
     */
    private static String buildNotificationText(final String content, final String senderName, final String title) {
        String text;
        // Any exception inside this branch, such as a null senderName passed to `contains`, yields
        // the generic "新消息" text.
        if (content.contains("[自定义消息]")) {
            try {
                String res;
                // Removes the "sender:" prefix; content naming a medical record without that
                // prefix returns its fixed label at once.
                if (content.contains(senderName)) {
                    res = content.replace(senderName + ":", " ").trim();
                } else if (content.contains("MedicalRecord")) {
                    return "病历消息";
                } else {
                    res = content;
                }
                res = res.replace("[自定义消息]", " ").trim();
                // Example: "Alice:[自定义消息] a b" with sender Alice becomes "a b" after both
                // replacements, splits into two parts and yields the audio/video label.
                if (res.contains(" ")) {
                    String[] arr = res.split(" ");
                    if (arr.length >= 2) {
                        text = "音视频消息";
                    } else {
                        text = "";
                    }
                } else {
                    // With a single remaining word, the group or consultation title decides:
                    // consultation titles give the invitation text, referral titles show the word
                    // itself, others get the generic text.
                    if (title.contains("会诊")) {
                        text = "您收到一条会诊邀请信息";
                    } else if (title.contains("转诊")) {
                        text = res;
                    } else {
                        text = "新消息";
                    }
                }
            } catch (Exception e) {
                text = "新消息";
            }
        } else {
            // Plain content naming an audio or video call type, or a medical record, gets a fixed
            // label instead of the raw payload.
            if (content.contains("TencentVideoOrAudio") || content.contains("ConsultationVideoOrAudio")) {
                text = "音视频消息";
            } else if (content.contains("MedicalRecord")) {
                text = "您收到一条转诊信息";
            } else {
                text = content;
            }
        }

        return text;
    }

    /**
     * Resolves the notification icon from the app's manifest metadata, returning the built-in icon
     * when the application, package manager or package name is unavailable or the lookup throws.
     */
    public static int getAppIconResId() {
        Application application = CCPApplication.getInstance();
        if (application == null) {
            LogUtils.logInfoMessage("App对象CCPApplication不能为空！");
            return R.drawable.annet_icon;
        }
        PackageManager pm = application.getPackageManager();
        if (pm == null) {
            LogUtils.logInfoMessage("包管理器packageManager不能为空！");
            return R.drawable.annet_icon;
        }
        String packageName = application.getPackageName();
        if (AppUtils.isEmpty(packageName)) {
            LogUtils.logInfoMessage("包名packageName不能为空！");
            return R.drawable.annet_icon;
        }
        int appIcon;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A null `metaData` bundle throws here and is caught, so the built-in icon is
            // returned.
            appIcon = appInfo.metaData.getInt("annet_icon");
            LogUtils.logInfoMessage("区分显示程序图标：" + appIcon);
            return appIcon;
        } catch (Exception e) {
            LogUtils.logException(ViewUtils.class, e);
        }
        return R.drawable.annet_icon;
    }

    /**
     * Appends the bed suffix from resources unless the value already contains it; null or empty
     * input goes through unchanged, which clears the text.
     */
    public static void setPatientBedText(TextView tv, String bedno) {
        if (!AppUtils.isEmpty(bedno) && !bedno.contains(AppUtils.getStringById(R.string.patient_bed_name))) {
            bedno = bedno + AppUtils.getStringById(R.string.patient_bed_name);
        }
        setTextValue(tv, bedno);
    }

    /**
     * Only String and Integer values are applied; null or any other type leaves the button's text
     * unchanged.
     */
    public static void setButtonText(Button button, Object value) {
        if (button != null) {
            if (value instanceof String) button.setText((String) value);
            else if (value instanceof Integer) button.setText(value.toString());
        }
    }

    /**
     * Null clears the field, and types other than String, Integer and Spanned leave it unchanged;
     * `setTextValue` applies the same rules to a TextView.
     */
    public static void setEditText(EditText editText, Object value) {
        if (editText != null) {
            if (value == null) editText.setText("");
            else if (value instanceof String) editText.setText(value.toString());
            else if (value instanceof Integer) editText.setText("" + value);
            else if (value instanceof Spanned) editText.setText((Spanned) value);
        }
    }

    /**
     * Creates one view per adapter item with no convertView or parent and appends them all, so
     * nothing is recycled; a null adapter adds nothing.
     */
    public static void addAdapterViews(LinearLayout linearLayout, Adapter adapter) {
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                linearLayout.addView(adapter.getView(i, null, null));
            }
        }
    }

    /**
     * Sets a fixed list height of item count times one row height, where `height` is converted by
     * `dpToPxForContext`; lists without an adapter or items are left unchanged.
     */
    public static void setListViewHeight(Context context, ListView listView, int height) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;//如果没有设置数据适配器，则ListView没有子项，返回。
        int count = adapter.getCount();
        if (count < 1) return;

        // Example: 3 items and a row that converts to 96 px give 288 px.
        int totalHeight = count * DialogUtils.dpToPxForContext(context, height);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Same as `setListViewHeight` but reserves one extra row, e.g. 3 items at 96 px give 384 px.
     */
    public static void setListViewHeightPlusOne(Context context, ListView listView, int height) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;//如果没有设置数据适配器，则ListView没有子项，返回。
        int count = adapter.getCount();
        if (count < 1) return;

        int totalHeight = (count + 1) * DialogUtils.dpToPxForContext(context, height);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Applies a color resource, which may be a state list, from the application's resources; a
     * null view or lookup result leaves the text color unchanged.
     */
    public static void setTextColorRes(TextView textView, int colorId) {
        if (textView == null) return;
        Application application = CCPApplication.getInstance();
        Resources resource = application.getResources();
        if (resource == null) return;
        ColorStateList csl = resource.getColorStateList(colorId);
        if (csl == null) return;
        textView.setTextColor(csl);
    }

    public static void setTextValue(TextView txtView, Object value) {
        if (txtView != null) {
            if (value == null) txtView.setText("");
            else if (value instanceof String) txtView.setText(value.toString());
            else if (value instanceof Integer) txtView.setText("" + value);
            else if (value instanceof Spanned) txtView.setText((Spanned) value);
        }
    }

    /**
     * Joins the two parts, skipping empty ones; both empty sets "".
     */
    public static void setTextConcat(TextView textView, String firstValue, String secondValue) {
        if (textView != null) {
            String value = "";
            if (!AppUtils.isEmpty(firstValue)) value += firstValue;
            if (!AppUtils.isEmpty(secondValue)) value += secondValue;
            textView.setText(value);
        }
    }

    /**
     * Sets the view's height from the screen width and a width:height ratio; the width is left as
     * laid out.
     */
    public static void setViewHeightByRatio(View pView, int wRatio, int hRatio) {
        ViewGroup.LayoutParams param = pView.getLayoutParams();
        Application application = CCPApplication.getInstance();
        Context context = application.getApplicationContext();
        int height = DensityUtil.getScreenWidth(context);
        // Multiplies before dividing so integer math keeps precision: width 1080 with ratio 16:9
        // gives 1080*9/16 = 607; wRatio 0 throws ArithmeticException.
        param.height = height * hRatio / wRatio;
        pView.setLayoutParams(param);
    }

    /**
     * Uses the same metadata lookup as `getAppIconResId`, but on any failure it logs and leaves
     * the image unchanged instead of falling back.
     */
    public static void setAppIcon(ImageView img) {
        if (img == null) {
            LogUtils.logInfoMessage("显示App图标对象不能为空！");
            return;
        }
        Application application = CCPApplication.getInstance();
        if (application == null) {
            LogUtils.logInfoMessage("App对象CCPApplication不能为空！");
            return;
        }
        PackageManager pm = application.getPackageManager();
        if (pm == null) {
            LogUtils.logInfoMessage("包管理器packageManager不能为空！");
            return;
        }
        String packageName = application.getPackageName();
        if (AppUtils.isEmpty(packageName)) {
            LogUtils.logInfoMessage("包名packageName不能为空！");
            return;
        }
        int appIcon;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appIcon = appInfo.metaData.getInt("annet_icon");
            img.setImageResource(appIcon);
        } catch (Exception e) {
            LogUtils.logException(ViewUtils.class, e);
        }
    }

    public static void loadImageResource(ImageView imageView, int resId) {
        Glide.with(CCPApplication.getInstance()).load(resId).into(imageView);
    }

    public static void loadImageUri(ImageView imageView, Uri imageUri) {
        Glide.with(CCPApplication.getInstance()).load(imageUri).into(imageView);
    }

    /**
     * Loads a URL or relative path with default Glide options.
     */
    public static void loadImage(String imgUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        loadImageWithOptions(imgUrl, imageView, options);
    }

    /**
     * Shows `placeResourceId` while the image loads.
     */
    public static void loadImageWithPlaceholder(String imgUrl, ImageView img, int placeResourceId) {
        RequestOptions options = new RequestOptions().placeholder(placeResourceId);
        loadImageWithOptions(imgUrl, img, options);
    }

    /**
     * Same load as `loadImageWithPlaceholder`, reporting the loaded drawable or the failure
     * message to `callBack`.
     */
    public static void loadImageWithCallback(String imgUrl, ImageView img, int
            placeResourceId, ResponseCallBack callBack) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(CCPApplication.getInstance()).load(AppUtils.toFullImageUrl(imgUrl));
        RequestOptions options = new RequestOptions().placeholder(placeResourceId);
        requestBuilder.apply(options);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                             Target<Drawable> target,
                             boolean isFirstResource) {
                // Glide may call this with a null exception; then the callback receives no failure
                // call.
                if (e != null) {
                    LogUtils.logException(ViewUtils.class, e);
                    callBack.failCallBack(e.getMessage());
                }
                // Returning false lets Glide still update the target, e.g. keep the placeholder on
                // failure or show the image on success.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                             Target<Drawable> target,
                             DataSource dataSource, boolean isFirstResource) {
                callBack.successCallBack(resource);
                return false;
            }
        });
        requestBuilder.into(img);
    }

    /**
     * Shared by the URL-loading helpers: the path goes through `toFullImageUrl` before loading,
     * and a null view makes this a no-op.
     */
    public static void loadImageWithOptions(String imgUrl, ImageView imageViews, RequestOptions options) {
        if (imageViews == null) return;
        RequestBuilder<Drawable> requestBuilder = Glide.with(CCPApplication.getInstance()).load(AppUtils.toFullImageUrl(imgUrl));
        requestBuilder.apply(options);
        requestBuilder.into(imageViews);
    }

    /**
     * Shows the progress bar until the load finishes either way; the bar must not be null.
     */
    public static void loadImageWithProgress(ProgressBar progressBar, ImageView imageView, String url) {
        progressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(CCPApplication.getInstance()).load(AppUtils.toFullImageUrl(url));
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                             Target<Drawable> target,
                             boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                LogUtils.logException(ViewUtils.class, e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                             Target<Drawable> target,
                             DataSource dataSource, boolean isFirstResource) {
                // The drawable is set here and, because false is returned, Glide also sets it on
                // the same view.
                imageView.setImageDrawable(resource);
                progressBar.setVisibility(View.GONE);
                return false;
            }

        });
        requestBuilder.into(imageView);
    }

    /**
     * Returns the factor that fits a w×h box inside the target box while keeping its aspect ratio:
     * the side that overflows relatively more decides.
     */
    public static float computeScale(final float w, final float h, final float targetWidth, final float targetHeight) {
        float aspectRatio = w / h;
        float aspectRatioTarget = targetWidth / targetHeight;
        float ratio;
        // Example: 2000×1000 (ratio 2) into 1000×1000 (ratio 1) is wider, so the ratio is
        // 1000/2000 = 0.5; 1000×2000 into the same box uses height, also 0.5.
        if (aspectRatio > aspectRatioTarget) {
            //压缩宽
            ratio = targetWidth / w;
        } else {
            //压缩高
            ratio = targetHeight / h;
        }
        return ratio;
    }
}
