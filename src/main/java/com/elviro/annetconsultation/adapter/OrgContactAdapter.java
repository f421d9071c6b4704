/*
 * Each bind wraps the RecyclerView holder in ViewHolderHelper to reach the row's views, then sets
 * the logo from its URL or the default hospital icon, and the organisation name.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Organisations of the address book in a RecyclerView: logo and name, on the hospital row.
 */
public class OrgContactAdapter extends BaseRecycleAdapter<OrgContactBean> {
    public OrgContactAdapter(List<OrgContactBean> items) {
        // Every row uses the one layout passed to BaseRecycleAdapter; only the item list varies.
        super(R.layout.item_hostipal_list, items);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, OrgContactBean item, int position) {
        ViewHolderHelper helper = ViewHolderHelper.get(holder);
        ImageView logo = helper.getView(R.id.iv_hospital_face_url);
        // Without a URL the default icon is set directly, so a reused row does not keep an earlier
        // organisation's logo.
        if (!AppUtils.isEmpty(item.getLogoUrl())) {
            ViewUtils.loadImageWithPlaceholder(item.getLogoUrl(), logo, R.drawable.ic_hospital_defalut);
        } else {
            logo.setImageResource(R.drawable.ic_hospital_defalut);
        }
        helper.setText(R.id.tv_hospital_name, item.getOrgName());
    }
}
