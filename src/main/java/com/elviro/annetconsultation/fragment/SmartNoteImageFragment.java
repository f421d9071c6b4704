/*
 * Fragment that only inflates its tab layout and keeps the host activity as its context; it holds
 * no data and adds no other behaviour.
 */
package com.elviro.annetconsultation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.yxys.R;

/**
 * 智能笔记图片页
 */
public class SmartNoteImageFragment extends BaseFragment {
    private View rootView;
    private Context context;

    private void initContext() {
        context = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_smart_note_image, container, false);
        // Context is captured here too because onCreateView runs before onActivityCreated.
        initContext();
        return rootView;
    }
}
