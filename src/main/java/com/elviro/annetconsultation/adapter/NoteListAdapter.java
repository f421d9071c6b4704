/*
 * Shows notes as chat-style bubbles in a RecyclerView. Notes whose source is "1" use the
 * right-hand layout and all others use the left-hand one. Each bind formats the note's time and
 * hides it when the note comes less than three minutes after the one before it. Taps and long
 * presses on a bubble go to a NoteItemClickListener. A long press first stores the row in
 * selectedPosition, so the copy/delete context menu that both holders add can be matched to a note
 * through getSelectedPosition.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, so notes appended by addNotes are visible to the caller
     * too.
     */
    private final List<NoteBean> notes;
    private final LayoutInflater inflater;
    private int selectedPosition;

    public NoteListAdapter(List<NoteBean> noteList, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.notes = noteList;
    }

    private NoteItemClickListener listener;

    public void setOnItemClickListener(NoteItemClickListener listener) {
        this.listener = listener;
    }

    public void addNotes(List<NoteBean> notes) {
        // The whole list is refreshed. The time rule compares each note only with the one before
        // it in this list.
        this.notes.addAll(notes);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns 0 or 1.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.smart_note_right_item, parent, false);
            return new RightViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.smart_note_left_item, parent, false);
            return new LeftViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LeftViewHolder) {
            bindLeftItem((LeftViewHolder) holder, position);
        } else if (holder instanceof RightViewHolder) {
            bindRightItem((RightViewHolder) holder, position);
        }
    }

    private void bindLeftItem(LeftViewHolder holder, int position) {
        NoteBean noteBean = notes.get(position);
        bindTimeView(holder.timeView, noteBean, position);
        ViewUtils.setTextValue(holder.contentView, noteBean.getMsgContent());
        bindClickListeners(holder, holder.bodyLayout);
    }

    private void bindRightItem(RightViewHolder holder, int position) {
        NoteBean noteBean = notes.get(position);
        bindTimeView(holder.timeView, noteBean, position);
        ViewUtils.setTextValue(holder.contentView, noteBean.getMsgContent());
        bindClickListeners(holder, holder.bodyLayout);
    }

    private void bindClickListeners(final RecyclerView.ViewHolder holder, final LinearLayout bodyLayout) {
        // Listeners are attached only when one was set before this bind.
        if (listener != null) {
            bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows the row if items shift.
                    int adapterPosition = holder.getLayoutPosition();
                    listener.onItemClick(bodyLayout, adapterPosition);
                }
            });
            bodyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = holder.getLayoutPosition();
                    setSelectedPosition(adapterPosition);
                    listener.onItemLongClick(bodyLayout, adapterPosition);
                    // Returning false leaves the long press unconsumed, so the view goes on to
                    // show the context menu its holder registered.
                    return false;
                }
            });
        }
    }


    private void bindTimeView(TextView timeView, NoteBean noteBean, int currentPosition) {
        String msgTime = noteBean.getMsgTime();
        // msgTime must be numeric, since Long.valueOf throws otherwise. A 13-digit value is taken
        // as milliseconds and reduced to seconds.
        Long currentTimestamp = Long.valueOf(noteBean.getMsgTime());
        // 13位时间戳转为10位时间戳
        if (msgTime.length() == 13){
            currentTimestamp = currentTimestamp / 1000;
        }

        String timeString = DateUtils.formatFriendlyTime(currentTimestamp);
        ViewUtils.setTextValue(timeView, timeString);

        int listSize = notes.size();
        // 第一个元素，显示时间
        if (listSize == 1) {
            // 有一项数据，第一条显示
            timeView.setVisibility(View.VISIBLE);
        } else if (listSize >= 2) {
            // The first note always shows its time.
            if (currentPosition == 0) {
                timeView.setVisibility(View.VISIBLE);
            } else {
                // 与上一条间隔不足3分钟不显示
                String lastMsgTime = notes.get(currentPosition - 1).getMsgTime();
                Long lastTimestamp = AppUtils.parseLongSafe(lastMsgTime);
                if (lastMsgTime.length() == 13) {
                    lastTimestamp = lastTimestamp / 1000;
                }
                // For example, a previous note at 1000 s and this one at 1150 s differ by 150,
                // which is under 180, so the time is hidden. At 1180 s the difference is 180 and
                // the time shows.
                boolean shouldShow = (currentTimestamp - lastTimestamp) >= 180L;
                timeView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            }
        } else {
            timeView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        NoteBean noteBean = notes.get(position);
        // Source "1" gives type 0, the right layout. Anything else, null included, gives type 1,
        // the left layout.
        return !"1".equals(noteBean.getMsgSource()) ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface NoteItemClickListener {
        void onItemClick(View view, int adapterPosition);

        void onItemLongClick(View view, int adapterPosition);
    }

    /**
     * 右侧笔记
     */
    static class RightViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView timeView;
        TextView contentView;
        LinearLayout bodyLayout;

        RightViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.tv_note_timestamp);
            contentView = view.findViewById(R.id.tv_note_text);
            bodyLayout = view.findViewById(R.id.ll_note_body);
            bodyLayout.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // 添加菜单项
            menu.add(0, 1, 0, "复制");
            menu.add(0, 2, 0, "删除");
        }
    }

    /**
     * 左侧笔记
     */
    static class LeftViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView timeView;
        TextView contentView;
        LinearLayout bodyLayout;

        LeftViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.tv_note_timestamp);
            contentView = view.findViewById(R.id.tv_note_text);
            bodyLayout = view.findViewById(R.id.ll_note_body);
            bodyLayout.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // 添加菜单项
            menu.add(0, 1, 0, "复制");
            menu.add(0, 2, 0, "删除");
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Called from the long-click listener before the listener's onItemLongClick runs.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

}
