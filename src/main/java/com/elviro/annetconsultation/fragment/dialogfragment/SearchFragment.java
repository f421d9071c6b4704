/*
 * Shows a full-screen search dialog with a filterable grid of items of any type, and hands
 * filtering, text binding and selection to a SearchCallback. setData keeps the source list and
 * copies it into displayList, which the adapter renders. Each edit of the search box refills
 * displayList from callback.filterItems over the whole sourceList. Tapping a cell passes its item
 * to onItemSelected and closes the dialog. The adapter and view holder call the callback without a
 * null check, so setCallback must run before items are bound or tapped. setData and setSpanCount
 * may run before or after the view exists.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment<T> extends BaseFullScreenDialogFragment {

    private ImageView searchTipIcon;
    private GridLayoutManager layoutManager;
    /**
     * Defaults to 3 columns. It is stored so that a setSpanCount call made before onCreateView
     * still applies when initViews builds layoutManager.
     */
    private int spanCount = 3;
    private RotateAnimation loadingAnimation;
    /**
     * setData replaces this by reference and does not copy it. displayList is the list the adapter
     * reads; it is cleared and refilled, never replaced.
     */
    private List<T> sourceList = new ArrayList<>();
    private final List<T> displayList = new ArrayList<>();
    private View rootView;
    private RecyclerView.Adapter adapter;
    private SearchCallback<T> callback;

    private void startLoadingAnimation() {
        // Turns from 360 to 0 degrees about the icon's centre, one turn per second, repeating
        // forever at constant speed.
        loadingAnimation = new RotateAnimation(360f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        // Shows the loading image while the animation runs and restores the search icon when it
        // ends.
        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchTipIcon.setImageResource(R.drawable.annet_loading_blue);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchTipIcon.setImageResource(R.drawable.annet_nav_search_lightgrey);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initViews(View view) {
        searchTipIcon = view.findViewById(R.id.iv_search_tip);
        EditText searchView = view.findViewById(R.id.et_search);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a callback, typing leaves the grid unchanged.
                if (callback != null) {
                    displayList.clear();
                    // Each edit filters the full sourceList, not the previous result, so deleting
                    // characters can bring items back.
                    displayList.addAll(callback.filterItems(sourceList, s.toString()));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(v -> dismiss());

        RecyclerView listView = view.findViewById(R.id.rv_search);
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        listView.setLayoutManager(layoutManager);
        // Adds one-pixel grid lines between the cells.
        listView.addItemDecoration(new GridDividerDecoration());
        adapter = new RecyclerView.Adapter<SearchViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull SearchViewHolder viewHolder, int position) {
                // Reads displayList at this position and lets the callback set the text, so the
                // callback must already be set.
                callback.bindItem(viewHolder.itemText, displayList.get(position));
            }

            @NonNull
            @Override
            public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView itemTextView = new TextView(parent.getContext());
                itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                itemTextView.setGravity(Gravity.CENTER);
                // Converts the 16dp padding on every side to pixels.
                int padding = DialogUtils.dpToPx(16.0f);
                itemTextView.setPadding(padding, padding, padding, padding);

                RecyclerView.ViewHolder holder = new SearchViewHolder(itemTextView);
                // The cast always succeeds, because holder was just created as a SearchViewHolder.
                return (SearchViewHolder) holder;
            }

            @Override
            public int getItemCount() {
                return displayList == null ? 0 : displayList.size();
            }
        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setCallback(SearchCallback<T> callback) {
        this.callback = callback;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        // Before the view exists, only the field is stored, and initViews uses it later.
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setData(List<T> dataList) {
        sourceList = dataList;
        displayList.clear();
        displayList.addAll(dataList);
        // Before onCreateView the adapter is null. The data waits in displayList and appears once
        // initViews creates the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface SearchCallback<T> {
        void onItemSelected(T data);

        List<T> filterItems(List<T> sourceList, String filter);

        void bindItem(TextView itemTextView, T data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the same view with its
        // filter text and list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_search_surgery, container, false);
            initViews(rootView);
            // Runs after initViews, so searchTipIcon is assigned before the animation listener can
            // use it.
            startLoadingAnimation();
        }
        return rootView;
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemText;

        SearchViewHolder(TextView textView) {
            super(textView);
            this.itemText = textView;
            textView.setOnClickListener(view -> {
                // getAdapterPosition gives the tapped row's current index, which matches
                // displayList after any filtering.
                callback.onItemSelected(displayList.get(getAdapterPosition()));
                dismiss();
            });
        }
    }
}
