/*
 * Runs an exchange with an external imaging app through intents. Tapping tv_check_us sends an
 * order action that carries a JSON patient record, a fresh request uuid and the callback action to
 * reply with. When onCreate gets an intent with an action, it reads the numeric result code and,
 * on success, lists the .jpg files in the returned folder into a grid. Tapping a grid cell opens
 * ChatBigImgActivity on the whole list at that index.
 */
package com.elviro.annetconsultation.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class XinmingyiUsAcitvity extends BaseActivity {

    private ImageGridAdapter gridAdapter;
    /**
     * Raw directory listing from the last loadImagePaths call, holding every name before the .jpg
     * filter.
     */
    public String[] fileNames;
    private File imageDir;
    private String currentImagePath;
    /**
     * Paths collected by loadImagePaths. The code here only appends to this list, so a second load
     * adds to the results of the first.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Request state that sendDicomRequest fills in each time it runs.
     */
    private String requestUuid;
    private String issuerUuid;
    private String actionPrefix;
    private String callbackAction;

    /**
     * The grid appears only when at least one path comes back. A null or empty result shows a
     * toast and leaves the check layout visible. On success it hides ll_check_us, shows the grid,
     * and sets the grid's height from the number of items.
     */
    private void showImages(String path) {
        ArrayList<String> papers = loadImagePaths(path);
        if (papers == null || papers.size() < 1) {
            ToastUtil.showToast("无可用图像");
            return;
        }
        View layout = findViewById(R.id.ll_check_us);
        layout.setVisibility(View.GONE);
        GridView gridView = findViewById(R.id.gv_image);
        gridView.setVisibility(View.VISIBLE);
        gridAdapter = new ImageGridAdapter(this,
                papers, R.layout.item_authorize_record_add_photo, "");
        gridView.setAdapter(gridAdapter);
        LayoutUtils.setGridViewHeight(gridView, papers.size());
        // The click lambda captures papers, the same list the adapter shows, so position indexes
        // straight into it.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            openImagePreview(papers, position);
        });
    }

    /**
     * Builds the order and launches it as a new task. Every extra key is actionPrefix plus a
     * suffix, so actionPrefix + ".uuid" is the same key onCreate later reads back.
     */
    private void sendDicomRequest() {
        actionPrefix = "com.jishimed.order";
        JSONObject content = new JSONObject();
        callbackAction = "com.elviro.annetconsultation.action.DICOM";
        issuerUuid = "00000000-0000-0000-0000-000000000000";
        // A new random uuid is made for every request, so no two orders share one.
        requestUuid = UUID.randomUUID().toString();
        try {
            content.put("patientId", "P0000001");
            content.put("issuerUuid", issuerUuid);
            content.put("familyName", "李");
            content.put("givenName", "四");
            content.put("gender", "F");
            content.put("dob", "19910529");
            content.put("diagnosis", "双侧肺炎?");
            content.put("bodypart", "LUNG");
            Intent intent = new Intent();
            intent.setAction(actionPrefix + ".action.NEW");
            // The custom action and the text/plain type decide which app resolves the intent. If
            // no app does, startActivity throws ActivityNotFoundException, which is caught below.
            intent.setType("text/plain");
            intent.putExtra(actionPrefix + ".uuid", requestUuid);
            intent.putExtra(actionPrefix + ".content", content.toString());
            intent.putExtra(actionPrefix + ".callback.action", callbackAction);
            intent.putExtra(actionPrefix + ".callback.format", "media");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (JSONException | ActivityNotFoundException e) {
            e.printStackTrace();
            LogUtils.logDebug(e);
            ToastUtil.showToast("跳转失败");
        }
    }

    /**
     * Passes the full list and the tapped index to ChatBigImgActivity under the keys imgUrl and
     * position.
     */
    private void openImagePreview(ArrayList<String> papers, int position) {
        Intent intent = new Intent(XinmingyiUsAcitvity.this, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", papers);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 加载文件夹下的文件路径
     *
     * @param path
     * @return
     */
    private ArrayList<String> loadImagePaths(String path) {
        //根据保存的图片返回的路径获取图片文件夹
        imageDir = new File(path);
        //根据照片文件夹获取所有保存的图片
        fileNames = imageDir.list();
        // File.list returns null when the path is not a directory or cannot be read, and an empty
        // array when the directory has no entries. Both cases show a toast and return null, which
        // showImages treats as no images.
        if (fileNames == null || fileNames.length == 0) {
            Toast.makeText(this, "暂无图片", Toast.LENGTH_LONG).show();
            return null;
        }
        // A name counts as an image if its full path contains ".jpg" anywhere, and the match is
        // case-sensitive. So "a.jpg.bak" passes, while "A.JPG" and "b.jpeg" do not.
        for (int i = 0; i < fileNames.length; i++) {
            //图片的完整路径
            Log.i("", "initData: " + currentImagePath);
            // The name is joined with "/" onto the directory's File string, so dir "/sdcard/x" and
            // "1.jpg" give "/sdcard/x/1.jpg".
            currentImagePath = imageDir + "/" + fileNames[i];
            if (currentImagePath.contains(".jpg")) {
                imagePaths.add(currentImagePath);
            }
        }
        // Returns the shared imagePaths field itself, not a new list.
        return imagePaths;
    }

    /**
     * The listeners are bound before the intent is read, so back and check work whatever the
     * result. Only an intent with a non-null action is treated as a result; a plain launch just
     * shows the initial layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinmingyi_us);
        bindClickListeners();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getAction() != null) {
                // Missing extras become an empty Bundle, so the lookups below return their
                // defaults instead of throwing.
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // uuid starts as "-1" and is replaced by the extra's toString when the extra
                // exists, which also covers values that are not Strings.
                String uuid = bundle.getString("com.jishimed.order.uuid", "-1");
                Object uuidExtra = bundle.get("com.jishimed.order.uuid");
                if (uuidExtra != null) {
                    uuid = uuidExtra.toString();
                }
                Object pathExtra = bundle.get("com.jishimed.order.callback.path");
                String path = pathExtra == null ? "" : pathExtra.toString();
                // getInt returns 0 when the result extra is absent, so such a launch is reported
                // as a user cancel. The codes are: 0 cancelled, -1 bad parameters, -2 execution
                // error, any positive value success with images to show, and any other negative
                // value a generic failure.
                int result = bundle.getInt("com.jishimed.order.callback.result");
                if (result == 0) {
                    ToastUtil.showToast("用户取消，未保存图像");
                } else if (result == -1) {
                    ToastUtil.showToast("启动参数错误");
                } else if (result == -2) {
                    ToastUtil.showToast("打图执行错误");
                } else if (result > 0) {
                    ToastUtil.showToast("检查成功");
                    showImages(path);
                } else {
                    ToastUtil.showToast("检查失败");
                }
            }
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_check_us).setOnClickListener(v -> sendDicomRequest());
    }


    /**
     * Runs when an instance that is already running receives an intent. It logs the arrival and
     * reads a uuid extra but shows nothing; only onCreate turns a result into images.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logInfoMessage("有新intent");
        if (intent != null) {
            if (intent.getAction() != null) {
                Bundle bundle = intent.getExtras();
                String uuid = bundle.getString("com.jishimed.orderuuid", "-1");
                uuid = bundle.getString("com.jishimed.orderuuid", "-1");
            }
        }
    }

    /**
     * Grid cells for image paths on the device. Each cell uses the same square, overlay-free photo
     * layout as AttachmentAdapter.
     */
    public class ImageGridAdapter extends CommonListAdapter<String> {
        public ImageGridAdapter(Context context, List<String> imagePath, int res, String userId) {
            super(context, imagePath, res);
        }

        @Override
        public void convert(CommonViewHolder holder, String path) {
            View imagePhotoLayer = holder.getView(R.id.fl_image);
            LayoutUtils.setSquareSize(context, imagePhotoLayer, 3);
            //图片
            ImageView imageView = (ImageView) holder.getView(R.id.iv_item_record_add_photo);
            //数据加载中阴影
            View shadowView = holder.getView(R.id.fl_item_record_add_photo_shadow);
            //上传进度
            TextView progressTextView = (TextView) holder.getView( R.id.tv_item_record_add_photo_progress);
            //删除按钮
            ImageView deleteImageView = (ImageView) holder.getView(R.id.iv_item_record_add_photo_delete);
            //这些View都不显示
            shadowView.setVisibility(View.GONE);
            progressTextView.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.GONE);
            // An empty path leaves the ImageView as it was, and no load is started.
            if (!AppUtils.isEmpty(path)) {
                ViewUtils.loadImage(path, imageView);
            }
        }
    }

}
