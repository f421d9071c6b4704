package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.BankCardBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 银行卡列表适配器
 *
 */

public class BankCardAdapter extends CommonListAdapter<BankCardBean> {
    public BankCardAdapter(Context context, List<BankCardBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void setItems(List<BankCardBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder helper, BankCardBean item) {
        BankCardBean bankCardBean = item;
        // 设置数据
        helper.setText(R.id.tv_account_hospital_name, bankCardBean.getCardOrg());

        // Only numbers longer than 15 characters are masked, showing four masked groups and then
        // the last four digits. Shorter or empty numbers clear tv_card_id.
        if (!AppUtils.isEmpty(bankCardBean.getCardNumber()) && bankCardBean.getCardNumber().length() > 15) {
            helper.setText(R.id.tv_card_id, "* * * *   * * * *   * * * *   * * * *   " + bankCardBean.getCardNumber().substring(bankCardBean.getCardNumber().length() - 4));
        } else {
            helper.setText(R.id.tv_card_id, "");
        }

    }


}
