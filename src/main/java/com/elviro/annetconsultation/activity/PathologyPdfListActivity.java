/*
 * Lists pathology reports passed in as a serializable list and opens the chosen one in
 * PDFShowActivity. The adapter is an anonymous BaseRecycleAdapter whose instance initializer
 * registers the row click. Each row shows exam item and part, the pathology number and the exam
 * time. start() is the entry point that packs the list into the "PathologyPdfList" extra that
 * initViews reads.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.bean.PathologyPdfListItem;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listing of pathology PDF reports
 *
 */
public class PathologyPdfListActivity extends AppCompatActivity {

    private final BaseRecycleAdapter<PathologyPdfListItem> itemAdapter = new BaseRecycleAdapter<PathologyPdfListItem>(R.layout.item_pathology_pdf_list) {
        {
            // Uses the same "item + ideographic space + part" text as the row for the viewer
            // title, with the row's IMAGEPATH as the file location.
            setOnItemClickListener(position -> {
                final PathologyPdfListItem item = getData().get(position);
                String title = item.getFEXAM_ITEM() + "　" + item.getFEXAM_PART();
                PDFShowActivity.start(PathologyPdfListActivity.this, item.getIMAGEPATH(), title, true);
            });
        }

        @Override
        public void convert(RecyclerView.ViewHolder holder, PathologyPdfListItem itemData, int position) {
            ViewHolderHelper helper = ViewHolderHelper.from(holder);
            helper.setText(R.id.tv_fexam_item, itemData.getFEXAM_ITEM() + "　" + itemData.getFEXAM_PART());
            helper.setText(R.id.tv_fexam_part, "细胞病理号: " + itemData.getFEXAMID());
            helper.setText(R.id.tv_fexam_time, itemData.getFEXAM_TIME());
        }
    };

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        RecyclerView rvInspectionList = (RecyclerView) findViewById(R.id.rv_pathology_pdf_list);
        rvInspectionList.setAdapter(itemAdapter);
        rvInspectionList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        if (getIntent() != null) {
            // The extra is read back by the key used in start(), so both must stay the same.
            itemAdapter.setData((List<PathologyPdfListItem>) getIntent().getSerializableExtra("PathologyPdfList"));
        }
    }

    public static void start(Context context, ArrayList<PathologyPdfListItem> pathologyList) {
        // Uses an anonymous Intent subclass whose initializer adds the extra; the list must be an
        // ArrayList so it is serializable.
        Intent intent = new Intent(context, PathologyPdfListActivity.class) {{
            putExtra("PathologyPdfList", pathologyList);
        }};
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pathology_pdf_list);

        initViews();
    }
}
