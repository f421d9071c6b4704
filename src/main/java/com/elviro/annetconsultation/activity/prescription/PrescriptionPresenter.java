/*
 * Fetches doctor advice for a care type off the main thread and reports the resulting
 * prescriptions to a PrescriptionView. loadPrescriptions starts one PrescriptionTask per call. The
 * task calls CdsService in the background, then on the main thread reads the list from
 * RecordRepository when the result code is 0 and passes it on, or passes null otherwise.
 */
package com.elviro.annetconsultation.activity.prescription;

import android.os.AsyncTask;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.lang.ref.WeakReference;
import java.util.List;

public class PrescriptionPresenter extends BasePresenter<PrescriptionView> {
    public void loadPrescriptions(int careType) {
        new PrescriptionTask(view).execute(careType);
    }

    /**
     * Static and holding the view only weakly, so a pending request does not keep a closed screen
     * alive; if the view is gone, the result is dropped.
     */
    private static class PrescriptionTask extends AsyncTask<Integer, Void, CDSRequestResult> {

        WeakReference<PrescriptionView> viewRef;

        PrescriptionTask(PrescriptionView view) {
            viewRef = new WeakReference<PrescriptionView>(view);
        }

        @Override
        protected CDSRequestResult doInBackground(Integer... integers) {
            return CdsService.getInstance().getDoctorAdvice(integers[0], "", 0);
        }

        @Override
        protected void onPostExecute(CDSRequestResult result) {
            List<Prescription> prescriptions = null;
            if (result.getCode() == 0) {
                prescriptions = RecordRepository.getInstance().getPrescriptions(0);
            }
            PrescriptionView view = viewRef.get();
            if (view != null) {
                view.onPrescriptionsLoaded(prescriptions);
            }
        }
    }
}
