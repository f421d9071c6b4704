/*
 * Shows entries that are held in a LinkedHashMap. The constructor and updateItems turn the map's
 * values into a list in the map's iteration order. convert paints each entry's icon, icon alpha,
 * name and text color. The constructor sets the context, items and layoutId fields inherited from
 * BaseListAdapter directly.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalMainBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MedicalMainAdapter extends BaseListAdapter<MedicalMainBean> {
    /**
     * Only the values are kept and the keys are dropped; row order follows the map's iteration
     * order.
     */
    public MedicalMainAdapter(Context ctx, LinkedHashMap<String, MedicalMainBean> items, int layoutRes) {
        List<MedicalMainBean> list = new ArrayList<MedicalMainBean>();
        Set<Map.Entry<String, MedicalMainBean>> entries = items.entrySet();
        for (Map.Entry<String, MedicalMainBean> entry : entries) {
            list.add(entry.getValue());
        }
        this.context = ctx;
        this.items = list;
        this.layoutId = layoutRes;
        LayoutInflater.from(ctx);
    }

    @Override
    public void convert(CommonViewHolder holder, MedicalMainBean item) {
        ImageView imageIcon = (ImageView) holder.findView(R.id.iv_medical_icon);
        TextView textName = (TextView) holder.findView(R.id.tv_medical_name);

        imageIcon.setImageResource(item.getImageResId());
        imageIcon.setImageAlpha(item.getImageAlpha());
        ViewUtils.setTextValue(textName, item.getName());
        ViewUtils.setTextColorRes(textName, item.getTextColor());
    }

    /**
     * Rebuilds the list from the new map the same way the constructor does and hands it to
     * setItems.
     */
    public void updateItems(LinkedHashMap<String, MedicalMainBean> map) {
        List<MedicalMainBean> list = new ArrayList<MedicalMainBean>();
        Set<Map.Entry<String, MedicalMainBean>> entries = map.entrySet();
        for (Map.Entry<String, MedicalMainBean> entry : entries) {
            list.add(entry.getValue());
        }
        setItems(list);
    }
}
