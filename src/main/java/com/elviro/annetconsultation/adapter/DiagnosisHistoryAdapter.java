/*
 * Lists past diagnoses in a RecyclerView, each row showing the diagnosis name and formatted date
 * inside a SlidingMenuLayout. Every row's menu is registered with one shared MenuGroup. The bound
 * position is stored as the row view's tag. Click listeners are attached once, when the holder is
 * created, and read that tag to pass the row's current position to the optional menu and content
 * listeners.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.SlidingMenuLayout;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class DiagnosisHistoryAdapter extends RecyclerView.Adapter<DiagnosisHistoryAdapter.DiagnosisViewHolder> {

    private List<Diagnosis> diagnoses;
    private final SlidingMenuLayout.MenuGroup menuManager = new SlidingMenuLayout.MenuGroup();
    private OnItemSelectedListener menuClickListener;
    private OnIndexClickListener contentClickListener;

    @Override
    public void onBindViewHolder(@NonNull DiagnosisViewHolder holder, int position) {
        // Rows are recycled across positions, so the tag read by the click listeners must be
        // refreshed on every bind.
        holder.itemView.setTag(position);
        Diagnosis diagnosis = diagnoses.get(position);
        ViewUtils.setTextValue(holder.titleView, diagnosis.getDiag_name());
        ViewUtils.setTextValue(holder.timeView, AppUtils.formatDateTime(diagnosis.getDiag_date()));
        // Closes a menu left open by the row's previous position, so a recycled row never appears
        // swiped open.
        if (holder.slidingMenu.isMenuOpen())
            holder.slidingMenu.closeMenu();
    }

    @NonNull
    @Override
    public DiagnosisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_diagnosis, parent, false);
        return new DiagnosisViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return diagnoses == null ? 0 : diagnoses.size();
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for rows to change, and null
     * shows an empty list.
     */
    public void setDiagnoses(List<Diagnosis> diagnoses) {
        this.diagnoses = diagnoses;
    }

    /**
     * Non-static so its listeners can reach the adapter's shared menu group and its current click
     * listeners.
     */
    public class DiagnosisViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView timeView;
        public SlidingMenuLayout slidingMenu;

        public DiagnosisViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            slidingMenu = view.findViewById(R.id.sliding_menu_layout);
            slidingMenu.setMenuGroupOpenMenuManage(menuManager);
            slidingMenu.setMenuOnItemOnClickListener(() -> {
                // Read at click time rather than captured here, because this holder is later bound
                // to other positions.
                int position = (int)view.getTag();
                // Listeners are optional; a click with none set does nothing.
                if (menuClickListener != null){
                    menuClickListener.onItemSelected(position);
                }
            });
            slidingMenu.setOnContentClickListener(() -> {
                int position = (int)view.getTag();
                if (contentClickListener != null){
                    contentClickListener.onIndexClick(position);
                }
            });
        }
    }

    public void setContentClickListener(OnIndexClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setMenuClickListener(OnItemSelectedListener itemClickListener) {
        this.menuClickListener = itemClickListener;
    }
}
