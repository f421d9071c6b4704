/*
 * RecyclerView adapter listing diagnoses with a swipe menu on each row. Each row shows the
 * diagnosis name and the text 主诊 when main_flag is "1", or an empty string otherwise. All holders
 * share one MenuGroup. Content taps and menu taps are reported by adapter position to their own
 * listeners, each only when that listener is set. The list is supplied through setDiagnoses rather
 * than the constructor.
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
import com.elviro.annetconsultation.view.SlidingMenuLayout;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class DiagnosisListAdapter extends RecyclerView.Adapter<DiagnosisListAdapter.DiagnosisViewHolder> {

    /**
     * Null until setDiagnoses is called; getItemCount treats null as an empty list.
     */
    private List<Diagnosis> diagnoses;

    private final SlidingMenuLayout.MenuGroup menuGroup = new SlidingMenuLayout.MenuGroup();

    private OnIndexClickListener contentClickListener;
    private OnItemSelectedListener menuClickListener;

    @Override
    public void onBindViewHolder(@NonNull DiagnosisViewHolder holder, int position) {
        // Stores the bound position on the row view as its tag.
        holder.itemView.setTag(position);

        Diagnosis diagnosis = diagnoses.get(position);

        ViewUtils.setTextValue(holder.nameView, diagnosis.getDiag_name());
        // An empty string rather than a hidden view is passed for non-main diagnoses, so a
        // recycled row's old label is overwritten too.
        ViewUtils.setTextValue(holder.mainFlagView, "1".equals(diagnosis.getMain_flag()) ? "主诊" : "");

        // Closes a menu left open by whatever row this holder showed before.
        if (holder.slidingMenu.isMenuOpen()) {
            holder.slidingMenu.closeMenu();
        }
    }

    @NonNull
    @Override
    public DiagnosisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diagnosis_list, parent, false);

        return new DiagnosisViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return diagnoses == null ? 0 : diagnoses.size();
    }

    /**
     * Only replaces the reference. The caller has to notify the adapter for the list to redraw.
     */
    public void setDiagnoses(List<Diagnosis> diagnoses) {
        this.diagnoses = diagnoses;
    }

    public void setContentClickListener(OnIndexClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setMenuClickListener(OnItemSelectedListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public class DiagnosisViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView mainFlagView;
        public SlidingMenuLayout slidingMenu;

        /**
         * Listeners are set once per holder and read getAdapterPosition at tap time, so they
         * report the holder's current item.
         */
        public DiagnosisViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_title);
            mainFlagView = itemView.findViewById(R.id.tv_time);
            slidingMenu = itemView.findViewById(R.id.sliding_menu_layout);

            // Joins the adapter-wide menu group shared by every holder.
            slidingMenu.setMenuGroupOpenMenuManage(menuGroup);

            slidingMenu.setMenuOnItemOnClickListener(() -> {
                if (menuClickListener != null) {
                    menuClickListener.onItemSelected(getAdapterPosition());
                }
            });

            slidingMenu.setOnContentClickListener(() -> {
                if (contentClickListener != null) {
                    contentClickListener.onIndexClick(getAdapterPosition());
                }
            });
        }
    }

}
