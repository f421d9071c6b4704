/*
 * Shows each LeagueUnionBean's union name in the tv_league_name view of its row through
 * ViewUtils.setTextValue. The row layout is the one passed as layoutId.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LeagueUnionBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class LeagueUnionAdapter extends CommonListAdapter<LeagueUnionBean> {

    /**
     * The list and layout id go straight to CommonListAdapter.
     */
    public LeagueUnionAdapter(Context context, List<LeagueUnionBean> unionBeans,
                              int layoutId) {
        super(context, unionBeans, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, LeagueUnionBean leagueUnionBean) {
        TextView tvName = holder.getView(R.id.tv_league_name);
        ViewUtils.setTextValue(tvName, leagueUnionBean.getUnionName());
    }
}
