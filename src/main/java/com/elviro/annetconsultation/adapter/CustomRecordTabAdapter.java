/*
 * Shows record tabs as text, colouring the tab at selectedPosition blue and every other tab black;
 * setSelectedPosition moves the highlight and redraws the list.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CustomRecordTabAdapter extends CommonListAdapter<String> {

  /**
   * Starts at 0, so the first tab is highlighted before any selection is made.
   */
  private int selectedPosition = 0;
  private final List<String> tabs;

  public CustomRecordTabAdapter(Context context, List<String> items, int layoutResId) {
    super(context, items, layoutResId);
    // Keeps the constructor's list for the bounds check; setItems only delegates to the parent and
    // does not update this reference.
    this.tabs = items;
  }

  @Override
  public void setItems(List<String> items) {
    super.setItems(items);
  }

  @Override
  public void convert(CommonViewHolder viewHolder, String tabName) {
    viewHolder.setText(R.id.tv_custom_record_top_tab, tabName);
    TextView tabTextView = (TextView) viewHolder.getView(R.id.tv_custom_record_top_tab);
    int position = viewHolder.getItemPosition();
    if (position == selectedPosition) {
      tabTextView.setTextColor(context.getResources().getColor(R.color.common_font_blue));
    } else {
      tabTextView.setTextColor(context.getResources().getColor(R.color.common_font_black));
    }
  }

  public void setSelectedPosition(int position) {
    // Accepts 0 through tabs.size() inclusive; any other value is ignored and nothing is redrawn.
    if (position >= 0 && position <= tabs.size()) {
      selectedPosition = position;
      notifyDataSetChanged();
    }
  }
}
