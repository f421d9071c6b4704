package com.elviro.annetconsultation.fragment.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.MyGroupActivity;
import com.elviro.annetconsultation.activity.TansconsultationListActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueListActivity;
import com.elviro.annetconsultation.activity.addressbook.AddressBookActivity;
import com.elviro.annetconsultation.activity.consultationMessage.ConsultationMessageActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.systemmessage.SystemMessageActivity;
import com.elviro.annetconsultation.yxys.R;

/**
 * 消息中心：会诊、转诊、会诊通知、系统消息、危急值、群组、通讯录入口
 */
public class MessagesFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_messages, container, false);
            addEntry(R.id.tv_messages_consultation, ThemeResources.newsDriversIcon(), ConsultationListActivity.class);
            addEntry(R.id.tv_messages_referral, ThemeResources.newsReferralIcon(), TansconsultationListActivity.class);
            addEntry(R.id.tv_messages_notice, 0, ConsultationMessageActivity.class);
            addEntry(R.id.tv_messages_system, 0, SystemMessageActivity.class);
            addEntry(R.id.tv_messages_critical, 0, AbnormalValueListActivity.class);
            addEntry(R.id.tv_messages_groups, 0, MyGroupActivity.class);
            addEntry(R.id.tv_messages_contacts, 0, AddressBookActivity.class);
        }
        return rootView;
    }

    private void addEntry(int id, int icon, Class<?> target) {
        TextView entry = rootView.findViewById(id);
        entry.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        entry.setOnClickListener(v -> startActivity(new Intent(getContext(), target)));
    }
}
