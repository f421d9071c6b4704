package com.elviro.annetconsultation.adapter;

/**
 * 通知刷新数据
 */
class DataSetChangedRunnable implements Runnable {
    /**
     * Calls notifyDataSetChanged on the adapter passed as holder when run.
     */
    final AttachmentVoiceAdapter adapter;

    DataSetChangedRunnable(ConsultationOpinionAdapter finalCursor, AttachmentVoiceAdapter holder) {
        this.adapter = holder;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
