/*
 * Adds a ResultFragment with no view to an activity's or a fragment's FragmentManager, then starts
 * the activity from that fragment. register stores the request code and listener on the fragment
 * and commits it at once, so startActivityForResult can be called straight after. The fragment
 * answers one matching result: it drops its listener, removes itself, then calls the listener. The
 * listener lives in a plain field, so a recreated fragment has none.
 */
package com.elviro.annetconsultation.tools.result;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Starts activities for a result and hands the result to a listener instead of the caller's
 * onActivityResult, through a headless fragment added to the caller.
 */
public class ActivityResultHelper {

    public interface OnResultListener {
        void onResult(int requestCode, int resultCode, @Nullable Intent data);
    }

    /**
     * The fragment that receives the result; start the activity from it with requestCode.
     */
    public static class ResultFragment extends Fragment {
        private int requestCode;
        private OnResultListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A result with another request code is passed over. A null listener means a result
            // was already delivered.
            if (requestCode == this.requestCode && listener != null) {
                OnResultListener l = listener;
                // Clearing the listener before calling it makes any later result with the same
                // code do nothing.
                listener = null;
                if (getFragmentManager() != null) {
                    // commitAllowingStateLoss lets the removal go ahead even after the host has
                    // saved its state, which can happen while the started activity is in front.
                    getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                }
                l.onResult(requestCode, resultCode, data);
            }
        }
    }

    private static Fragment register(FragmentManager manager, int requestCode, OnResultListener listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.requestCode = requestCode;
        fragment.listener = listener;
        // commitNow attaches the fragment synchronously, so it is ready before
        // startActivityForResult is called on it. The tag includes the code; code 7 gives
        // ActivityResultHelper7.
        manager.beginTransaction().add(fragment, "ActivityResultHelper" + requestCode).commitNowAllowingStateLoss();
        return fragment;
    }

    public static Fragment register(FragmentActivity activity, int requestCode, OnResultListener listener) {
        return register(activity.getSupportFragmentManager(), requestCode, listener);
    }

    public static void startForResult(FragmentActivity activity, Intent intent, int requestCode, OnResultListener listener) {
        register(activity, requestCode, listener).startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, Intent intent, int requestCode, OnResultListener listener) {
        // The child FragmentManager keeps the helper fragment inside the calling fragment.
        register(fragment.getChildFragmentManager(), requestCode, listener).startActivityForResult(intent, requestCode);
    }
}
