/*
 * Shows the image tab of the smart note screen by inflating its layout and holding the root view
 * and host activity; the activity is read when the view is created and again once the activity is
 * created.
 */
package com.elviro.annetconsultation.fragment.smartnote.image;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.fragment.BaseFragment;
import com.elviro.annetconsultation.yxys.R;

public class SmartNoteImageFragment extends BaseFragment {

    private View rootView;
    private Context activity;

    private void bindActivity() {
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the returned view is attached to the container by the fragment
        // manager instead of here.
        rootView = inflater.inflate(R.layout.tab_smart_note_image, container, false);
        bindActivity();
        return rootView;
    }
}
