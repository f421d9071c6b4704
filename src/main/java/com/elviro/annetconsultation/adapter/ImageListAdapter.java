/*
 * Shows image items in a RecyclerView, each row holding an image and a progress bar, and reports
 * the tapped row's index to an optional listener. In normal mode every bound row starts a load
 * with progress, and its position is recorded. In lazy mode only positions recorded earlier load
 * again, and the rest show a placeholder drawable. Both modes share the recorded set, so rows
 * shown before lazy mode was turned on keep loading afterwards.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.bean.ImageBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    private List<ImageBean> images;
    private OnIndexClickListener clickListener;
    /**
     * Holds the positions that have started a progress load. Entries are only ever added here,
     * never removed.
     */
    private final Set<Integer> loadedPositions = new HashSet<>();
    private boolean lazyLoad = false;

    public ImageListAdapter(Context mContext, List<ImageBean> images) {
        this.images = images;
    }


    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // A null list or a position past its end leaves the row exactly as it was last bound.
        if (images == null || images.size() <= position) {
            return;
        }
        // Stores the position as the view tag so the holder's click handler can read the index
        // back when the row is tapped.
        holder.itemView.setTag(position);
        ProgressBar progressBar = holder.progressBar;
        ImageView image = holder.imageView;
        ImageBean bean = images.get(position);
        if (null == bean) {
            return;
        }
        String url = bean.getUrl();
        if (!lazyLoad) {
            bean.setLoading(true);
            ViewUtils.loadImageWithProgress(progressBar, image, url);
            loadedPositions.add(position);
        } else if (loadedPositions.contains(position)) {
            ViewUtils.loadImage(url, image);
        } else {
            image.setImageResource(R.drawable.annet_homepage_image);
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_image_list, parent, false);
        return new ImageViewHolder(view);
    }

    public void setClickListener(OnIndexClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pv_image);
            progressBar = itemView.findViewById(R.id.progress);
            // The listener is read when the click happens, so setClickListener still works when
            // called after holders exist.
            itemView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onIndexClick((Integer) view.getTag());
                }
            });
        }
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh. Recorded positions carry over to the new list.
     */
    public void setImages(List<ImageBean> images) {
        this.images = images;
    }
}
