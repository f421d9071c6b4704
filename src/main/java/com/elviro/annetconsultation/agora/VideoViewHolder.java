/*
 * Looks up the views of one video tile once, in the constructor, so the adapter can bind data
 * through these final fields without calling findViewById again. The item layout passed in should
 * hold every id used here; for an id it lacks, findViewById gives null and that field stays null.
 */
package com.elviro.annetconsultation.agora;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout maskLayout;
    public final ImageView avatarView;
    public final ImageView indicatorView;
    public final LinearLayout infoContainer;
    public final TextView metadataView;
    public final TextView nameView;
    public final TextView netStateView;

    public VideoViewHolder(View itemView) {
        super(itemView);
        // Each lookup searches only inside itemView, so tiles built from the same layout keep
        // separate references.
        maskLayout = itemView.findViewById(R.id.user_control_mask);
        avatarView = itemView.findViewById(R.id.default_avatar);
        indicatorView = itemView.findViewById(R.id.indicator);
        infoContainer = itemView.findViewById(R.id.video_info_container);
        metadataView = itemView.findViewById(R.id.video_info_metadata);
        nameView = itemView.findViewById(R.id.video_info_name);
        netStateView = itemView.findViewById(R.id.video_net_state);
    }
}
