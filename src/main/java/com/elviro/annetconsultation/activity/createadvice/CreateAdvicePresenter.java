/*
 * Runs the navigation and dialogs behind the order form. It launches picker activities under fixed
 * request codes and maps their result codes back to view callbacks: 100/200 for the drug room,
 * 300/400 for usage, 500/600 for frequency, and 700/800 for the order type. It also shows the
 * start time picker, handles the remark input, and returns the finished order as the activity
 * result. The view's context is cast to CreateAdviceActivity, so that activity is the only host
 * this presenter works with.
 */
package com.elviro.annetconsultation.activity.createadvice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchadviceusage.SearchAdviceUsageActivity;
import com.elviro.annetconsultation.activity.selectadvicedrugroom.SelectAdviceDrugRoomActivity;
import com.elviro.annetconsultation.activity.selectadvicefrequency.SelectAdviceFrequencyActivity;
import com.elviro.annetconsultation.activity.selectadvicetype.SelectAdviceTypeActivity;
import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateAdvicePresenter extends BasePresenter<CreateAdviceView> {

    // 以下方法会在View层调用

    /**
     * 选择发药仓库
     */
    public void selectDrugRoom(AdviceDrugBean drugBean) {
        if (view != null) {
            // Results must be delivered to CreateAdviceActivity.onActivityResult, which forwards
            // them to handleActivityResult, so the picker is started from the activity itself.
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceDrugRoomActivity.class);
            intent.putExtra("adviceDrugBean", drugBean);
            // Request code 100 pairs with result code 200 in handleActivityResult.
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * 选择医嘱执行频次
     */
    public void selectFrequency() {
        if (view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceFrequencyActivity.class);
            // Request code 500 pairs with result code 600 in handleActivityResult.
            activity.startActivityForResult(intent, 500);
        }
    }

    /**
     * 显示开始时间选择器
     */
    public void showStartTimePicker() {
        TimePickerView picker = new TimePickerView(view.getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);

        Calendar now = Calendar.getInstance();
        // The selectable years are limited to the current year, and the picker shows only month,
        // day, hour and minute.
        picker.setRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR));
        picker.setTime(now.getTime());
        picker.setCyclic(false);
        picker.setCancelable(true);

        // 设置标题文本
        picker.setTitle("开始时间");

        // 监听时间选择事件
        picker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The pattern gives year, month and day separated by Chinese characters, followed
                // by hours, minutes and seconds. This string replaces the start time view's text,
                // and submitAdvice sends that text unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                String startTime = sdf.format(date);
                if (view != null) {
                    view.onAdviceStartTimeSelected(startTime);
                }
            }
        });
        picker.show();
    }

    /**
     * 选择执行用法
     */
    public void selectUsage() {
        if (view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SearchAdviceUsageActivity.class);
            // Request code 300 pairs with result code 400 in handleActivityResult.
            activity.startActivityForResult(intent, 300);
        }
    }

    /**
     * 选择医嘱种类
     */
    public void selectAdviceType(boolean isTempAdvice) {
        if (view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, SelectAdviceTypeActivity.class);
            intent.putExtra("isTempAdvice", isTempAdvice);
            // Request code 700 pairs with result code 800 in handleActivityResult.
            activity.startActivityForResult(intent, 700);
        }
    }

    /**
     * 保存医嘱备注
     */
    public void saveRemark(TextView remarkView, EditText remarkEdit, LinearLayout remarkLayout) {
        // The trimmed text becomes the displayed remark, which is what the activity later reads on
        // submit.
        String text = remarkEdit.getText().toString().trim();
        ViewUtils.setTextValue(remarkView, text);
        remarkLayout.setVisibility(View.GONE);
    }

    /**
     * 显示备注输入框
     */
    public void showRemarkInput(LinearLayout remarkLayout) {
        if (remarkLayout != null && view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            //展开备注输入框并将输入法弹出来
            if (View.GONE == remarkLayout.getVisibility()) {
                remarkLayout.setVisibility(View.VISIBLE);
                EditText remarkEdit = (EditText) remarkLayout.findViewById(R.id.et_advice_remark);
                remarkEdit.setFocusable(true);//设置输入框可聚焦
                remarkEdit.setFocusableInTouchMode(true);//设置触摸聚焦
                remarkEdit.requestFocus();//请求焦点
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); //打开软键盘
                // The keyboard is toggled after focus has moved to the remark box, so typing goes
                // into that box.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 将医嘱作为结果返回给上一页面并关闭当前页面
     */
    public void submitAdvice(AdviceModelBean bean, NewHospitalBean hospital) {
        // Each failed check logs and returns without finishing, which leaves the form open.
        if (bean == null) {
            LogUtils.logClassMessage(CreateAdvicePresenter.class, "adviceModelBean == null");
            return;
        }

        if (hospital == null) {
            LogUtils.logClassMessage(CreateAdvicePresenter.class, "hospitalBean == null");
            return;
        }

        if (hospital.getFocusPatient() == null) {
            LogUtils.logClassMessage(CreateAdvicePresenter.class, "focusPatient == null");
            return;
        }

        if (view != null) {
            CreateAdviceActivity activity = (CreateAdviceActivity) view.getContext();
            Intent intent = new Intent();
            intent.putExtra("adviceModelBean", bean);
            // The order goes back under result code 1002 with the "adviceModelBean" extra; the
            // caller must check for this code to receive it.
            activity.setResult(1002, intent);
            activity.finish();
        }
    }

    // 以下方法会在Activity传过来的ActivityResult时调用

    /**
     * 处理ActivityResult
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without result data is ignored here, before any code is checked.
        if (data == null) {
            LogUtils.logClassMessage(CreateAdvicePresenter.class, "onActivityResult ---- data == null");
            return;
        }

        // A branch runs only when both its request code and result code match; any other
        // combination is dropped silently.
        if (100 == requestCode && 200 == resultCode) {
            // 选择发药仓库
            DrugStoreBean bean = (DrugStoreBean) data.getSerializableExtra("drugStoreBean");
            if (view != null) {
                view.onAdviceDrugRoomSelected(bean);
            }

        } else if (300 == requestCode && 400 == resultCode) {
            // 选择规定用法
            AdviceUsageBean usageBean = (AdviceUsageBean) data.getSerializableExtra("adviceUsageBean");
            if (view != null) {
                view.onAdviceUsageSelected(usageBean);
            }

        } else if (500 == requestCode && 600 == resultCode) {
            // 选择医嘱执行频次
            FrequencyBean bean = (FrequencyBean) data.getSerializableExtra("frequencyBean");
            if (view != null) {
                view.onAdviceFrequencySelected(bean);
            }

        } else if (700 == requestCode && 800 == resultCode) {
            // 选择医嘱类型
            AdviceTypeBean adviceTypeBean = (AdviceTypeBean) data.getSerializableExtra("adviceTypeBean");
            if (view != null) {
                view.onAdviceTypeSelected(adviceTypeBean);
            }
        }
    }
}
