/*
 * Loads the focused patient's record (index 0 in RecordRepository) off the main thread and passes
 * it to the view together with lab and imaging totals. loadBaseInfo shows a waiting dialog and
 * runs loadData in an AsyncTask's background step, which fills the three result fields. Then, on
 * the main thread, it dismisses dialogs and calls showPatientInfo. AsyncTask orders onPostExecute
 * after the background step, so the fields are complete when they are read.
 */
package com.elviro.annetconsultation.activity.baseinfo;

import android.os.AsyncTask;

import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseInfoPresenter extends BasePresenter<BaseInfoView> {


    private PatientInfoBean patientInfo;
    /**
     * Taken from the view's context in loadBaseInfo and used only as the host for the waiting
     * dialog.
     */
    private BaseInfoActivity baseInfoActivity;
    private int lisCount = 0;
    private int pacsCount = 0;

    private void loadData(){
        patientInfo = RecordRepository.getInstance().getPatientInfo(0);
        lisCount = getLisCount();
        pacsCount = getPacsCount();
    }

    private int getPacsCount() {
        List<PacsSummaryBean> list = RecordRepository.getInstance().getPacsSummaries(0);
        // A null or empty list both give 0; otherwise the result is the number of imaging
        // summaries.
        if (list!= null && list.size() >= 1) {
            return list.size();
        }
        return 0;
    }


    /**
     * With CDS version 2.1 or higher, this sums list sizes over every entry of the repository's
     * time map, empty keys included. Older versions build a name-keyed map from raw lab data
     * (names, then groups by name, then by report time) and count only entries with a non-empty
     * key. For example, entries A with 3 items and "" with 2 items give 3 on the older path but 5
     * on the newer one.
     */
    private int getLisCount(){
        int lisCount = 0;
        // 2.1 及以上版本直接按指标轴统计
        if(SessionCache.getCdsVersion() >= 2.1){
            // 指标轴
            LinkedHashMap<String, List<LisTimeBean>> lisTimeMap = RecordRepository.getInstance().getLisTimeMap(0);
            for (Map.Entry<String, List<LisTimeBean>> entry : lisTimeMap.entrySet()) {
                int  size = entry.getValue().size();
                lisCount = lisCount+size;
            }
            LogUtils.logClassMessage(BaseInfoActivity.class,"BaseInfoActivity----"+lisCount);
            return lisCount;
        }
        List<LisDataBean> lisDataBeans = RecordRepository.getInstance().getLisData(0);

        // 相同类型的检查名
        List<String> typeExamineNames = RecordRepository.getInstance().getExamineNames(lisDataBeans);

        // 根据检查名分组 轴
        List<List<LisDataBean>> lisExamineNames = RecordRepository.getInstance().groupLisByName(typeExamineNames, lisDataBeans);

        // 根据时间轴
        List<List<List<LisDataBean>>> lisExamineTimes = RecordRepository.getInstance().groupByReportTime(lisExamineNames);

        // 指标轴
        LinkedHashMap<String, List<LisTimeBean>> lisExamineMap = RecordRepository.getInstance().buildLisTimeMap(typeExamineNames, lisExamineTimes);
        // A null map on the older path leaves the count at 0.
        if(lisExamineMap != null){
            for (Map.Entry<String, List<LisTimeBean>> entry : lisExamineMap.entrySet()) {
                if(!AppUtils.isEmpty(entry.getKey().toString())){
                    int  size = entry.getValue().size();
                    lisCount = lisCount+size;
                }
            }
        }
        return lisCount;

    }


    public void loadBaseInfo() {
        // The view's context must be a BaseInfoActivity for this cast to succeed.
        baseInfoActivity = (BaseInfoActivity) view.getContext();

        // AsyncTask runs onPreExecute on the calling thread before the background step, so the
        // waiting dialog is up before loadData starts; execute is meant to be called from the main
        // thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                DialogUtils.dismissDialogs();
                // If the presenter no longer holds a view, the results are dropped, but the
                // dialogs are dismissed first either way.
                if (view != null) {
                    view.showPatientInfo(patientInfo,lisCount,pacsCount);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtils.showWaiting(baseInfoActivity);
            }
        }.execute();
    }


}
