/*
 * Shows images in a two-column grid and opens a full viewer when one is tapped. newInstance stores
 * the source URL in the arguments. On its first onCreateView the fragment reads the URL, creates a
 * GaoPaiYiPresenter with itself as listener, builds the grid, and then asks the presenter to load.
 * The result arrives in onImageInfoLoaded, which refills imageList, the same list the adapter was
 * given. onDestroy releases the presenter so that later responses reach nobody.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.adapter.ImageListAdapter;
import com.elviro.annetconsultation.bean.ImageBean;
import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class GaoPaiYiFragment extends Fragment implements ImageListener {
    private View rootView;
    private RecycleEmptyView recyclerView;
    /**
     * Built once and cleared in place, so the adapter and the click handler always see the current
     * images.
     */
    private final List<ImageBean> imageList = new ArrayList<>();
    private ImageListAdapter imageAdapter;
    private GaoPaiYiPresenter presenter;
    private String imageUrl;

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayout emptyView = rootView.findViewById(R.id.ll_no_context);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        imageAdapter = new ImageListAdapter(getContext(), imageList);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While the grid moves the adapter is put in lazy-load mode. Once it settles, the
                // mode is cleared and every item is rebound.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    imageAdapter.setLazyLoad(false);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imageAdapter.setLazyLoad(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        imageAdapter.setClickListener(position -> {
            // Built from imageList on each tap in the same order as the grid, so the tapped
            // position indexes this list directly.
            ArrayList<String> imageUrlList = new ArrayList<>();
            for (ImageBean bean : imageList) {
                imageUrlList.add(bean.getUrl());
            }
            Intent intent = new Intent(getContext(), ChatBigImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imgUrl", imageUrlList);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }
    public static GaoPaiYiFragment newInstance(String imageUrl) {
        GaoPaiYiFragment fragment = new GaoPaiYiFragment();
        Bundle args = new Bundle();
        // The same key is read back in onCreateView.
        args.putString("gaoPaiYiUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onImageInfoLoaded(LisImageBean rsp) {
        // Cleared on every path, so a null or empty response leaves an empty grid. For example, a
        // response with three URLs fills three cells, and a later null response empties them all.
        imageList.clear();
        if (rsp == null) {
            imageAdapter.setImages(imageList);
            imageAdapter.notifyDataSetChanged();
        } else {
            ArrayList<String> imageUrlList = rsp.getAllImageUrl();
            if (imageUrlList != null && imageUrlList.size() > 0) {
                for (String url : imageUrlList) {
                    ImageBean imageBean = new ImageBean("", url);
                    imageList.add(imageBean);
                }
                imageAdapter.setImages(imageList);
                imageAdapter.notifyDataSetChanged();
            } else {
                imageAdapter.setImages(imageList);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cached root view means the presenter is created and the load is started only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gao_pai_yi, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                imageUrl = bundle.getString("gaoPaiYiUrl");
            }
            presenter = new GaoPaiYiPresenter();
            presenter.setListener(this);
            initRecyclerView(rootView);
            // Runs after initRecyclerView because, with an empty URL, the presenter calls back at
            // once and the callback uses imageAdapter.
            presenter.loadImageInfo(imageUrl);
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // release clears the presenter's listener, so a request still in flight no longer
            // calls this fragment.
            presenter.release();
        }
    }
}
