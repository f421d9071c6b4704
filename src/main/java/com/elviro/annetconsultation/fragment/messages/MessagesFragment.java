package com.elviro.annetconsultation.fragment.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.MyGroupActivity;
import com.elviro.annetconsultation.activity.TansconsultationListActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueListActivity;
import com.elviro.annetconsultation.activity.addressbook.AddressBookActivity;
import com.elviro.annetconsultation.activity.consultationMessage.ConsultationMessageActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.systemmessage.SystemMessageActivity;

/**
 * 消息中心：会诊、转诊、会诊通知、系统消息、危急值、群组、通讯录入口
 */
public class MessagesFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            addEntry(layout, "会诊", ThemeResources.newsDriversIcon(), ConsultationListActivity.class);
            addEntry(layout, "转诊", ThemeResources.newsReferralIcon(), TansconsultationListActivity.class);
            addEntry(layout, "会诊通知", 0, ConsultationMessageActivity.class);
            addEntry(layout, "系统消息", 0, SystemMessageActivity.class);
            addEntry(layout, "危急值", 0, AbnormalValueListActivity.class);
            addEntry(layout, "我的群组", 0, MyGroupActivity.class);
            addEntry(layout, "通讯录", 0, AddressBookActivity.class);
            rootView = layout;
        }
        return rootView;
    }

    private void addEntry(LinearLayout layout, String name, int icon, Class<?> target) {
        TextView entry = new TextView(layout.getContext());
        entry.setText(name);
        entry.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        entry.setOnClickListener(v -> startActivity(new Intent(getContext(), target)));
        layout.addView(entry);
    }
}
