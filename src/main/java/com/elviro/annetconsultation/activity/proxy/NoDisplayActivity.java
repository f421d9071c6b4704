/*
 * Relays a launch to a real screen and closes itself without setting a layout. The event extra
 * picks the target. openAbnormalValue opens the abnormal-value search with the patient id taken
 * from the data extra, and openConsultationMessage opens the consultation notices. Any other
 * event, or a missing one, opens nothing.
 */
package com.elviro.annetconsultation.activity.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.abnormalvalue.SearchAbnormalValueActivity;
import com.elviro.annetconsultation.activity.consultationMessage.ConsultationMessageActivity;

/**
 * 不要显示的Activity 中转接，根据 intent 中的事件 打开 其实际的activity
 */

public class NoDisplayActivity extends Activity{
         @Override
            public void onCreate(Bundle savedInstanceState) {
                 super.onCreate(savedInstanceState);
                 Intent intent = getIntent();
                 String event = intent.getStringExtra(IntentKeys.eventKey);

                 // Calling equals on the constant lets a null event fall through both branches.
                 if(IntentKeys.openAbnormalValue.equals(event)){
                     String patientId = intent.getStringExtra(IntentKeys.dataKey);
                   //打开异常值
                     SearchAbnormalValueActivity.startWithInput(this,patientId);
                 }else if(IntentKeys.openConsultationMessage.equals(event)){
                    //打开会诊通知
                     ConsultationMessageActivity.start(this);
                 }

                // Runs on every path, so this activity closes right after forwarding.
                finish();
             }
}
