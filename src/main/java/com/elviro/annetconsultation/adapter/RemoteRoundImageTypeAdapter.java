/*
 * Shows the image categories of a remote round being added; each row has a type name, a creation
 * date and a nested grid of that category's images. Items are sorted by AttachmentHelper before
 * they are stored. Each nested grid sends its clicks to this adapter, which finds the category
 * that owns the clicked grid and remembers it as selected. Depending on the clicked attachment's
 * attribute, it then starts the media picker with request code 101, toggles the grid's edit mode
 * or opens the full-screen image viewer.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.addremoterounds.AddRemoteRoundsActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.NestGridView;
import com.elviro.annetconsultation.yxys.R;

import app.media.MatisseHelper;

import java.util.ArrayList;
import java.util.List;

public class RemoteRoundImageTypeAdapter extends CommonListAdapter<RecordImageTypeBean> implements AdapterView.OnItemClickListener {

    private final AddRemoteRoundsActivity activity;
    //  选中的Bean对象
    private RecordImageTypeBean selected = null;
    /**
     * Holds the same list as the base class so onItemClick can search the categories; setItems
     * updates both.
     */
    private List<RecordImageTypeBean> data;

    public RemoteRoundImageTypeAdapter(Context context, List<RecordImageTypeBean> items, int resId) {
        super(context, items, resId);
        activity = (AddRemoteRoundsActivity) context;
        data = items;
    }

    /**
     * Logs and returns without navigating when the URL list is null or empty or the position is
     * past its end; with 3 URLs, position 2 opens the viewer and position 3 is rejected.
     */
    public static void goToBigImageView(ArrayList<String> urlList, int position, AddRemoteRoundsActivity caller) {
        if (urlList == null || urlList.size() < 1) {
            LogUtils.logInfoMessage("goToBigImageView ---- urlList == null || urlList.size() < 1");
            return;
        }

        if (position >= urlList.size()) {
            LogUtils.logInfoMessage("goToBigImageView ---- position >= urlList.size()");
            return;
        }
        Intent intent = new Intent(caller, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", urlList);
        bundle.putInt("position", position); //传值要点击的position
        intent.putExtras(bundle);
        caller.startActivity(intent);
    }

    @Override
    public void setItems(List<RecordImageTypeBean> data) {
        // The list is sorted before the base class receives it, and the same list object is kept
        // in data, so clicks are matched against the displayed order.
        AttachmentHelper.sortTypeBeans(data);
        super.setItems(data);
        this.data = data;
    }

    @Override
    public void convert(CommonViewHolder holder, RecordImageTypeBean data) {
        //  typeName
        TextView tv_type = (TextView) holder.getView(R.id.tv_record_image_type);
        //  createDate
        TextView tv_date = (TextView) holder.getView(R.id.tv_record_image_create_date);
        //  attachmentAdapter
        GridView gridView = (NestGridView) holder.getView(R.id.nest_grid_view_record_images);
        ViewUtils.setTextValue(tv_type, data.getImageTypeName());
        ViewUtils.setTextValue(tv_date, data.getCreateDate());
        // A new grid adapter is created on every bind from the bean's image attachments, and
        // onItemClick reads it back through parent.getAdapter().
        gridView.setAdapter(new RemoteRoundImageGridAdapter(activity, data.getImageAttachments(), R.layout.item_remote_image_grid_view));
        // Every nested grid shares this adapter as its click listener; onItemClick tells the grids
        // apart by each grid's own adapter.
        gridView.setOnItemClickListener(this);
    }

    public RecordImageTypeBean getSelected() {
        return selected;
    }

    public void setSelected(RecordImageTypeBean selected) {
        this.selected = selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because convert installs a RemoteRoundImageGridAdapter on every grid it
        // registers this listener on.
        RemoteRoundImageGridAdapter adapter = (RemoteRoundImageGridAdapter) parent.getAdapter();
        List<Attachment> attachments = adapter.items;

        String addOrEdit = attachments.get(position).getAttachmentAttribute();

        // The clicked grid's attachment list is matched back to its category; when nothing
        // matches, the previous selection stays.
        RecordImageTypeBean bean = AttachmentHelper.findTypeBean(data, attachments);
        if (null != bean) {
            setSelected(bean);
        }
        if ("addType".equals(addOrEdit)) {
            MatisseHelper.startFromActivity(activity, 101);
        } else if ("editType".equals(addOrEdit)) {
            adapter.toggleEditMode();
        } else {
            // Any other attribute, including null, opens the viewer over this grid's URLs at the
            // clicked position.
            ArrayList<String> attachmentsList = AttachmentHelper.extractUrls(attachments);
            goToBigImageView(attachmentsList, position, activity);
        }
    }


}
