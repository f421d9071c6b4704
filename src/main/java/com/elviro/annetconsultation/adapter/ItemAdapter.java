/*
 * Shows prescribable items on the item_advice_drug row layout, binding each row from whatever
 * payload its ItemBean carries. onBindItem checks the payload's type. It fills the same four text
 * views from either a DrugState or a NonDrugInfo.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Prescribable items of a category, drugs or other items, on the drug row: name, specification,
 * unit and price.
 */
public class ItemAdapter extends BaseRecycleAdapter<ItemBean> {
    public ItemAdapter(List<ItemBean> items) {
        super(R.layout.item_advice_drug, items);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, ItemBean item, int position) {
        ViewHolderHelper helper = ViewHolderHelper.get(holder);
        Object data = item.getData();
        // A payload of any other type, including null, matches neither branch, and no text is set.
        if (data instanceof DrugState) {
            DrugState drug = (DrugState) data;
            // The setters chain, writing name, specification, pack unit and retail price into the
            // four row fields.
            helper.setTextValue(R.id.tv_drug_name, drug.getDrugName())
                    .setTextValue(R.id.tv_unit_grade, drug.getDrugSpecs())
                    .setTextValue(R.id.tv_unit, drug.getPackUnit())
                    .setTextValue(R.id.tv_unit_price, drug.getRetailPrice());
        } else if (data instanceof NonDrugInfo) {
            NonDrugInfo info = (NonDrugInfo) data;
            // Non-drug items have no specification, so that field is set to an empty string rather
            // than left with a recycled row's value.
            helper.setTextValue(R.id.tv_drug_name, info.getItemName())
                    .setTextValue(R.id.tv_unit_grade, "")
                    .setTextValue(R.id.tv_unit, info.getUnit())
                    .setTextValue(R.id.tv_unit_price, info.getPrice());
        }
    }
}
