/*
 * Finds a patient by document type and number, then opens AppointmentInHospitalActivity for the
 * chosen one. The confirm button posts a getUserInfo query with the spinner's card-type code and
 * the typed number, and UserInfoCallback fills patientFirs, which the list adapter shows. Tapping
 * a row posts getOPVisitPatientInfo for that patient's HIS id and the doctor id received under
 * "mDoc". If that reply parses, this screen finishes and the next one starts with the patient's
 * details as extras.
 */
package com.elviro.annetconsultation.activity.hisInHospital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.elviro.annetconsultation.adapter.SubscribePatientAdapter;
import com.elviro.annetconsultation.bean.appointment.PatientBasicBean;
import com.elviro.annetconsultation.bean.appointment.PatientFirBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class SubscribeActivity extends AppCompatActivity {

    /**
     * Shared with UserInfoCallback, which replaces its contents on the UI thread. Row positions in
     * the list view index directly into this list.
     */
    final List<PatientFirBean> patientFirs = new ArrayList<>();
    private ListView patientListView;
    SubscribePatientAdapter adapter = null;
    private EditText inputText;
    private Spinner typeSpinner;
    private Button confirmButton;
    private LinearLayout emptyView;
    Editable cardNumber;
    /**
     * The spinner code sent as userCardType. It starts at "0", which matches the first spinner
     * label, and changes on each selection.
     */
    String cardType = "0";
    /**
     * userName and userGender are sent as the userName and userGender elements of getUserInfo, and
     * both start empty.
     */
    String userName = "";
    String userGender = "";
    PatientBasicBean patientBasic = new PatientBasicBean();
    /**
     * Read from the "mDoc" string extra in onCreate and forwarded in both the visit query and the
     * next screen's intent.
     */
    private String doctorId;

    private void initViews() {
        inputText = (EditText) findViewById(R.id.et_input);
        patientListView = (ListView) findViewById(R.id.lv_patients);
        emptyView = (LinearLayout) findViewById(R.id.ll_department_list_no_context_view);
        patientListView.setEmptyView(emptyView);
        patientListView.setItemsCanFocus(true);
        // The bean is looked up by row position. "F" maps to 女 and every other gender value to 男;
        // a null gender throws here.
        patientListView.setOnItemClickListener((parent, view, position, id) -> {

            PatientFirBean bean = patientFirs.get(position);

            String idCard = bean.getUserHISPatientID();
            String mobile = bean.getUserMobile();
            String name = bean.getUserName();
            String gender = bean.getUserGender().equals("F")?"女":"男";
            String num = bean.getUserIdCard();

            // Mind the argument order: the HIS patient id is passed as idCard and the ID-card
            // number as num.
            subscribePatient(idCard,name,num,mobile,gender);

        });
        // The adapter renders patientFirs directly, so UserInfoCallback only has to refill that
        // list and notify.
        adapter = new SubscribePatientAdapter(patientFirs, this);
        patientListView.setAdapter(adapter);


        confirmButton = (Button) findViewById(R.id.tv_yes);
        confirmButton.setOnClickListener(v->{
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType xml = MediaType.parse("text/xml");
            String patientCard = patientBasic.getPatientCard();
            // Read when the button is clicked. String.valueOf on the Editable gives the typed
            // text, which htmlEncode escapes below.
            cardNumber = inputText.getText();

            // the typed card number is escaped before it goes into the SOAP body
            RequestBody body = RequestBody.create(xml, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
                    " xmlns:pku=\"http://www.pku-hit.com/\">" +
                    "<soapenv:Header/>" +
                    "<soapenv:Body>" +
                    "<pku:getUserInfo>" +
                    "<pku:userCardType>"+cardType+"</pku:userCardType>" +
                    "<pku:userCardId>"+TextUtils.htmlEncode(String.valueOf(cardNumber))+"</pku:userCardId>" +
                    "<pku:userName>"+userName+"</pku:userName>" +
                    "<pku:userGender>"+userGender+"</pku:userGender>" +
                    "</pku:getUserInfo>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>");
            // Same endpoint as the other queries. UserInfoCallback dismisses the waiting dialog
            // shown next.
            Request request = new Request.Builder()
                    .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                    .method("POST", body)
                    .addHeader("Content-Type", "text/xml")
                    .build();
            Call call = client.newCall(request);
            DialogUtils.showWaiting(SubscribeActivity.this);

            call.enqueue(new UserInfoCallback(this));

            // This is the SubscribePatientAdapter field: the local ArrayAdapter also named adapter
            // is declared further down and is not in scope here. The notify runs at once, before
            // the reply arrives.
            adapter.notifyDataSetChanged();
        });
        typeSpinner=(Spinner)findViewById(R.id.spinner_type);
        // Each label's index in this array equals the card-type code chosen for it below. For
        // example, 护照 at index 12 yields "12".
        String[] type = {"身份证号","诊疗卡号","市民卡号","医保卡号","监护人身份证号","患者电话","医疗证号","HIS系统患者ID","健康卡","康众卡","回乡证","台胞证","护照","电子健康码"};
        // This local shadows the adapter field for the rest of initViews.
        ArrayAdapter<String> adapter =new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,type);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId){
                //使用spinner组件的getItemAtPostion()方法获取下拉列表项。
                String value=parent.getItemAtPosition(position).toString();
                // Codes are matched on the label text rather than the position. A selected label
                // that is missing from this chain leaves cardType unchanged.
                if("身份证号".equals(value)){
                    cardType="0";
                }else if("诊疗卡号".equals(value)){
                    cardType="1";
                }else if("市民卡号".equals(value)){
                    cardType="2";
                }else if("医保卡号".equals(value)){
                    cardType="3";
                }else if("监护人身份证号".equals(value)){
                    cardType="4";
                }else if("患者电话".equals(value)){
                    cardType="5";
                }else if("医疗证号".equals(value)){
                    cardType="6";
                }else if("HIS系统患者ID".equals(value)){
                    cardType="7";
                }else if("健康卡".equals(value)){
                    cardType="8";
                }else if("康众卡".equals(value)){
                    cardType="9";
                }else if("回乡证".equals(value)){
                    cardType="10";
                }else if("台胞证".equals(value)){
                    cardType="11";
                }else if("护照".equals(value)){
                    cardType="12";
                }else if("电子健康码".equals(value)){
                    cardType="13";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Checks the chosen patient against the visit service before moving on. The parsed visit list
     * is not stored; navigation happens whenever the tag extraction and the parse complete without
     * throwing.
     */
    private void subscribePatient(String idCard, String name, String num, String mobile, String gender) {

        //发送请求服务器
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType xml = MediaType.parse("text/xml");

        RequestBody body = RequestBody.create(xml, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
                " xmlns:pku=\"http://www.pku-hit.com/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<pku:getOPVisitPatientInfo>" +
                "<pku:PatientID>"+idCard+"</pku:PatientID>" +
                "<pku:doctorId>"+doctorId+"</pku:doctorId>" +
                "<pku:startDate></pku:startDate>" +
                "<pku:endDate></pku:endDate>" +
                "</pku:getOPVisitPatientInfo>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>");
        Request request = new Request.Builder()
                .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                .method("POST", body)
                .addHeader("Content-Type", "text/xml")
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // No waiting dialog was shown for this request, so a failure is only logged.
                LogUtils.logInfoMessage("error");

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                String responseBody = response.body().string();
                responseBody = AppUtils.unescapeHtml(responseBody);

                try {
                    // The +29 is the length of <getOPVisitPatientInfoResult>. A missing closing
                    // tag makes substring throw, which shows the failure toast and keeps this
                    // screen open.
                    String xmlSrc = responseBody.substring(responseBody.indexOf("<getOPVisitPatientInfoResult>")+29, responseBody.lastIndexOf("</getOPVisitPatientInfoResult>"));
                    XmlBeanParser.parsePatientSecList(xmlSrc);

                            // The extras carry the values taken from the tapped row, plus doctorId
                            // again under "mDoc".
                            Intent intent=new Intent(SubscribeActivity.this, AppointmentInHospitalActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("userHISPatientID",idCard);
                            bundle.putString("num",num);
                            bundle.putString("name",name);
                            bundle.putString("mobile",mobile);
                            bundle.putString("gender",gender);
                            intent.putExtra("mDoc",doctorId);
                            intent.putExtras(bundle);
                            // finish and startActivity are both called from OkHttp's callback
                            // thread, not through runOnUiThread.
                            finish();
                            startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast("查询失败");
                }
                LogUtils.logInfoMessage(responseBody);
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        //获取到跳转的医生的信息
        Intent intent = getIntent();
        if (intent != null) {
            // doctorId stays null if the caller put no "mDoc" string.
            doctorId = intent.getStringExtra("mDoc");
        }
        initViews();
    }
}
