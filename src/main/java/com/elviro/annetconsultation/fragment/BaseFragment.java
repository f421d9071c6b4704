/*
 * Base fragment that remembers the Activity it was attached to, writes its concrete class name to
 * the log on resume and on pause, and passes permission results to PermissionHelper before the
 * framework's own handling.
 */
package com.elviro.annetconsultation.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.util2.LogUtils;

public class BaseFragment extends Fragment {
    /**
     * Stays null until onAttach runs, so getHostActivity returns null for a fragment that has not
     * been attached yet.
     */
    private Activity hostActivity;

    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // getClass never returns null, so this check always passes; the logged name is that of the
        // running subclass, not BaseFragment.
        if (BaseFragment.this.getClass() != null){
            LogUtils.logInfoMessage("onResumeFragment ---- "+BaseFragment.this.getClass().getName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper sees the result before the superclass does, so its handling runs first.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BaseFragment.this.getClass() != null){
            LogUtils.logInfoMessage("onResumeFragment ---- "+BaseFragment.this.getClass().getName());
        }
    }
}
