/*
 * Shows a consultation's electronic medical record entries as plain text in a scrolling view,
 * built only once for each fragment instance. onCreateView reads the arguments into a mode flag
 * and a Consultation, then starts a background load. In same-screen mode with a consultation
 * present, the task first calls CdsService and then reads the list from RecordRepository. The
 * UI-thread callback closes any open dialogs and writes each entry's date and content into the
 * text view.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;

import java.util.List;

/**
 * 会诊病历（CDS 1.0）：按时间列出电子病历内容
 */
public class HoloMedicalEmrFragment extends ConsultationMedicalBaseFragment {
    private View rootView;
    private TextView contentView;
    /**
     * Only ever 0 or 1 once arguments are read, and it picks both the CdsService call and the
     * repository list.
     */
    private int consultationMode = 0;
    private Consultation consultation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view makes a re-created view reuse the old one, so the record load runs once
        // per instance.
        if (rootView == null) {
            ScrollView scrollView = new ScrollView(inflater.getContext());
            contentView = new TextView(inflater.getContext());
            scrollView.addView(contentView);
            rootView = scrollView;
            Bundle extras = getArguments();
            if (extras != null) {
                // Any positive SAMESCREENMODE maps to 1 (for example 2 becomes 1), while a
                // missing, zero or negative value gives 0.
                consultationMode = extras.getInt("SAMESCREENMODE", 0) > 0 ? 1 : 0;
                consultation = (Consultation) extras.getSerializable("consultation");
            }
            loadEmr();
        }
        return rootView;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadEmr() {
        new AsyncTask<Void, Void, List<EmrBean>>() {
            @Override
            protected List<EmrBean> doInBackground(Void... voids) {
                // Both checks must pass, and the return value of this call is not used; the
                // repository read below runs in every mode.
                if (consultationMode == 1 && consultation != null) {
                    CdsService.getInstance().getEmrRecords(AppUtils.parseIntSafe(consultation.getPatientSnoType()), "", 1);
                }
                return RecordRepository.getInstance().getEmrList(consultationMode, "-1");
            }

            @Override
            protected void onPostExecute(List<EmrBean> emrBeans) {
                // Dialogs are closed before the result is checked, so an empty load closes them
                // too.
                DialogUtils.dismissDialogs();
                // A null list and an empty list both show the same placeholder text.
                if (emrBeans == null || emrBeans.isEmpty()) {
                    contentView.setText("暂无数据");
                    return;
                }
                StringBuilder builder = new StringBuilder();
                for (EmrBean bean : emrBeans) {
                    // Each entry adds a date line, its content and a blank line, so two entries
                    // give "d1\nc1\n\nd2\nc2\n\n".
                    builder.append(bean.getFrecord_date()).append('\n')
                            .append(bean.getFemr_content()).append("\n\n");
                }
                contentView.setText(builder.toString());
            }
        }.execute();
    }
}
