/*
 * Lifecycle contract for the medical-history presenter: attach a view, load every record section,
 * cancel queued loads, then detach.
 */
package com.elviro.annetconsultation.fragment.medicalhistory;

interface MedicalHistoryPresenter {

    /**
     * 取消MedicalHistoryView
     */
    void detachView();

    /**
     * 初始化数据：切换长连接、遍历加载数据
     */
    void loadAllData();

    /**
     * 绑定MedicalHistoryView
     */
    void attachView(MedicalHistoryView medicalHistoryFragment);

    /**
     * 取消Handler中的加载任务
     */
    void cancelTasks();
}
