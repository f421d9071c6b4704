/*
 * Handles the answer to the record-audio permission request: when granted it creates a voice
 * recognizer bound to the report activity and shows its dialog, and when denied it only shows a
 * toast.
 */
package com.elviro.annetconsultation.activity.writeconsultantionreport;

import com.elviro.annetconsultation.engine.VoiceRecognizer;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.util2.ToastUtils;

class RecordAudioPermissionListener implements PermissionCallback {
    final WriteConsultationReportActivity activity;

    RecordAudioPermissionListener(WriteConsultationReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        VoiceRecognizer recognizer = new VoiceRecognizer(activity);
        recognizer.createRecognizer(true);
        recognizer.showDialog();
    }

    @Override
    public void onDenied() {
        ToastUtils.show("无录音权限");
    }
}
