/*
 * Holds the views of one moment row and sets up an inner three-column image grid for its
 * attachments. The constructor looks up the text, face and record-name views once. It then builds
 * an adapter that draws each attachment from its URL and opens a full-size viewer when an image is
 * tapped. The grid adapter starts with no data, and nothing in the holder sets any.
 */
package com.elviro.annetconsultation.activity.moment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.bean.moment.MomentsAttachment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

public class MomentImageHolder extends RecyclerView.ViewHolder {

    public ImageView faceImage;
    public TextView doctorName;
    public TextView contentText;
    public TextView timeText;
    public TextView moreText;
    public TextView recordNameText;
    public CardView recordNameCard;
    public RecyclerView imageList;
    /**
     * Public. The click handler below reads the tapped attachment from this adapter's current data
     * by position.
     */
    public BaseRecycleAdapter<MomentsAttachment> imageAdapter;

    public MomentImageHolder(View itemView) {
        super(itemView);

        faceImage = (ImageView) itemView.findViewById(R.id.iv_face);
        doctorName = (TextView) itemView.findViewById(R.id.tv_doctor_name);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        moreText = (TextView) itemView.findViewById(R.id.tv_more);
        recordNameText = (TextView) itemView.findViewById(R.id.tv_record_name);
        recordNameCard = (CardView) itemView.findViewById(R.id.cd_record_name);

        imageList = (RecyclerView) itemView.findViewById(R.id.rv_image);
        // Turned off so the grid does not scroll on its own inside the enclosing scrolling list.
        imageList.setNestedScrollingEnabled(false);
        imageList.setLayoutManager(new GridLayoutManager(imageList.getContext(), 3));
        imageAdapter = new BaseRecycleAdapter<MomentsAttachment>(R.layout.item_moment_image) {
            @Override
            public void bindItem(RecyclerView.ViewHolder holder, MomentsAttachment item, int position) {
                View itemView = holder.itemView;
                // Only an item whose root view is an ImageView gets a picture. Any other root is
                // left as it was inflated.
                if (itemView instanceof ImageView) {
                    ImageView imageView = (ImageView) itemView;
                    ViewUtils.loadImage(item.getUrl(), imageView);
                }
            }
        };
        // Opens only the tapped image. The viewer gets a one-element URL list, not every image in
        // the grid.
        imageAdapter.setOnItemClickListener(position -> {
            MomentsAttachment attachment = imageAdapter.getData().get(position);
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(attachment.getUrl());
            ChatBigImgActivity.launch(imageList.getContext(), imgList);
        });

        imageList.setAdapter(imageAdapter);
    }
}
