/*
 * Shows a centered, dimming popup with two tabs that list AI marks as serial/flag rows, the first
 * built from an AIDicom and the second from an ImageParseBean. setDicom and setImageParse each
 * rebuild their own deduplicated, sorted list, and whichever tab is active copies its list into
 * the items list the adapter reads. Tapping a tab swaps that shared list's contents, and the
 * button dismisses the popup and hands the listener the active tab's source object. showDimmed
 * darkens the activity window and dismiss restores it.
 */
package com.elviro.annetconsultation.view.ai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.image.ImageNodeUtil;
import com.elviro.annetconsultation.bean.image.ImageParseBean;
import com.elviro.annetconsultation.bean.image.Node;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Ai分析选择序列号View
 */
public class AiAnalyzePopup extends PopupWindow {

    /**
     * 上下文
     */
    private final Activity activity;

    /**
     * View
     */
    private final View contentView;

    /**
     * 分页控件
     */
    private TextView tvAnalyzeOne, tvAnalyzeTwo;

    /**
     * 内容控件
     */
    private TextView tvContent;

    /**
     * 按钮
     */
    private Button btnViewFlags;

    /**
     * AiSerialItem
     */
    private final ArrayList<AiSerialItem> items = new ArrayList<>();

    /**
     * RecyclerView
     */
    private RecyclerView rvAnalyze;

    /**
     * Adapter
     */
    private AiAnalyzeAdapter adapter;

    /**
     * 是否是选择项
     */
    private boolean dicomTabSelected = true;

    /**
     * 选中监听
     */
    private OnFlagSelectListener listener;

    /**
     * dicom flag
     */
    private ArrayList<AiSerialItem> dicomFlags = new ArrayList<>();

    /**
     * image flag
     */
    private ArrayList<AiSerialItem> imageFlags = new ArrayList<>();

    /**
     * dicom
     */
    private AIDicom aiDicom;

    /**
     * imageParseBean
     */
    private ImageParseBean imageParseBean;

