/*
 * Shows seven fixed entries that each open an activity, and a list of recent sessions drawn from
 * the recent-item store. The list is reloaded on every resume and on every ParamHolder event from
 * EventBus. A MessageItem event for any session other than the push account is saved as a recent
 * item before that reload. Tapping a row chooses its target activity from the session ID. EventBus
 * registration happens on the first view creation and is undone in onDestroy.
 */
package com.elviro.annetconsultation.fragment.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.MyGroupActivity;
import com.elviro.annetconsultation.activity.PushPCAuthorizeListActivity;
import com.elviro.annetconsultation.activity.TansconsultationListActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueListActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.PushCirticalValuesActivity;
import com.elviro.annetconsultation.activity.addressbook.AddressBookActivity;
import com.elviro.annetconsultation.activity.consultationMessage.ConsultationMessageActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.systemmessage.SystemMessageActivity;
import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.engine.RecentItemEngine;
import com.elviro.annetconsultation.engine.payload.ParamHolder;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.yxys.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedList;

/**
 * 消息中心：会诊、转诊、会诊通知、系统消息、危急值、群组、通讯录入口，及最近会话（新的在前）
 */
public class MessagesFragment extends Fragment {
    private View rootView;
    /**
     * The adapter is handed this one list. loadRecentItems clears and refills it in place so the
     * adapter keeps reading the same object, and the click handler indexes it by row position.
     */
    private final LinkedList<RecentItem> recentItems = new LinkedList<>();
    private CommonListAdapter<RecentItem> recentAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, its entries, the adapter and the EventBus registration are created only once.
        // Later calls reuse rootView, which also prevents a second EventBus registration.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_messages, container, false);
            // Only the consultation and referral entries get a themed left icon. Passing 0 as the
            // drawable resource sets no icon.
            addEntry(R.id.tv_messages_consultation, ThemeResources.newsDriversIcon(), ConsultationListActivity.class);
            addEntry(R.id.tv_messages_referral, ThemeResources.newsReferralIcon(), TansconsultationListActivity.class);
            addEntry(R.id.tv_messages_notice, 0, ConsultationMessageActivity.class);
            addEntry(R.id.tv_messages_system, 0, SystemMessageActivity.class);
            addEntry(R.id.tv_messages_critical, 0, AbnormalValueListActivity.class);
            addEntry(R.id.tv_messages_groups, 0, MyGroupActivity.class);
            addEntry(R.id.tv_messages_contacts, 0, AddressBookActivity.class);
            ListView recentList = rootView.findViewById(R.id.lv_messages_recent);
            recentAdapter = new CommonListAdapter<RecentItem>(getContext(), recentItems, R.layout.item_messages_recent) {
                @Override
                public void convert(CommonViewHolder holder, RecentItem item) {
                    holder.setText(R.id.tv_recent_name, item.getName());
                    holder.setText(R.id.tv_recent_message, item.getMessage());
                    // The stored time is divided by 1000 before formatting, so a time of 90500 is
                    // passed as 90.
                    holder.setText(R.id.tv_recent_time, DateUtils.formatFriendlyTime(item.getTime() / 1000));
                }
            };
            recentList.setAdapter(recentAdapter);
            // position maps straight into recentItems because the adapter shows that same list in
            // the same order.
            recentList.setOnItemClickListener((parent, view, position, id) -> openRecentItem(recentItems.get(position)));
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes sessions saved while the fragment was hidden appear when
        // it returns.
        loadRecentItems();
    }

    /**
     * MAIN thread mode makes the save, the list mutation and notifyDataSetChanged all run on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder holder) {
        // The push account's messages have their own rows (AnnetPush... sessions), not one of their own.
        if (holder.getValue() instanceof MessageItem
                && !AppUtils.getStringById(R.string.annet_push_id).equals(((MessageItem) holder.getValue()).getSessionId())) {
            // The message is saved before the reload below, so the new message appears in the list
            // that is then read back.
            new RecentItemEngine().saveRecentItem((MessageItem) holder.getValue());
        }
        // This runs for any ParamHolder, including ones whose value is not a MessageItem.
        loadRecentItems();
    }

    /**
     * The list is cleared, refilled newest first, and only then is the adapter notified, so it
     * never draws a half-filled list.
     */
    private void loadRecentItems() {
        recentItems.clear();
        recentItems.addAll(AppUtils.sortRecentItemsDesc(DataManager.getInstance().getRecentItemStore().getRecentItems()));
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * 推送会话打开对应列表（pushType为会话ID），其余打开聊天
     */
    private void openRecentItem(RecentItem item) {
        String sessionId = item.getSessionId();
        Intent intent;
        // Both PC-authorize sessions go to one list screen, which gets the session ID as pushType
        // and the row's name as the title.
        if ("AnnetPCAuthorizeRequest".equals(sessionId) || "AnnetPCAuthorizeRespond".equals(sessionId)) {
            intent = new Intent(getContext(), PushPCAuthorizeListActivity.class);
            intent.putExtra("pushType", sessionId);
            intent.putExtra("titleName", item.getName());
        } else if ("AnnetPushCirticalValues".equals(sessionId) || "AnnetPushMedicalInsurance".equals(sessionId)) {
            intent = new Intent(getContext(), PushCirticalValuesActivity.class);
            intent.putExtra("pushType", sessionId);
        } else {
            // Every other session ID is treated as a chat, and the session type is passed with it.
            intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("sessionType", item.getSessionType());
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the single registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * It reads from rootView, so it must run only after rootView is inflated.
     */
    private void addEntry(int id, int icon, Class<?> target) {
        TextView entry = rootView.findViewById(id);
        entry.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        entry.setOnClickListener(v -> startActivity(new Intent(getContext(), target)));
    }
}
