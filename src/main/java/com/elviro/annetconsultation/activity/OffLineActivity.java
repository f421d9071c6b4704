/*
 * Holds the app behind a choice between exiting and logging in again, after wiping local login
 * data. A click on either button first clears the stored password and login state, the account
 * database, and the selected-hospital and session caches. It then logs out of IM and VPN before
 * branching on the button. Key-up events, Back included, cannot leave it.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.tencent.ImSessionManager;
import com.elviro.annetconsultation.util.SharedPrefs;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

public class OffLineActivity extends BaseActivity implements View.OnClickListener {
    private Button exitButton;
    private Button reloginButton;
    /**
     * Bound to the user_info file in onCreate; onClick writes to it, so it must be set up first.
     */
    SharedPrefs preferenceStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_line);
        exitButton = findViewById(R.id.exit_bt);
        reloginButton = findViewById(R.id.relogin_bt);
        exitButton.setOnClickListener(this);
        reloginButton.setOnClickListener(this);
        preferenceStore = SharedPrefs.getInstance();
        preferenceStore.init(this, "user_info");
    }

    //屏挡Back键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up returns true, not only Back, so all key-up events are consumed here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // This cleanup runs before the button is checked, so both buttons clear the same data.
        preferenceStore.putString("password", "");
        preferenceStore.putBoolean("login_state", false);
        AccountManager.getInstance().getDatabase().clear();
        SelectedHospitalCache.clearSelectedHospital();
        SessionCache.clear();
        try {
            ImSessionManager instance = ImSessionManager.getInstance();
            // IM logout is skipped when no session manager instance exists.
            if (instance != null) {
                instance.logout();

            }
            VpnLoginManager.getInstance().logout();
            switch (view.getId()) {
                case R.id.exit_bt:
                    // Exit starts the VPN monitor, which finishes every activity, this one included.
                    CCPApplication.getInstance().startVpnMonitor();
                    break;
                case R.id.relogin_bt:
                    // The whole activity stack is finished before LoginActivity starts, so login
                    // opens with no earlier screens beneath it.
                    ActivityStack.getInstance().finishAll();
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception in either logout skips the navigation, leaving this screen up with the
            // local data already cleared.
            LogUtils.logExceptionMessage(e);
        }
    }
}