    /**
     * initViews must run first because it creates the adapter and tab listeners that setDicom,
     * setImageParse and selectTab rely on.
     */
    public AiAnalyzePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_ai_analyze, null);
        initViews(contentView);
        setContentView(contentView);
        initPopup();
    }

    /**
     * 是否选择tab
     *
     * @param isSelect 是否选中
     */
    private void selectTab(boolean isSelect) {
        // Only an actual tab change does anything; tapping the active tab leaves the list alone. A
        // true dicomTabSelected means the dicom tab is shown.
        if (isSelect) {
            if (!dicomTabSelected) {
                dicomTabSelected = true;
                updateTab(tvAnalyzeOne, dicomTabSelected);
                updateTab(tvAnalyzeTwo, !dicomTabSelected);
                // items is the adapter's own list, so it is cleared and refilled rather than
                // replaced; addAll copies the elements, so items never aliases dicomFlags or
                // imageFlags.
                items.clear();
                items.addAll(dicomFlags);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (dicomTabSelected) {
                dicomTabSelected = false;
                updateTab(tvAnalyzeOne, dicomTabSelected);
                updateTab(tvAnalyzeTwo, !dicomTabSelected);
                items.clear();
                items.addAll(imageFlags);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新tab
     *
     * @param tab  TextView
     * @param flag 是否选中
     */
    private void updateTab(TextView tab, boolean flag) {
        // The selected tab gets blue text and the divider drawable under it; the unselected one
        // gets gray text and no drawable.
        if (flag) {
            tab.setTextColor(ContextCompat.getColor(activity, R.color.blue));
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.shape_ai_divider);
            // noinspection ConstantConditions
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tab.setCompoundDrawables(null, null, null, drawable);
        } else {
            tab.setTextColor(ContextCompat.getColor(activity, R.color.common_font_dark_gray));
            tab.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 查看标记
     */
    private void viewFlags() {
        // Dismissed before notifying, so the window alpha is already restored when the listener
        // runs; the object passed is aiDicom or imageParseBean as last set, or null if that setter
        // was never called.
        dismiss();
        if (listener != null) {
            listener.onSelect(dicomTabSelected, dicomTabSelected ? aiDicom : imageParseBean);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopup() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width leaves 32dp of the screen width uncovered; height is a fixed 400dp.
        setWidth(dm.widthPixels - DialogUtils.dpToPx(32.0F));
        setHeight(DialogUtils.dpToPx(400.0F));
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());//背景透明
        setOutsideTouchable(false);
        // The interceptor sees every touch first; with outside touches disabled it forwards each
        // event to the content view itself, and since the popup is focusable here it returns true
        // so the window handles the event no further.
        setTouchInterceptor((v, event) -> {
            if (!isOutsideTouchable()) {
                //外部不可以点击取消，则分发所有事件
                View popupContentView = getContentView();
                if (popupContentView != null) {
                    popupContentView.dispatchTouchEvent(event);
                }
            }
            return isFocusable() && !isOutsideTouchable(); //外部不可点击时消费事件
        });
    }


    /**
     * 绑定控件
     */
    private void initViews(View v) {
        tvAnalyzeOne = v.findViewById(R.id.tv_select_ai_analyze_one);
        tvAnalyzeOne.setOnClickListener(view -> selectTab(true));
        tvAnalyzeTwo = v.findViewById(R.id.tv_select_ai_analyze_two);
        tvAnalyzeTwo.setOnClickListener(view -> selectTab(false));
        tvContent = v.findViewById(R.id.tv_ai_content);
        tvContent.setVisibility(View.GONE);
        btnViewFlags = v.findViewById(R.id.btn_view_ai_flags);
        btnViewFlags.setOnClickListener(view -> viewFlags());
        rvAnalyze = v.findViewById(R.id.rv_ai_analyze);
        // The adapter gets the same items list this class later clears and refills, so rows follow
        // it after each notifyDataSetChanged.
        adapter = new AiAnalyzeAdapter(items);
        rvAnalyze.setAdapter(adapter);
        rvAnalyze.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * 获取Dicom Mark
     */
    private void getDicomMark(AIDicom data) {
        dicomFlags.clear();
        // The early return leaves dicomFlags empty, so an absent or empty mark list shows no rows.
        if (data == null || data.getMarkList() == null || data.getMarkList().size() <= 0) {
            return;
        }
        for (AIDicom.MarkList mark : data.getMarkList()) {
            // Each mark expands into one item per DICOM number, all sharing that mark's series
            // number; series 2 with numbers "5" and "12" gives (2,"5") and (2,"12").
            for (String dcmNo : mark.getDcmNoList()) {
                dicomFlags.add(new AiSerialItem(mark.getSeriesNo(), dcmNo));
            }
        }
        dicomFlags = distinct(dicomFlags);
    }

    /**
     * 获取Image Mark
     */
    private void getImageMark(ImageParseBean data) {
        imageFlags.clear();
        if (data == null) {
            return;
        }
        // Each parsed node becomes an item with serial number 3 and its slice index as the flag
        // text.
        for (Node node : ImageNodeUtil.parseImageParseBean(imageParseBean).getNodeList()) {
            imageFlags.add(new AiSerialItem(3, String.valueOf(node.getSliceIndex())));
        }
        imageFlags = distinct(imageFlags);
    }

    /**
     * 过滤并排序，先按照长短
     *
     * @param data 数据
     * @return 过滤后数据
     */
    private ArrayList<AiSerialItem> distinct(ArrayList<AiSerialItem> data) {
        // Duplicates are items with an equal serial number and an equal flag; the first occurrence
        // is kept, and each input item is checked by scanning result linearly.
        ArrayList<AiSerialItem> result = new ArrayList<>();
        for (AiSerialItem datum : data) {
            int index = 0;
            for (; index < result.size(); index++) {
                AiSerialItem item = result.get(index);
                if (item.getSerialNo() == datum.getSerialNo()
                        && item.getFlag().equals(datum.getFlag())) {
                    break;
                }
            }
            // The inner loop reaches the end only when no match was found, so index equal to size
            // means the item is new.
            if (index >= result.size()) {
                result.add(datum);
            }
        }
        // Ordering uses only the flag: shorter flags come first and equal lengths compare as
        // strings, so digit flags without leading zeros sort numerically, e.g. "10","2","9"
        // becomes "2","9","10". The serial number plays no part, and Collections.sort is stable,
        // so equal flags keep their order.
        Collections.sort(result, (o1, o2) -> {
            String flag1 = o1.getFlag();
            String flag2 = o2.getFlag();
            if (flag1.length() == flag2.length()) {
                return flag1.compareTo(flag2);
            } else {
                return flag1.length() - flag2.length();
            }
        });
        return result;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity to the activity window after showDimmed lowered it.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
    }


    /**
     * 设置监听
     */
    public void setListener(OnFlagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据
     *
     * @param data AIDicom
     */
    public void setDicom(AIDicom data) {
        this.aiDicom = data;
        getDicomMark(aiDicom);
        // Rows refresh only when the dicom tab is active; otherwise the new flags wait in
        // dicomFlags until selectTab switches to that tab.
        if (dicomTabSelected) {
            items.clear();
            items.addAll(dicomFlags);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置第二页的显示
     *
     * @param visibility visibility
     */
    public void setTwoVisibility(int visibility) {
        tvAnalyzeTwo.setVisibility(visibility);
    }

    /**
     * 设置ImageParse
     */
    public void setImageParse(ImageParseBean data) {
        this.imageParseBean = data;
        getImageMark(imageParseBean);
        // As in setDicom, the visible rows change only while the image tab is active.
        if (!dicomTabSelected) {
            items.clear();
            items.addAll(imageFlags);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示带灰色背景的弹窗
     */
    public void showDimmed() {
        // Shown centered over the decor view, after which the activity window's alpha drops to 0.3
        // so the content behind the popup fades.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 选中监听
     */
    public interface OnFlagSelectListener {
        /**
         * 选中
         *
         * @param isDicom               true:DicomMark,false:ImageMark
         * @param aiDicomOrImageParseBean AIDicom or ImageParseBean
         */
        void onSelect(boolean isDicom, Object aiDicomOrImageParseBean);
    }
}
