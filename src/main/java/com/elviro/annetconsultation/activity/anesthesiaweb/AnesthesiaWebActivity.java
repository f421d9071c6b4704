/*
 * Lists medical files fetched through CdsService and opens PDF files in a viewer screen. onCreate
 * sets up the title bar and list, then loadFileList fetches and parses the file list on a new
 * thread and copies it into fileList on the UI thread. The list shows the ll_no_context layout
 * while fileList is empty, and a tap on a file of path type 2 starts PDFActivity with the patient
 * number, file link and file name.
 */
package com.elviro.annetconsultation.activity.anesthesiaweb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.adapter.MedicalFileAdapter;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class AnesthesiaWebActivity extends MVPBaseActivity implements ContextProvider, AdapterView.OnItemClickListener {

    private MedicalFileAdapter adapter;
    private final List<MedicalFileBean> fileList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anesthesia_web);
        initView();
        loadFileList();
    }

    private void loadFileList() {
        // The fetch and XML parse run off the main thread; only the list update and adapter notify
        // run back on it.
        new Thread(() -> {
            List<MedicalFileBean> medicalFileList = XmlBeanParser.parseMedicalFiles(
                    CdsService.getInstance().getPatientMedicalFileList(0).getData());
            runOnUiThread(() -> {
                // A null or empty result keeps whatever list was shown before, which at first is
                // empty, so the empty view stays visible.
                if (medicalFileList != null && medicalFileList.size() > 0) {
                    fileList.clear();
                    fileList.addAll(medicalFileList);
                    adapter.notifyDataSetChanged();
                }
            });
        }).start();
    }

    private void initView() {
        initTitleBar();
        view.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleView, AppUtils.getStringById(R.string.anesthesia_title));
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));
        backButton.setOnClickListener(view -> finish());

        LinearLayout noContextLayout = (LinearLayout) findViewById(R.id.ll_no_context);
        ListView listView = (ListView) findViewById(R.id.lv_anesthesia_file_list);
        listView.setEmptyView(noContextLayout);
        // The adapter is made and attached only once, around fileList itself, so later changes to
        // fileList just need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new MedicalFileAdapter(this, fileList, R.layout.item_anesthesia_file);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MedicalFileBean medicalFile = fileList.get(position);
        // Null entries and files of path type 1 are ignored; any other type except 2 also falls
        // through without action.
        if (medicalFile == null || "1".equals(medicalFile.getFilePathType())) {
            return;
        }

        // only files of path type "2" are opened, as PDF
        if ("2".equals(medicalFile.getFilePathType())) {
            Intent intent = new Intent(this, PDFActivity.class);
            intent.putExtra("PATIENTSNO", SelectedHospitalCache.getFocusPatientSno());
            intent.putExtra("fileLink", medicalFile.getFilePath());
            intent.putExtra("fileName", medicalFile.getFileOnlyName());
            startActivity(intent);
        }
    }
}
