/*
 * Binds SystemMessage items to rows of item_system_massage. onCreateViewHolder inflates a row
 * whose holder caches its five text views, and onBindViewHolder copies the message fields into
 * them. The list given to the constructor is kept by reference, so changes its owner makes appear
 * after a notify call.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.MessageViewHolder> {
    private final List<SystemMessage> messages;

    public SystemMessageAdapter(List<SystemMessage> messages) {
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // A null list, an out-of-range position or a null entry returns early and leaves the row's
        // views as they were.
        if (messages == null || messages.size() <= position)
            return;

        SystemMessage message = this.messages.get(position);
        if (message == null)
            return;
        // The historical time is already formatted text, set by the presenter from the stored
        // item's date.
        ViewUtils.setTextValue(holder.historicalTimeView,message.getHistoricalTime());
        ViewUtils.setTextValue(holder.hospitalView, message.getHospital());
        ViewUtils.setTextValue(holder.titleView, message.getTitle());
        // The message time is held as a string, so parseLongSafe turns it into a long before it is
        // formatted for display.
        ViewUtils.setTextValue(holder.timeView, DateUtils.formatLocalizedDateTime(AppUtils.parseLongSafe(message.getTime())));
        ViewUtils.setTextValue(holder.contextView, message.getContext());
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent
        // still supplies its layout parameters.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_system_massage, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when no list was given, matching the guard in onBindViewHolder.
        return messages != null ? messages.size() : 0;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView historicalTimeView, titleView, hospitalView, timeView, contextView;

        public MessageViewHolder(View view) {
            super(view);
            historicalTimeView = (TextView) view.findViewById(R.id.tv_system_message_historical_time);
            titleView = (TextView) view.findViewById(R.id.tv_item_system_message_title);
            hospitalView = (TextView) view.findViewById(R.id.tv_item_system_message_hospital);
            timeView = (TextView) view.findViewById(R.id.tv_item_system_message_time);
            contextView = (TextView) view.findViewById(R.id.tv_item_system_message_context);
        }
    }
}
