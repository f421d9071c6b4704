/*
 * Shows the patient list for the hospital currently selected in SelectedHospitalCache, with the
 * list itself loaded and drawn by the presenter. onCreate snapshots the selected hospital and its
 * focus patient, has the presenter bind views and load the list, then registers on EventBus. VPN
 * outcomes reach the activity through onActivityResult, which forwards them to VpnLoginManager,
 * and as StateHolder events, where a true result makes the presenter reconnect. A result for
 * request code 200 that carries data is passed back unchanged as this activity's own result. On
 * finish, if the cache now holds a different hospital with no focus patient, the snapshot is
 * restored and the saved patient is posted on EventBus.
 */
package com.elviro.annetconsultation.activity.patientlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.engine.payload.StateHolder;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 患者列表界面
 */

public class PatientListActivity extends MVPBaseActivity<PatientListView, PatientListPresenter> implements PatientListView{

    /**
     * Hospital selected when the screen opened; finish compares the cache against it to decide
     * whether to restore it.
     */
    private NewHospitalBean hospital;
    /**
     * Focus patient captured together with the hospital; it is reposted only when the hospital is
     * restored.
     */
    private PatientBean patient;

    @Override
    public void finish() {
        if (hospital != null) {
            NewHospitalBean newSelectedHospital = SelectedHospitalCache.getSelectedHospital();
            // Restores only when the cache holds a hospital that is not equal to the snapshot and
            // has no focus patient; a null cache or the same hospital leaves the cache untouched.
            if (newSelectedHospital != null && !hospital.equals(newSelectedHospital) && newSelectedHospital.getFocusPatient() == null) {
                SelectedHospitalCache.setSelectedHospital(hospital);
                if (patient != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PATIENT", patient);
                    bundle.putBoolean("isAssociated", true);
                    // Subscribers receive the patient under "PATIENT" with "isAssociated" set to
                    // true, wrapped in a FlaggedValue.
                    EventBus.getDefault().post(new FlaggedValue(bundle));
                }
            }
        }
        // Runs on every path, after any restore, so the cache is settled before the activity
        // closes.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called before the null check so VpnLoginManager sees every result, including results
        // that carry no data.
        VpnLoginManager.getInstance().onActivityResult(requestCode, resultCode);
        if (data == null) {
            return;
        }
        // Copies the selected patient and hospital under the same keys and returns them with
        // result code 200; finish then also applies the restore logic above.
        if (requestCode == 200) {
            Intent intent = new Intent(PatientListActivity.this, ChatActivity.class);
            intent.putExtra("selectPatient", data.getSerializableExtra("selectPatient"));
            intent.putExtra("hospital", data.getSerializableExtra("hospital"));
            setResult(200, intent);
            finish();
        }
    }

// 注册eventBus
    private void registerEventBus() {
        // Needed for onVPNCallBack to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 创建，初始化view
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfoMessage("进入患者列表界面");
        setContentView(R.layout.activity_patients);

        hospital = SelectedHospitalCache.getSelectedHospital();
        patient = SelectedHospitalCache.getFocusPatient();

        presenter.bindViews();
        presenter.loadPatientList();
        registerEventBus();
    }

    /**
     * 销毁各种监听接口
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.dismissAllPopups();
    }

    /**
     * Delivered on the main thread, so the presenter can update views directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(StateHolder stateHolder) {
        Object value = stateHolder.getValue();
        // A non-Boolean payload is only logged; false is logged but triggers no reconnect.
        if (value instanceof Boolean) {
            boolean responseResult = (boolean) value;
            LogUtils.logInfoMessage("VPN连接：" + (responseResult ? "成功！" : "失败！"));
            if (responseResult) {
                presenter.reconnectHospital();
            }
        } else {
            LogUtils.logInfoMessage("VPN回调参数类型错误！");
        }
    }

}
