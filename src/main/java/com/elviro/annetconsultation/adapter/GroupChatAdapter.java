/*
 * Renders group chat rows by rebuilding a strip of face images on every bind. convert sets the
 * name, clears the strip and then fills it. A null face URL list gets the single group icon at
 * double size. Otherwise each URL gets one small image, and an empty URL shows the default face.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.bean.GroupChatItemBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Group chats: the member faces loaded so far (the group icon until then) and the group name.
 */
public class GroupChatAdapter extends CommonListAdapter<GroupChatItemBean> {
    public GroupChatAdapter(Context context, List<GroupChatItemBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, GroupChatItemBean item) {
        holder.setText(R.id.tv_group_chat_name, item.getGroup_name());
        LinearLayout faces = holder.getView(R.id.ll_group_chat_faces);
        // Rows are recycled, so without clearing first the faces of earlier groups would pile up.
        faces.removeAllViews();
        // 20 dp in pixels for this context, so faces keep the same physical size on any screen
        // density.
        int size = DialogUtils.dpToPxForContext(context, 20);
        List<String> urls = item.getHttpFaceUrlList();
        // Only null counts as not loaded; an empty list adds no views and leaves the strip blank.
        if (urls == null) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(R.drawable.annet_contacts_groups);
            faces.addView(icon, new LinearLayout.LayoutParams(size * 2, size * 2));
            return;
        }
        for (String url : urls) {
            ImageView face = new ImageView(context);
            // Empty entries get the default face directly instead of starting a load.
            if (AppUtils.isEmpty(url)) {
                face.setImageResource(R.drawable.annet_chat_male);
            } else {
                ViewUtils.loadImageWithPlaceholder(url, face, R.drawable.annet_chat_male);
            }
            faces.addView(face, new LinearLayout.LayoutParams(size, size));
        }
    }
}
