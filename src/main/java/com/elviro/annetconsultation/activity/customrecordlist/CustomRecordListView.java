/*
 * Screen operations the record-list presenter calls: remove one row, show a full list, or report
 * that none could be loaded.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface CustomRecordListView extends ContextProvider {
    void removeRecord(int position);
    void showRecords(List<MedicalRecordBean> mInternalConsultations);
    void showEmpty(String msg);
}
