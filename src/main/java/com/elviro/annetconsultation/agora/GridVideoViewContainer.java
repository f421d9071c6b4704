/*
 * Lays out one video tile per user in a RecyclerView grid, and the nested adapter keeps each
 * user's status, volume, network quality and video stats. initViewContainer creates the adapter;
 * before it runs, the update methods return early and getItem fails. Each rebuild carries earlier
 * status, volume and network state over by uid. A user's SurfaceView is moved into its tile only
 * when the tile is bound.
 */
package com.elviro.annetconsultation.agora;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频通话的网格布局：每个用户一格，本地用户在前。
 */
public class GridVideoViewContainer extends RecyclerView {

    private VideoViewAdapter adapter;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call adds one more touch listener, and earlier ones stay registered.
     */
    public void setItemEventHandler(GestureItemTouchListener.OnItemGestureListener listener) {
        addOnItemTouchListener(new GestureItemTouchListener(getContext(), listener));
    }

    /**
     * Rebuilds the grid from the given views. One view fills the area; two stack (side by side in
     * landscape); up to four take two columns, more take three.
     */
    public void initViewContainer(Context context, int localUid, HashMap<Integer, SurfaceView> views, boolean landscape) {
        // The adapter is built once and then reused. setHasStableIds must come before setAdapter,
        // because RecyclerView throws if it changes while observers are registered.
        if (adapter == null) {
            adapter = new VideoViewAdapter(context, localUid);
            adapter.setHasStableIds(true);
            setAdapter(adapter);
        } else {
            adapter.setLocalUid(localUid);
        }
        // A null exclude uid keeps every entry of views, so each one becomes a tile.
        adapter.setUsers(views, null);

        int count = adapter.getItemCount();
        // E.g. 5 users give 3 columns and (5+2)/3 = 2 rows. 2 users in portrait give 1 column and
        // 2 rows, so each tile is half the height. 0 users still give 1 row, which avoids dividing
        // by zero.
        int columns = count <= 1 ? 1 : count == 2 ? (landscape ? 2 : 1) : count <= 4 ? 2 : 3;
        int rows = Math.max(1, (count + columns - 1) / columns);
        // Before the first measure these sizes are 0, and onBindViewHolder then falls back to
        // MATCH_PARENT. Integer division drops the remainder pixels.
        adapter.setItemSize(getMeasuredWidth() / columns, getMeasuredHeight() / rows);
        // A new layout manager is set on each rebuild so that the new column count takes effect.
        setLayoutManager(new GridLayoutManager(context, columns));
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates the audio/video state and volume of the users already in the grid.
     */
    public void notifyUiChanged(HashMap<Integer, SurfaceView> views, int uid, HashMap<Integer, Integer> status,
                                HashMap<Integer, Integer> volume) {
        if (adapter != null) {
            // Only users already in the grid are updated. A uid missing from either map keeps its
            // old value.
            adapter.updateStates(status, volume);
        }
    }

    public void updateNetworkQuality(HashMap<Integer, SurfaceView> views, int localUid, int uid, int quality) {
        // Does nothing until initViewContainer has created the adapter.
        if (adapter != null) {
            adapter.updateNetState(uid, quality);
        }
    }

    public void addVideoInfo(int uid, VideoStats stats) {
        if (adapter != null) {
            adapter.addVideoInfo(uid, stats);
        }
    }

    /**
     * Throws NullPointerException before initViewContainer has run, and IndexOutOfBoundsException
     * for a position outside the user list.
     */
    public UserStatusData getItem(int position) {
        return adapter.getItem(position);
    }

    /**
     * One video item per user; the user's SurfaceView is moved into the item when bound.
     */
    static class VideoViewAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        /**
         * Indexed by the quality value. A value outside 0 to 6 hides the network label.
         */
        private static final String[] NET_STATES = {"未知", "流畅", "一般", "差", "非常差", "正在探测中...", "网络断开"};

        protected final Context context;
        protected int localUid;
        protected final List<UserStatusData> users = new ArrayList<>();
        /**
         * Stats are kept by uid apart from users, so they survive setUsers and reach users who
         * join later.
         */
        private final HashMap<Integer, VideoStats> videoStats = new HashMap<>();
        private int itemWidth;
        private int itemHeight;

        VideoViewAdapter(Context context, int localUid) {
            this.context = context;
            this.localUid = localUid;
        }

        public void setLocalUid(int localUid) {
            this.localUid = localUid;
        }

        void setItemSize(int width, int height) {
            itemWidth = width;
            itemHeight = height;
        }

        /**
         * Lists the views' users, the local user first, leaving out excludeUid. Users already
         * listed keep their status, volume and network state.
         */
        void setUsers(HashMap<Integer, SurfaceView> views, Integer excludeUid) {
            // Old entries are indexed by uid before the list is cleared, so their state can be
            // copied to the rebuilt entries.
            HashMap<Integer, UserStatusData> old = new HashMap<>();
            for (UserStatusData user : users) {
                old.put(user.uid, user);
            }
            users.clear();
            // A null map leaves the grid empty.
            if (views == null) {
                return;
            }
            for (Map.Entry<Integer, SurfaceView> entry : views.entrySet()) {
                int uid = entry.getKey();
                // excludeUid is an Integer, so == here unboxes it and compares values.
                if (excludeUid != null && excludeUid == uid) {
                    continue;
                }
                UserStatusData previous = old.get(uid);
                UserStatusData user = new UserStatusData(uid, entry.getValue(),
                        previous == null ? null : previous.status, previous == null ? 0 : previous.volume,
                        videoStats.get(uid));
                if (previous != null) {
                    user.setNetState(previous.getNetState());
                }
                // The local user goes to index 0, and the others follow in HashMap iteration
                // order.
                if (uid == localUid) {
                    users.add(0, user);
                } else {
                    users.add(user);
                }
            }
        }

        /**
         * Only keys present in a map overwrite a value; e.g. a volume map without the local uid
         * leaves its volume unchanged. The whole grid is rebound, since any tile may change.
         */
        void updateStates(HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
            for (UserStatusData user : users) {
                if (status != null && status.containsKey(user.uid)) {
                    user.status = status.get(user.uid);
                }
                if (volume != null && volume.containsKey(user.uid)) {
                    user.volume = volume.get(user.uid);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Every tile with this uid is refreshed on its own with notifyItemChanged, leaving the
         * other tiles untouched.
         */
        void updateNetState(int uid, int quality) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).uid == uid) {
                    users.get(i).setNetState(quality);
                    notifyItemChanged(i);
                }
            }
        }

