/*
 * Fills hospital-account rows through CommonListAdapter's convert callback, one NewHospitalBean
 * per row. An item whose org code equals "addType" acts as an "add hospital" entry. For that entry
 * the info block and star are hidden, the add label is shown, and it gets its own background and
 * title. Any other item shows its org name, title and department from its account data, and its
 * logo, with a default image as fallback.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 账号管理适配器
 */
public class HospitalAccountAdapter extends CommonListAdapter<NewHospitalBean> {


    public HospitalAccountAdapter(Context context, List<NewHospitalBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, NewHospitalBean item) {
        RelativeLayout rlManage = (RelativeLayout) holder.findView(R.id.rl_account_hospital_manage);
        LinearLayout llinfo = (LinearLayout) holder.findView(R.id.ll_account_hospital_info);
        ImageView ivLogo = (ImageView) holder.findView(R.id.iv_account_hospital_logo);
        ImageView ivStar = (ImageView) holder.findView(R.id.iv_account_hospital_star);
        TextView tvName = (TextView) holder.findView(R.id.tv_account_hospital_name);
        TextView tvJobTitle = (TextView) holder.findView(R.id.tv_account_hospital_profession);
        TextView tvDeptName = (TextView) holder.findView(R.id.tv_account_hospital_dept);
        TextView ivAdd = (TextView) holder.findView(R.id.tv_account_add_hospital);

        String prefixOffice = "职称：";
        String prefixDeptName = "科室：";

        // Sentinel test: only the exact string "addType" switches the row into add mode, and a
        // null org code counts as a normal hospital.
        boolean isAddType = "addType".equals(item.getOrgCode());

        // Normal rows take their bottom shape from ThemeResources, so their look follows the
        // current theme, while the add row always uses its fixed drawable.
        rlManage.setBackgroundResource(isAddType ? R.drawable.shape_account_hospital_bottom_add : ThemeResources.hospitalBottomShape());
        llinfo.setVisibility(isAddType ? View.GONE : View.VISIBLE);
        ivStar.setVisibility(isAddType ? View.GONE : View.VISIBLE);
        ivAdd.setVisibility(isAddType ? View.VISIBLE : View.GONE);
        // The add label text is set on every row but is visible only on the add row.
        ViewUtils.setTextValue(ivAdd, AppUtils.getStringById(R.string.click_add));
        ViewUtils.setTextValue(tvName, isAddType ? AppUtils.getStringById(R.string.add_account_hospital) : item.getOrgName());
        // These getters run for every item, add entry included, so getUserDataAccount() must
        // return non-null even for the placeholder.
        String office = prefixOffice + item.getUserDataAccount().getOffice();
        String departName = prefixDeptName + item.getUserDataAccount().getDeptName();
        ViewUtils.setTextValue(tvJobTitle, office);
        ViewUtils.setTextValue(tvDeptName, departName);
        String logoUrl = item.getLogoUrl();
        // A missing or empty URL falls back straight to the default hospital image; otherwise the
        // same image serves as placeholder while the URL loads.
        if (!AppUtils.isEmpty(logoUrl)) {
            ViewUtils.loadImageWithPlaceholder(logoUrl, ivLogo, R.drawable.ic_hospital_defalut);
        } else {
            ivLogo.setImageResource(R.drawable.ic_hospital_defalut);
        }
    }
}
