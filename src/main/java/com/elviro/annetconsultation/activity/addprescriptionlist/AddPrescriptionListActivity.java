/*
 * Builds a list of medical orders on screen. The add button opens either the single-item search or
 * the group picker, depending on startActivityTypeKey. Each result under request code 100 is
 * appended both to orders and to the list adapter.
 */
package com.elviro.annetconsultation.activity.addprescriptionlist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.prescriptiongroup.PrescriptionGroupActivity;
import com.elviro.annetconsultation.activity.searchprescriptiontype.SearchPrescriptionTypeActivity;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 处方列表：逐项添加（SearchPrescriptionTypeActivity）或按组合处方添加（"startActivityTypeKey" 为1）
 */
public class AddPrescriptionListActivity extends BaseActivity {
    private final ArrayList<MedicalOrder> orders = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1, including a missing extra (default 0), means single-item mode.
        boolean groupMode = getIntent().getIntExtra("startActivityTypeKey", 0) == 1;
        setContentView(R.layout.activity_add_prescription_list);
        Button addButton = findViewById(R.id.btn_add_prescription);
        addButton.setText(groupMode ? R.string.select_group_prescription : R.string.add_prescription_item);
        addButton.setOnClickListener(v -> {
            Intent intent;
            if (groupMode) {
                intent = new Intent(this, PrescriptionGroupActivity.class);
            } else {
                intent = new Intent(this, SearchPrescriptionTypeActivity.class);
                // Only the single-item search receives the orders collected so far, under
                // PRESCRIPTION_LIST_KEY; the group picker gets no extras.
                intent.putExtra("PRESCRIPTION_LIST_KEY", orders);
            }
            startActivityForResult(intent, 100);
        });
        ListView listView = findViewById(R.id.lv_add_prescription);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancelled picks and null Intents are ignored.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // prescriptionKey may hold one MedicalOrder or a List; list elements that are not
        // MedicalOrder are skipped, and any other type adds nothing.
        Serializable result = data.getSerializableExtra("prescriptionKey");
        if (result instanceof MedicalOrder) {
            addOrder((MedicalOrder) result);
        } else if (result instanceof List) {
            for (Object order : (List<?>) result) {
                if (order instanceof MedicalOrder) {
                    addOrder((MedicalOrder) order);
                }
            }
        }
    }

    private void addOrder(MedicalOrder order) {
        orders.add(order);
        // orders and the adapter grow together so row N shows order N; an order without recipe
        // detail still adds an empty row, which keeps them aligned.
        adapter.add(order.getMetOrdRecipeDetail() == null ? "" : order.getMetOrdRecipeDetail().getItem_name());
    }
}
