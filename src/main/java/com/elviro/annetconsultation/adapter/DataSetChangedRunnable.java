package com.elviro.annetconsultation.adapter;

/**
 * 通知刷新数据
 */
class DataSetChangedRunnable implements Runnable {
    /**
     * Calls notifyDataSetChanged on the adapter passed as voiceAdapter when run.
     */
    final AttachmentVoiceAdapter adapter;

    DataSetChangedRunnable(ConsultationOpinionAdapter consultationOpinionAdapter, AttachmentVoiceAdapter voiceAdapter) {
        this.adapter = voiceAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
