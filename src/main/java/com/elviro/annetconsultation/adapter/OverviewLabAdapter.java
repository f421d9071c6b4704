/*
 * Binds each lab result to a row showing its name, value and report time, then colors the row by
 * the flag from getFlag. An empty flag hides the marker and keeps dark default text. Flag 1 shows
 * an up arrow and flag 2 a down arrow, each recoloring the marker and all three texts.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.personalized.OverviewLAB;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Classname OverviewLabAdapter
 * 个性化——对话框化——检验报告列表适配器
 */
public class OverviewLabAdapter extends CommonListAdapter<OverviewLAB> {
	public OverviewLabAdapter(Context context, List<OverviewLAB> items, int layoutId) {
		super(context, items, layoutId);
	}

	@Override
	public void convert(CommonViewHolder c, OverviewLAB overviewLAB) {
		// 显示检验指标名称、值、时间
		c.setText(R.id.tv_examine_detail_name, overviewLAB.getLABNAME());
		c.setText(R.id.tv_examine_detail_result, overviewLAB.getVALUE());
		c.setText(R.id.tv_examine_detail_english_name, overviewLAB.getREPORTTIME());
		//是否异常，0：正常；1：偏高；2：偏低
		String flag = getFlag();
		TextView exCeptionView = (TextView) c.getView(R.id.tv_examine_detail_exception);
		// The marker is set INVISIBLE rather than GONE so it keeps its layout space.
		if (AppUtils.isEmpty(flag)) {
			//隐藏
			exCeptionView.setVisibility(View.INVISIBLE);
			c.setTextColor(R.id.tv_examine_detail_result, "#DE000000");
			c.setTextColor(R.id.tv_examine_detail_name, "#DE000000");
			c.setTextColor(R.id.tv_examine_detail_english_name, "#DE000000");
		} else {
			if ("1".equals(flag)) {
				exCeptionView.setVisibility(View.VISIBLE);
				c.setText(R.id.tv_examine_detail_exception, "↑");
				c.setTextColor(R.id.tv_examine_detail_exception, "#FFFF5060");
				c.setTextColor(R.id.tv_examine_detail_result, "#FFFF5060");
				c.setTextColor(R.id.tv_examine_detail_name, "#FFFF5060");
				c.setTextColor(R.id.tv_examine_detail_english_name, "#FFFF5060");
			} else if ("2".equals(flag)) {
				exCeptionView.setVisibility(View.VISIBLE);
				c.setText(R.id.tv_examine_detail_exception, "↓");
				c.setTextColor(R.id.tv_examine_detail_exception, "#FF36BC99");
				c.setTextColor(R.id.tv_examine_detail_result, "#FF36BC99");
				c.setTextColor(R.id.tv_examine_detail_name, "#FF36BC99");
				c.setTextColor(R.id.tv_examine_detail_english_name, "#FF36BC99");
			} else {
				// Any flag other than 1 or 2 is shown the same way as an empty one.
				exCeptionView.setVisibility(View.INVISIBLE);
				c.setTextColor(R.id.tv_examine_detail_result, "#DE000000");
				c.setTextColor(R.id.tv_examine_detail_name, "#DE000000");
				c.setTextColor(R.id.tv_examine_detail_english_name, "#DE000000");
			}
		}
	}

	private String getFlag() {
		return "";
	}
}
