/*
 * Abstract full-screen dialog that lists items as centred TextViews in a grid with one column by
 * default. Subclasses supply loadData, which runs once when the views are first built, plus
 * bindItem and onItemClick, and push data through setItems. Pull-to-refresh is off until
 * setRefreshEnabled turns it on, and by default a refresh only stops its spinner through the
 * overridable stopRefresh. The root view is inflated once and moved to the new parent on later
 * onCreateView calls.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.util2.DensityUtil;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 基本列表项选择Fragment
 *
 * @param <T>
 */
public abstract class BaseSimpleListDialogFragment<T> extends BaseFullScreenDialogFragment {
    private View rootView;
    private ImageView closeButton;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    protected RecycleEmptyView listView;
    private RecyclerView.Adapter listAdapter;
    /**
     * Kept as the caller's list reference; a null value shows as zero items.
     */
    private List<T> items;
    private GridLayoutManager layoutManager;


    private void initViews(View rootView) {
        closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(view -> dismiss());
        titleView = rootView.findViewById(R.id.tv_title);

        listView = rootView.findViewById(R.id.rv_list);
        View emptyView = rootView.findViewById(R.id.ll_no_context);
        listView.setEmptyView(emptyView);
        listView.addItemDecoration(new GridDividerDecoration());

        listAdapter = new RecyclerView.Adapter() {

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView itemView = (TextView) holder.itemView;
                // The tag holds the position bound last, so the click listener created once per
                // holder reports the current position after the view is recycled.
                itemView.setTag(position);
                bindItem(itemView, items.get(position));
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                TextView itemView = new TextView(viewGroup.getContext());
                itemView.setGravity(Gravity.CENTER);
                // Each row is 44dp high, converted to pixels for the current screen density.
                itemView.setHeight(DensityUtil.dip2px(getActivity(), 44));
                // The item is looked up in items at click time, so it follows the latest list
                // passed to setItems.
                itemView.setOnClickListener(v -> onItemClick((int) v.getTag(), items.get((int) v.getTag())));
                return new RecyclerView.ViewHolder(itemView) {
                };
            }
        };

        listView.setAdapter(listAdapter);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        listView.setLayoutManager(layoutManager);

        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        // With the default stopRefresh a pull ends its spinner at once; subclasses override
        // stopRefresh to do real work first.
        refreshLayout.setOnRefreshListener(() -> stopRefresh(refreshLayout));

        refreshLayout.setEnabled(false);

        // loadData runs last, after listAdapter, layoutManager and refreshLayout exist, so it may
        // call setItems, setSpanCount or setRefreshEnabled, which all need these views and so need
        // onCreateView to have run.
        loadData();
    }

    protected void stopRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setRefreshing(false);
    }

    protected abstract void loadData();

    public void setItems(List<T> items) {
        this.items = items;
        listAdapter.notifyDataSetChanged();
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    /**
     * A count of 3 lays the items out in three columns; the adapter is notified so rows are bound
     * again.
     */
    public void setSpanCount(int count) {
        layoutManager.setSpanCount(count);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 点击item
     *
     * @param position
     * @param item
     */
    protected abstract void onItemClick(int position, T item);

    /**
     * 绑定item
     *
     * @param itemView
     * @param item
     */
    protected abstract void bindItem(TextView itemView, T item);

    public void setTitleText(String title) {
        // Unlike the other setters this one does nothing before the views exist.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * With the default stopRefresh the spinner is set and cleared straight away; an override
     * decides how long it stays.
     */
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
        stopRefresh(refreshLayout);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and builds the views; later calls detach the kept view from its
        // old parent, because a view cannot be added to two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragmen_simple_list_base, container, false);
            initViews(rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

}
