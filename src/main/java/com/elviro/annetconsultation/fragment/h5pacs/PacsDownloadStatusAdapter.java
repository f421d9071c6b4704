/*
 * Renders a timeline of download status records in a RecyclerView, with each row laid out from its
 * own record and its neighbours. The owner passes a list to setStatusList, which replaces the
 * reference and redraws every row. Consecutive records whose process type is 1 are drawn as one
 * grouped downloading block with progress bars. Every other record is drawn as a plain entry
 * showing its code, time and remark.
 */
package com.elviro.annetconsultation.fragment.h5pacs;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.h5pacs.PacsDownloadStatus;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PacsDownloadStatusAdapter extends RecyclerView.Adapter<PacsDownloadStatusAdapter.StatusViewHolder> {

    public static class StatusViewHolder extends RecyclerView.ViewHolder {
        View tipView;
        ImageView statusIcon;
        TextView statusText;
        TextView timeText;
        TextView newStatusText;
        ImageView downIcon;
        View downTipView;
        TextView codeTipText;
        ProgressBar progressBar;
        TextView downTimeText;

        public StatusViewHolder(View view) {
            super(view);
            tipView = view.findViewById(R.id.view_tip);
            statusIcon = view.findViewById(R.id.iv_status);
            statusText = view.findViewById(R.id.tv_status);
            timeText = view.findViewById(R.id.tv_time);
            newStatusText = view.findViewById(R.id.tv_status_is_new);
            downIcon = view.findViewById(R.id.iv_down_tip);
            downTipView = view.findViewById(R.id.view_down_tip);
            codeTipText = view.findViewById(R.id.tv_code_tip);
            progressBar = view.findViewById(R.id.progress);
            downTimeText = view.findViewById(R.id.tv_down_time);
        }
    }

    /**
     * Null until setStatusList is called; getItemCount treats null as empty, so no row is bound
     * before then.
     */
    private List<PacsDownloadStatus> statusList;

    /**
     * Keeps the caller's list itself and redraws all rows, so later edits to that list show only
     * after another call or notification.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setStatusList(List<PacsDownloadStatus> statusList) {
        this.statusList = statusList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_h5_pacs_download_status, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
        PacsDownloadStatus downloadStatus = statusList.get(position);
        // Rows with process type 1 form runs: the first row of a run shows the header with its
        // time, the last hides downTipView, and rows between show both downIcon and downTipView.
        // For types [1,1,1,0], rows 0, 1 and 2 are first, middle and last, and row 3 takes the
        // else branch. The first-of-run test comes first, so a run of one row gets the first-row
        // layout. Every branch sets each view it toggles, because a recycled holder keeps the
        // state of its previous row.
        if (downloadStatus.getProcessType() == 1) {
            // 正在下载
            if (position == 0 || statusList.get(position - 1).getProcessType() != 1) {
                // 首个
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.downIcon.setVisibility(View.VISIBLE);
                holder.downTipView.setVisibility(View.VISIBLE);
                holder.statusText.setText("下载中");
                ViewUtils.setTextValue(holder.timeText, downloadStatus.getUpdateTime());
            } else if (position == statusList.size() - 1 || statusList.get(position + 1).getProcessType() != 1) {
                // 最后一个
                holder.statusIcon.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.downIcon.setVisibility(View.VISIBLE);
                holder.downTipView.setVisibility(View.GONE);
            } else {
                holder.statusIcon.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.downIcon.setVisibility(View.VISIBLE);
                holder.downTipView.setVisibility(View.VISIBLE);
            }
            // A downloading row puts its code in codeTipText, while a plain row puts its remark
            // there.
            ViewUtils.setTextValue(holder.codeTipText, downloadStatus.getCode());
            holder.progressBar.setVisibility(View.VISIBLE);
            // The record's value goes to the bar unchanged, so it is read on the bar's scale,
            // which is 0 to 100 unless the layout sets another maximum.
            holder.progressBar.setProgress(downloadStatus.getProcessProgress());
            holder.downTimeText.setVisibility(View.VISIBLE);
            ViewUtils.setTextValue(holder.downTimeText, downloadStatus.getUpdateTime());
        } else {
            // Hides the download views that a recycled downloading row may have left visible.
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.downIcon.setVisibility(View.GONE);
            holder.downTipView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.downTimeText.setVisibility(View.GONE);
            ViewUtils.setTextValue(holder.statusText, downloadStatus.getCode());
            ViewUtils.setTextValue(holder.timeText, downloadStatus.getUpdateTime());
            ViewUtils.setTextValue(holder.codeTipText, downloadStatus.getRemark());
        }
        // Row 0 always shows newStatusText and the last row always hides tipView, whatever their
        // process type; in a one-row list both apply to the same row.
        if (position == 0) {
            holder.newStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.newStatusText.setVisibility(View.GONE);
        }
        if (position == statusList.size() - 1) {
            holder.tipView.setVisibility(View.GONE);
        } else {
            holder.tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return statusList != null ? statusList.size() : 0;
    }
}
