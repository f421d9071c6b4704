/*
 * Shows a row of modality tabs and, for the selected tab, the list of department kinds fetched
 * from a server. onCreate fills the tabs, builds the views, makes the first tab current and loads
 * its kinds. A tab tap changes currentModality and reloads. Each reply is checked against
 * currentModality, so only the latest tab's answer updates pacsKinds, which backs the kind list.
 * Picking a kind opens PacsModeList with the modality and kind. If that screen returns RESULT_OK,
 * its data is passed back and this screen closes too.
 */
package com.elviro.annetconsultation.activity.pacsreport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.PacsModeList;
import com.elviro.annetconsultation.adapter.CustomRecordTabAdapter;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PacsReportActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, View.OnClickListener, AdapterView.OnItemClickListener {

    private HorizontalListView topTabList;
    private CustomRecordTabAdapter topTabAdapter;

    /**
     * Alias of this activity, passed wherever a Context is needed and cast to BaseActivity_ for
     * the waiting dialog.
     */
    private final Context context = this;
    private final ArrayList<String> modalityTabs = new ArrayList<>();
    /**
     * Backing list for kindAdapter. The request callbacks replace its contents and then notify.
     */
    private final ArrayList<String> pacsKinds = new ArrayList<>();
    private ListView typeListView;
    private ArrayAdapter<String> kindAdapter = null;
    /**
     * Modality whose kinds should be on screen. Replies for any other modality are dropped.
     */
    private String currentModality = "";

    /**
     * Each label is sent, URL-encoded, as the modality query value. Index 0 is the tab selected
     * and loaded at start.
     */
    private void fillModalityTabs() {

        modalityTabs.add("MR");
        modalityTabs.add("DR");
        modalityTabs.add("PA");
        modalityTabs.add("GS");
        modalityTabs.add("PET");
        modalityTabs.add("CT");
        modalityTabs.add("us.a");
        modalityTabs.add("ECT");
        modalityTabs.add("X线");
        modalityTabs.add("MB");
        modalityTabs.add("CR");
        modalityTabs.add("RF");
        modalityTabs.add("ICT");
        modalityTabs.add("MG");
        modalityTabs.add("us");
        modalityTabs.add("us1");
        modalityTabs.add("us2");
    }


    /**
     * Must run after fillModalityTabs, because the tab adapter is built over modalityTabs and
     * selects index 0 only if the list has entries.
     */
    private void setupViews(){

        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);

        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);

        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.pacs_report_mode));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backImage.setOnClickListener(this);

        topTabList = (HorizontalListView) findViewById(R.id.hlv_top_tab);
        // Both lists share this activity as their click listener, and onItemClick tells them apart
        // by the parent view.
        topTabList.setOnItemClickListener(this);

        typeListView = (ListView) findViewById(R.id.lv_pacs_type);
        typeListView.setOnItemClickListener(this);

        if (topTabAdapter== null){
            topTabAdapter = new CustomRecordTabAdapter(context, modalityTabs, R.layout.item_custom_record_top_tab);
            topTabList.setAdapter(topTabAdapter);
            if (modalityTabs.size() != 0) {
                topTabAdapter.setSelectedPosition(0);
            }
        }

        // Wraps pacsKinds so the callbacks in loadKindsByModality can refill it in place and
        // notify.
        kindAdapter = new ArrayAdapter<String>(context, R.layout.view_text_list_view, pacsKinds);
        typeListView.setAdapter(kindAdapter);

    }

    /**
     * The modality is captured by both callbacks and compared with currentModality when the reply
     * arrives, so callers set currentModality before calling.
     */
    public void loadKindsByModality(String modality) {

        DialogUtils.showWaiting((BaseActivity_)context);

        if (AppUtils.isEmpty(modality)){
            return;
        }

        String url;
        // Uri.encode percent-encodes the label, so non-ASCII labels such as X线 become valid query
        // text.
        url = "http://203.0.113.10:8080/v1/pan/findDeptByModality?modality=" + Uri.encode(modality);

        // Responses for a tab that is no longer current are ignored. Every other outcome dismisses
        // the waiting dialog and clears pacsKinds. This keeps kinds from the previous tab from
        // showing for the new one.
        VolleyRequestManager.getInstance().get(url,
                object -> {
                    // Example: tapping MR and then CT quickly makes currentModality CT, so a late
                    // MR reply returns here without touching the dialog or the list.
                    if (!modality.equals(currentModality)) return;
                    DialogUtils.dismissDialogs();
                    // The token subclass keeps the generic type at runtime, which a class literal
                    // cannot do because of erasure, so the data parses as a list of strings.
                    final Type type = new PacsDeptListTypeToken(this).getType();
                    ResponseMessage<List<String>> responseMessage = JsonBeanUtils.parseResponseMessage(object, type);
                    // Success needs both the code OK and the message success. Anything else shows
                    // a no-data toast and empties the list.
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        List<String> kindList = responseMessage.getData();
                        pacsKinds.clear();
                        // An empty data list still leaves pacsKinds cleared and the view redrawn.
                        if (kindList.size() > 0) {
                            pacsKinds.addAll(kindList);
                        }
                        kindAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast("无数据");
                        pacsKinds.clear();
                        kindAdapter.notifyDataSetChanged();
                    }
                },
                t ->{
                    if (!modality.equals(currentModality)) return;
                    DialogUtils.dismissDialogs();
                    // Network errors are only logged. The user sees the list emptied.
                    LogUtils.parseVolleyError(PacsReportActivity.class, t);
                    pacsKinds.clear();
                    kindAdapter.notifyDataSetChanged();
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the screen started with request code 1 closes this one.
        // Its data is forwarded when present; otherwise no result is set here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The back icon and the right header text both just close the screen.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;

            case R.id.tv_basehead_right_text:

                finish();

                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pacs_peport_activity);
        fillModalityTabs();
        setupViews();
        // Index 0 matches the tab that setupViews marks as selected.
        currentModality = modalityTabs.get(0);
        loadKindsByModality(currentModality);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (typeListView == parent) {
            String pacsKindType = pacsKinds.get(position);
            Intent intent = new Intent(PacsReportActivity.this, PacsModeList.class);
            // pacsType carries the modality label and pacsKindType the picked kind. Request code 1
            // is what onActivityResult checks.
            intent.putExtra("pacsType", currentModality);
            intent.putExtra("pacsKindType", pacsKindType);
            startActivityForResult(intent, 1);
        } else if (topTabList == parent) {
            // currentModality is set before the request, so the new tab's reply passes the check
            // and older replies are dropped.
            currentModality = modalityTabs.get(position);
            topTabAdapter.setSelectedPosition(position);
            topTabList.clearFocus();
            topTabList.requestFocusFromTouch();
            loadKindsByModality(currentModality);
        }
    }
}
