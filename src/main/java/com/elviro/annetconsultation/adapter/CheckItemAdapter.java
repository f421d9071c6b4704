/*
 * RecyclerView adapter for check items with a single selection and a swipe menu on each row. Each
 * row shows the recipe item name, an appointment status line taken from its order record, and a
 * check mark that is blue only at selectedPosition. Tapping a row's content first moves the
 * selection and then calls the content listener with the adapter position. Tapping the swipe menu
 * only calls the menu listener. Every holder joins one shared MenuGroup, and binding closes any
 * open menu so a recycled row does not appear with its menu out.
 */
package com.elviro.annetconsultation.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.elviro.annetconsultation.bean.commit.FinOprOrderRecord;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.SlidingMenuLayout;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CheckItemAdapter extends RecyclerView.Adapter<CheckItemAdapter.CheckItemViewHolder> {

    private final List<CheckItem> checkItems;

    /**
     * -1 means no row is selected. The value changes only through content taps in updateSelection.
     */
    private int selectedPosition = -1;

    /**
     * A single group handed to every row's SlidingMenuLayout, so all rows share one open-menu
     * manager.
     */
    private final SlidingMenuLayout.MenuGroup menuGroup = new SlidingMenuLayout.MenuGroup();

    private OnIndexClickListener contentClickListener;
    private OnItemSelectedListener menuClickListener;

    public CheckItemAdapter(List<CheckItem> checkItems) {
        this.checkItems = checkItems;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return checkItems == null ? 0 : checkItems.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull CheckItemViewHolder holder, int position) {
        // The check icon is decided from selectedPosition at bind time. Rebinding the previously
        // selected row after the selection moves therefore turns it grey again.
        if (position == selectedPosition) {
            holder.checkView.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            holder.checkView.setImageResource(R.drawable.annet_check_circle_grey);
        }

        CheckItem checkItem = checkItems.get(position);

        // The recipe detail is dereferenced without a check, so every CheckItem needs a non-null
        // getMetOrdRecipeDetail.
        RecipeDetail metOrdRecipeDetail = checkItem.getMetOrdRecipeDetail();
        FinOprOrderRecord finOprOrderRecord = checkItem.getFinOprOrderRecord();

        ViewUtils.setTextValue(holder.titleView, metOrdRecipeDetail.getItem_name());

        if (finOprOrderRecord != null) {
            String cancleFlag = finOprOrderRecord.getCancle_flag();

            // "1" or an empty flag shows 已预约 with begin_time in blue, "2" shows 已改约 with
            // begin_time in blue, and "0" shows 已取消 with cancel_date in dark gray. A flag outside
            // these sets neither text nor color in this method.
            if ("1".equals(cancleFlag) || AppUtils.isEmpty(cancleFlag)) {
                holder.timeView.setText("已预约: " + AppUtils.formatDateTime(finOprOrderRecord.getBegin_time()));
                holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.blue));
            } else if ("2".equals(cancleFlag) || AppUtils.isEmpty(cancleFlag)) {
                holder.timeView.setText("已改约: " + AppUtils.formatDateTime(finOprOrderRecord.getBegin_time()));
                holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.blue));
            } else if ("0".equals(cancleFlag) || AppUtils.isEmpty(cancleFlag)) {
                holder.timeView.setText("已取消: " + AppUtils.formatDateTime(finOprOrderRecord.getCancel_date()));
                holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.common_font_dark_gray));
            }
        } else {
            // No order record at all is shown as 未预约 in dark red.
            holder.timeView.setText("未预约");
            holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.red_dark));
        }

        // A recycled holder may still have its menu open from the row it showed before.
        if (holder.slidingMenu.isMenuOpen()) {
            holder.slidingMenu.closeMenu();
        }
    }

    @NonNull
    @Override
    public CheckItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inspection_item, parent, false);

        return new CheckItemViewHolder(view);
    }

    /**
     * Listeners are attached once per holder. The position is read with getAdapterPosition at tap
     * time, so it matches the item the holder currently shows rather than the one it was created
     * for.
     */
    public class CheckItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView timeView;
        ImageView checkView;
        SlidingMenuLayout slidingMenu;

        public CheckItemViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_appointment_time);
            checkView = itemView.findViewById(R.id.cb_is_select_item);
            slidingMenu = itemView.findViewById(R.id.sliding_menu_layout);

            slidingMenu.setMenuGroupOpenMenuManage(menuGroup);

            slidingMenu.setMenuOnItemOnClickListener(() -> {
                if (menuClickListener != null) {
                    menuClickListener.onItemSelected(getAdapterPosition());
                }
            });

            slidingMenu.setOnContentClickListener(() -> {
                updateSelection();

                if (contentClickListener != null) {
                    contentClickListener.onIndexClick(getAdapterPosition());
                }
            });
        }

        /**
         * Does nothing when the tapped row is already selected, so a tap cannot clear the
         * selection. Otherwise it sets this row's icon to blue directly instead of rebinding it,
         * stores the new position, and schedules a rebind of the old row. Example: selection 2,
         * tap row 5. Row 5 turns blue at once and selectedPosition becomes 5. Row 2 is rebound
         * later and shows grey because 2 no longer equals 5.
         */
        private void updateSelection() {
            if (selectedPosition != getAdapterPosition()) {
                // Skips the rebind when nothing was selected (-1) or when the old index lies
                // beyond the current item count.
                if (selectedPosition > -1 && selectedPosition < getItemCount()) {
                    int lastSelectPosition = selectedPosition;

                    // 延后刷新上次选中的条目
                    slidingMenu.post(() -> notifyItemChanged(lastSelectPosition));
                }

                checkView.setImageResource(R.drawable.annet_general_check_blue);
                selectedPosition = getAdapterPosition();
            }
        }

    }

    /**
     * Receives the adapter position after the selection has been updated.
     */
    public void setContentClickListener(OnIndexClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setMenuClickListener(OnItemSelectedListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

}