        void addVideoInfo(int uid, VideoStats stats) {
            // Stats are stored even when the uid has no tile yet, so a later setUsers picks them
            // up.
            videoStats.put(uid, stats);
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).uid == uid) {
                    users.get(i).attach(stats);
                    notifyItemChanged(i);
                }
            }
        }

        public UserStatusData getItem(int position) {
            return users.get(position);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public long getItemId(int position) {
            // The mask turns a negative uid into its unsigned 32-bit value, e.g. -1 becomes
            // 4294967295, so the stable id is never negative.
            return users.get(position).uid & 0xFFFFFFFFL;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_view_container, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            UserStatusData user = users.get(position);
            RelativeLayout root = (RelativeLayout) holder.itemView;
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // A size of 0 means the container was not measured yet, so the tile fills the parent.
            params.width = itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(params);

            // The video sits under the overlays, at index 0.
            SurfaceView surface = user.surfaceView;
            // The surface is moved only when the tile does not already hold it at index 0. A
            // SurfaceView left from another user is dropped first, and the new one is detached
            // from its old parent, because a view that still has a parent cannot be added again.
            if (root.getChildAt(0) != surface) {
                if (root.getChildAt(0) instanceof SurfaceView) {
                    root.removeViewAt(0);
                }
                if (surface != null) {
                    if (surface.getParent() instanceof ViewGroup) {
                        ((ViewGroup) surface.getParent()).removeView(surface);
                    }
                    root.addView(surface, 0, new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            // status 1: video off, 2: audio muted
            int status = user.status == null ? 0 : user.status;
            // A null status counts as 0, which shows the video and no mute icon.
            holder.maskLayout.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
            // Muted wins over volume, so a muted user shows the closed mic even while the volume
            // is above 0. Otherwise any positive volume shows the open mic.
            if (status == 2) {
                holder.indicatorView.setImageResource(R.drawable.annet_chat_mic_close);
                holder.indicatorView.setVisibility(View.VISIBLE);
            } else if (user.volume > 0) {
                holder.indicatorView.setImageResource(R.drawable.annet_vedio_mic_on);
                holder.indicatorView.setVisibility(View.VISIBLE);
            } else {
                holder.indicatorView.setVisibility(View.GONE);
            }

            // The uid is shown unsigned, matching the stable id.
            holder.nameView.setText(String.valueOf(user.uid & 0xFFFFFFFFL));
            // Stats are read from the adapter's map by uid.
            VideoStats stats = videoStats.get(user.uid);
            if (stats != null) {
                holder.metadataView.setText(stats.width + "x" + stats.height + " " + stats.frameRate + "fps "
                        + stats.delay + "ms " + stats.bitrate + "kbps");
                holder.metadataView.setVisibility(View.VISIBLE);
            } else {
                holder.metadataView.setVisibility(View.GONE);
            }

            int netState = user.getNetState();
            // The range check keeps values such as -1 or 7 from indexing past the array.
            if (netState >= 0 && netState < NET_STATES.length) {
                holder.netStateView.setText(NET_STATES[netState]);
                holder.netStateView.setVisibility(View.VISIBLE);
            } else {
                holder.netStateView.setVisibility(View.GONE);
            }
        }
    }
}
