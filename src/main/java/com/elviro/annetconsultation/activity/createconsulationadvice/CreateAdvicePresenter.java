/*
 * Drives the create-advice screen: it validates the form and returns the entered advice to the
 * caller, fetches the list of administration usages, and shows the usage popup and the
 * course-length picker. The usages list is shared state: loadUsages refills it from the server or
 * with eight fallback entries, the popup's adapter is built over it, and onItemClick reads the
 * clicked position from it. Choices flow back to the screen through the view's setUsageDescription
 * and setDays. showUsagePopup must run before onItemClick, since the click handler dismisses
 * usagePopup.
 */
package com.elviro.annetconsultation.activity.createconsulationadvice;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.AdviceUsageAdapter;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.AdviceUsage;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建医嘱Presenter
 */

public class CreateAdvicePresenter
        extends BasePresenter<CreateAdviceView>
        implements AdapterView.OnItemClickListener {

    /**
     * Built on the first popup display and reused afterwards, so later popups get the same adapter
     * over usages.
     */
    private AdviceUsageAdapter usageAdapter;
    /**
     * Latest popup, kept so a tap while it is showing is ignored and so a list click can dismiss
     * it.
     */
    private CustomPopupWindow usagePopup;
    /**
     * Final so the instance passed to the adapter stays the same; loadUsages clears and refills it
     * in place instead of replacing it.
     */
    private final List<AdviceUsage> usages = new ArrayList<>();

    /**
     * 提交医嘱信息（新建医嘱）
     *
     * @param nameEdit       医嘱名称
     * @param dosageEdit     每次用量
     * @param frequencyCode  频次简写
     * @param frequencyDesc  频次描述
     * @param usageDesc      用法描述
     * @param daysView       医嘱天数
     */
    public void submitAdvice(EditText nameEdit, EditText dosageEdit,
                             TextView frequencyCode, TextView frequencyDesc,
                             TextView usageDesc, TextView daysView) {
        // All six fields are read and trimmed first, so whitespace-only input counts as empty in
        // the checks below.
        String name = nameEdit.getText().toString().trim();
        String dosage = dosageEdit.getText().toString().trim();
        String frequencyCodeText = frequencyCode.getText().toString().trim();
        String frequencyDescText = frequencyDesc.getText().toString().trim();
        String usageDescText = usageDesc.getText().toString().trim();
        String days = daysView.getText().toString().trim();

        // Fields are checked in form order and only the first empty one is reported with a toast;
        // the method then returns without building or returning anything.
        if (AppUtils.isEmpty(name)) {
            ToastUtil.showToast("医嘱名称不能为空");
            return;
        }
        if (AppUtils.isEmpty(dosage)) {
            ToastUtil.showToast("每次量不能为空");
            return;
        }
        // Frequency needs both its code and its description; either one being empty rejects the
        // form.
        if (AppUtils.isEmpty(frequencyCodeText) || AppUtils.isEmpty(frequencyDescText)) {
            ToastUtil.showToast("频次不能为空");
            return;
        }
        if (AppUtils.isEmpty(usageDescText)) {
            ToastUtil.showToast("用法不能为空");
            return;
        }
        if (AppUtils.isEmpty(days)) {
            ToastUtil.showToast("天数不能为空");
            return;
        }

        // Constructor argument order differs from this method's parameters: name, usage, dosage,
        // frequency description, frequency code, days.
        AdviceBean advice = new AdviceBean(name, usageDescText, dosage,
                frequencyDescText, frequencyCodeText, days);
        Intent intent = new Intent();
        intent.putExtra("adviceBean", advice);
        // The cast requires the view's context to be this activity; any other host would throw
        // ClassCastException.
        CreateConsulationAdviceActivity activity =
                (CreateConsulationAdviceActivity) view.getContext();
        // The launching screen receives result code 4000 with the bean under the adviceBean extra;
        // the activity closes right after.
        activity.setResult(4000, intent);
        activity.finish();
    }

    /**
     * 加载用法信息
     */
    public void loadUsages() {
        String url = "https://app.consult.example/v3/doctorAdvice/findAllUsage";
        VolleyRequestManager.getInstance().postObject(url, response -> {
            LogUtils.logInfoMessage(response.toString());
            // The type token keeps the generic list type so the data field is parsed into
            // AdviceUsage objects.
            Type clazz = new AdviceUsageListType(this).getType();
            ResponseMessage<List<AdviceUsage>> message =
                    JsonBeanUtils.parseResponseMessage(response, clazz);

            // Cleared before either branch, so a reload replaces entries instead of appending to
            // them.
            usages.clear();
            // Server data is used only when code is OK and message is success; such a reply with
            // null or empty data leaves the list empty, while any other reply falls back to the
            // defaults.
            if (message.getCode().equals("OK")
                    && "success".equals(message.getMessage())) {
                List<AdviceUsage> data = message.getData();

                if (data != null && data.size() > 0) {
                    usages.addAll(data);
                }
            } else {
                addDefaultUsages();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.parseVolleyErrorBody(error);
                // A request error also falls back to the built-in usages, so the popup still has
                // choices.
                usages.clear();
                addDefaultUsages();
            }
        }, Boolean.FALSE);
    }

    /**
     * Eight fixed usage names used when the server list cannot be used; both callers clear the
     * list first.
     */
    private void addDefaultUsages() {
        usages.add(new AdviceUsage("静脉注射"));
        usages.add(new AdviceUsage("皮下注射"));
        usages.add(new AdviceUsage("肌肉注射"));
        usages.add(new AdviceUsage("口服"));
        usages.add(new AdviceUsage("舌下含服"));
        usages.add(new AdviceUsage("雾化吸入"));
        usages.add(new AdviceUsage("外用"));
        usages.add(new AdviceUsage("直肠给药"));
    }

    /**
     * 展示天数选择框
     */
    public void showFrequencyPicker() {
        // Although named frequencies, these nine entries are course lengths, and the chosen one is
        // passed to setDays.
        final List<String> frequencies = new ArrayList<>();
        com.bigkoo.pickerview.OptionsPickerView picker = new com.bigkoo.pickerview.OptionsPickerView<>(view.getContext());
        frequencies.add("1天");
        frequencies.add("2天");
        frequencies.add("3天");
        frequencies.add("4天");
        frequencies.add("5天");
        frequencies.add("6天");
        frequencies.add("一周");
        frequencies.add("两周");
        frequencies.add("一个月");
        picker.setPicker(frequencies);
        // Non-cyclic, so scrolling stops at the first and last entries.
        picker.setCyclic(false);
        String titleText = AppUtils.getStringById(R.string.select_course_type);
        picker.setTitle(titleText);
        picker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int first, int second, int third) {
                // Only the first column index is used, since the picker is given one list; e.g.
                // index 6 selects the seventh entry.
                String value = frequencies.get(first);
                // The update is skipped when the presenter has no view.
                if (view != null) {
                    view.setDays(value);
                }
            }
        });
        picker.show();
    }

    /**
     * 展示用法信息
     *
     * @param rootLayout 依赖视图
     */
    public void showUsagePopup(LinearLayout rootLayout) {
        // Returns early so repeated taps do not stack a second popup over a visible one.
        if (usagePopup != null && usagePopup.isShowing()) {
            return;
        }
        // This local variable shadows the presenter's view field, hence this.view for the context
        // here and below.
        View view = LayoutInflater.from(this.view.getContext())
                .inflate(R.layout.advice_select_usage, null);
        ListView lvUsage = (ListView) view.findViewById(R.id.lv_select_usage);
        if (usageAdapter == null) {
            usageAdapter = new AdviceUsageAdapter(this.view.getContext(),
                    usages, R.layout.item_advice_usage);
        }
        lvUsage.setAdapter(usageAdapter);
        // The presenter itself handles item clicks; see onItemClick.
        lvUsage.setOnItemClickListener(this);

        DialogUtils.measureView(view);

        CustomPopupWindow.PopupBuilder builder =
                new CustomPopupWindow.PopupBuilder(this.view.getContext());
        builder.setContentView(view);
        builder.setSize(-1, -1);
        builder.setBackgroundAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        usagePopup = builder.build();
        // Anchored at the bottom of the root layout with no offset.
        usagePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
        // Position indexes straight into usages, since the adapter was built over this list.
        AdviceUsage usage = usages.get(position);
        // Relies on showUsagePopup having created usagePopup, which is where this listener is
        // attached.
        usagePopup.dismiss();
        if (view != null) {
            view.setUsageDescription(usage.getUsageDescription());
        }
    }
}
