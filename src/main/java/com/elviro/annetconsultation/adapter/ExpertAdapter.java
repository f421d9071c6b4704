/*
 * Shows expert rows with photo, name, title, hospital, department and speciality. In
 * non-selectable mode, tapping a row opens a detail screen with the bean. In selectable mode,
 * tapping toggles the expert's user id in an insertion-ordered map, and single-select keeps at
 * most one entry. The new count goes to the listener. updateSelectIcon redraws the check mark from
 * the map on every bind.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.LinkedHashMap;
import java.util.List;

public class ExpertAdapter extends CommonListAdapter<ExpertBean> {

    /**
     * Fixed at construction; it decides both whether the check icon shows and what a row tap does.
     */
    private boolean selectable;
    private boolean singleSelect = false;
    /**
     * This map is created only when selectable, or set via setSelectedBeans. updateSelectIcon reads
     * it on every bind and treats a missing map as empty.
     */
    private LinkedHashMap<String, Object> selectedBeans;
    /**
     * Optional; notifySelectCount does nothing while it is unset.
     */
    private OnCountChangeListener listener;

    /**
     * These view fields are overwritten on each bind and end up holding the last bound row's
     * views.
     */
    private ImageView faceImage;
    private ImageView selectImage;
    private TextView unionNameView;
    private TextView positionView;
    private TextView hospitalView;
    private TextView departmentView;
    private TextView goodAtView;

    public ExpertAdapter(Context context, List<ExpertBean> list, int layoutId, boolean selectable, boolean singleSelect) {
        super(context, list, layoutId);
        this.selectable = selectable;
        this.singleSelect = singleSelect;
        if (selectable) {
            selectedBeans = new LinkedHashMap<>();
        }
    }

    private void updateSelectIcon(CommonViewHolder holder, ExpertBean bean) {
        ImageView selectImage = (ImageView) holder.findView(R.id.iv_is_select);
        int resId = selectedBeans != null && selectedBeans.containsKey(bean.getUserId()) ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey;
        selectImage.setImageResource(resId);
    }

    /**
     * Reached only from the selectable tap path, where the map exists unless setSelectedBeans
     * replaced it with null.
     */
    private void notifySelectCount() {
        if (listener != null) {
            listener.onCountChanged(selectedBeans.size());
        }
    }

    @Override
    public void setItems(List<ExpertBean> list) {
        super.setItems(list);
    }

    @Override
    public void convert(CommonViewHolder holder, ExpertBean bean) {
        faceImage = (ImageView) holder.findView(R.id.iv_doctor_face);
        selectImage = (ImageView) holder.findView(R.id.iv_is_select);
        unionNameView = (TextView) holder.findView(R.id.tv_doctor_union_name);
        positionView = (TextView) holder.findView(R.id.tv_doctor_union_positional);
        hospitalView = (TextView) holder.findView(R.id.tv_doctor_union_hospital);
        departmentView = (TextView) holder.findView(R.id.tv_doctor_union_department);
        goodAtView = (TextView) holder.findView(R.id.tv_doctor_union_good_at);

        String faceUrl = bean.getHeadImageUrl();
        String userId = bean.getUserId();
        bean.getExpertId();
        String name = bean.getName();
        String professional = bean.getProfessional();
        String hospital = bean.getHospitalName();
        String department = bean.getDepartment();
        String goodAt = bean.getGoodAt();

        ViewUtils.loadImageWithPlaceholder(faceUrl, faceImage, R.drawable.annet_chat_male);
        ViewUtils.setTextValue(unionNameView, name);
        ViewUtils.setTextValue(positionView, professional);
        ViewUtils.setTextValue(hospitalView, hospital);
        ViewUtils.setTextValue(departmentView, department);
        ViewUtils.setTextValue(goodAtView, goodAt);

        ImageView ivSelect = (ImageView) holder.findView(R.id.iv_is_select);
        // Experts with no user id cannot be selected, so their check icon is hidden.
        ivSelect.setVisibility(selectable && !AppUtils.isEmpty(userId) ? View.VISIBLE : View.GONE);
        updateSelectIcon(holder, bean);

        LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_doctor_union_item);
        // Without this container the row is fully bound but has no tap handling.
        if (layout == null) {
            return;
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable) {
                    // Without a user id a selection has no map key, so a message is shown instead.
                    if (AppUtils.isEmpty(userId)) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.account_no_activate));
                    } else {
                        // Single-select. Tapping the selected expert empties the map, and tapping
                        // another replaces the entry. The whole list is refreshed so the
                        // previously checked row redraws its icon.
                        if (singleSelect) {
                            if (selectedBeans.containsKey(userId)) {
                                selectedBeans.clear();
                            } else {
                                selectedBeans.clear();
                                bean.setSelect(true);
                                selectedBeans.put(userId, bean);
                            }
                            notifyDataSetChanged();
                            notifySelectCount();
                        } else {
                            // Multi-select toggles only this entry. It updates this row's icon
                            // directly instead of refreshing the whole list.
                            if (selectedBeans.containsKey(userId)) {
                                selectedBeans.remove(userId);
                                bean.setSelect(false);
                                ivSelect.setImageResource(R.drawable.annet_check_circle_grey);
                            } else {
                                selectedBeans.put(userId, bean);
                                bean.setSelect(true);
                                ivSelect.setImageResource(R.drawable.annet_general_check_blue);
                            }
                            notifySelectCount();
                        }
                    }
                } else {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("user", bean);
                    intent.putExtra("userBeanType", "ExpertBean");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns the map itself, so callers see and can change the live selection; entries follow the
     * order they were selected in.
     */
    public LinkedHashMap<String, Object> getSelectedBeans() {
        return selectedBeans;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the map lets a caller preselect experts by user id; later taps change the passed
     * map directly.
     */
    public void setSelectedBeans(LinkedHashMap<String, Object> selectedBeans) {
        this.selectedBeans = selectedBeans;
    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

}
