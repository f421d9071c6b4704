/*
 * Shows one patient's condition photos in a two-column grid. newInstance stores orgCode and
 * patientSno as arguments; onCreateView builds the views once, attaches a
 * ConditionPhotoPresenterImpl and asks it to load. The presenter answers through showPhotos, which
 * rebuilds photoList as ImageBeans for the adapter. Pull-to-refresh repeats the load, tapping a
 * photo opens ChatBigImgActivity with every URL and the tapped index, and onDestroy releases the
 * presenter so later callbacks are dropped.
 */
package com.elviro.annetconsultation.fragment.conditionphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.adapter.ImageListAdapter;
import com.elviro.annetconsultation.bean.ImageBean;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载病情照片
 */
public class ConditionPhotoFragment extends Fragment implements ConditionPhotoView {

    private View rootView;
    private RecycleEmptyView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Read from the arguments in onCreateView; the refresh listener reads these fields only when a
     * refresh happens, so by then they hold the argument values.
     */
    private String patientSno;
    private String orgCode;

    private final List<ImageBean> photoList = new ArrayList<>();
    private ImageListAdapter photoAdapter;
    private ConditionPhotoPresenter presenter;

    /**
     * The keys "orgCode" and "patientSno" must match the ones onCreateView reads back; keeping the
     * values in arguments lets them survive fragment recreation.
     */
    public static ConditionPhotoFragment newInstance(String orgCode, String patientSno) {

        Bundle args = new Bundle();
        args.putString("orgCode", orgCode);
        args.putString("patientSno", patientSno);
        ConditionPhotoFragment fragment = new ConditionPhotoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_show_photo);
        GridLayoutManager accountManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(accountManager);
        View emptyView = rootView.findViewById(R.id.ll_no_context);
        recyclerView.setEmptyView(emptyView);
        photoAdapter = new ImageListAdapter(getContext(), photoList);
        recyclerView.setAdapter(photoAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, lazy loading is turned off and the whole list is redrawn
                // so the visible items get their images; dragging or settling turns it back on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动时不加载图片
                    photoAdapter.setLazyLoad(false);
                    photoAdapter.notifyDataSetChanged();
                } else {
                    photoAdapter.setLazyLoad(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        photoAdapter.setClickListener(position -> {
            // The URL list is built from the whole photoList at click time, in the same order as
            // the grid, so the clicked position indexes the same photo in the viewer.
            ArrayList<String> chatImaUrls = new ArrayList<>();
            for (ImageBean message : photoList) {
                chatImaUrls.add(message.getUrl());
            }
            Intent intent = new Intent(getContext(), ChatBigImgActivity.class);
            Bundle bd = new Bundle();
            bd.putStringArrayList("imgUrl", chatImaUrls);
            bd.putInt("position", position);
            intent.putExtras(bd);
            startActivity(intent);
        });
        refreshLayout = rootView.findViewById(R.id.srl_refresh_photo);
        //设置刷新时动画的颜色
        refreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        refreshLayout.setOnRefreshListener(() -> {
            presenter.loadPhotos(orgCode, patientSno);
            // The load result does not end the spinner; this check stops it one second after the
            // pull if it is still spinning, whether or not the photos have arrived.
            refreshLayout.postDelayed(() -> {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        });
    }

    @Override
    public void showPhotos(ArrayList<PhotoModeAttachment> photos) {
        // Null and an empty list both leave photoList empty. Otherwise each attachment becomes an
        // ImageBean with an empty first argument and its URL, so three attachments give three
        // beans in the same order.
        photoList.clear();
        if (photos != null && photos.size() > 0) {
            for (PhotoModeAttachment photo : photos) {
                photoList.add(new ImageBean("", photo.getAttachmentUrl()));
            }
            photoAdapter.setImages(photoList);
            photoAdapter.notifyDataSetChanged();
        } else {
            photoAdapter.setImages(photoList);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views, presenter and the first load are set up only on the first call; later calls
        // return the same view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_condition_photo, container, false);
            presenter = new ConditionPhotoPresenterImpl();
            presenter.attachView(this);
            initViews(rootView);
            // Arguments are read after initViews but before the first load, which is the point
            // where they are needed.
            Bundle bundle = getArguments();
            if (bundle != null) {
                patientSno = bundle.getString("patientSno");
                orgCode = bundle.getString("orgCode");
            }
            presenter.loadPhotos(orgCode, patientSno);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing clears the presenter's view, so a request still in flight ends without
        // touching this fragment.
        presenter.release();
    }
}
