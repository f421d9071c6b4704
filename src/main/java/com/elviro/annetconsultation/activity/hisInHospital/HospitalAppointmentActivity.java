/*
 * Shows the patients that the preregister SOAP service returns for one doctor. onCreate takes the
 * first doctor from the list passed under "mDoc" and at once posts an unfiltered getPatientbadInfo
 * query, then wires up the views. The search button posts the same query, filtered by the typed
 * name and the picked date. Both replies replace the shared patients list on the UI thread and
 * notify the PatientAdapter that backs the list view. A separate button opens SubscribeActivity
 * with the doctor's id.
 */
package com.elviro.annetconsultation.activity.hisInHospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.appointment.DoctorAllBean;
import com.elviro.annetconsultation.bean.appointment.PatientBasicBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.PatientAdapter;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.TimePickerDialog;
import com.elviro.annetconsultation.yxys.R;

import com.bigkoo.pickerview.TimePickerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

//预约住院
public class HospitalAppointmentActivity extends AppCompatActivity {


    private ListView patientListView;
    private ListView sectionListView;
    private Context context;
    private List<DoctorAllBean> doctors;
    private DoctorAllBean doctor;
    private LinearLayout patientLayout;
    private LinearLayout emptyView;
    private EditText patientNameInput;
    private EditText datePicker;
    /**
     * Shared with PatientQueryCallback and with the inline callback in queryPatients; each clears
     * and refills it on the UI thread. The adapter built in onCreate renders this same list
     * instance.
     */
    final List<PatientBasicBean> patients = new ArrayList<>();
    /**
     * Still null when onCreate starts the first query. The response handlers reach it only through
     * runOnUiThread.
     */
    PatientAdapter adapter = null;
    private TextView patientNameCard;
    private TextView patientIdView;
    private TextView personIdView;
    private TextView telNumView;

    /**
     * Keeps only year, month and day, so the hour and minute the picker offers are dropped from
     * the text sent as inPlanTime. Formatting uses the device's default locale and time zone.
     */
    private static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    private void initViews() {
        patientLayout = (LinearLayout) findViewById(R.id.patient);

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        // Opens SubscribeActivity with the doctor's id as a single "mDoc" extra, which
        // SubscribeActivity reads back with getStringExtra. doctor must already be set by
        // onCreate.
        findViewById(R.id.tv_btn).setOnClickListener(view -> {
            Intent intent = new Intent(HospitalAppointmentActivity.this, SubscribeActivity.class);
            intent.putExtra("mDoc", doctor.getDoctorId());
            startActivity(intent);
        });
        datePicker = (EditText) findViewById(R.id.date_picker);
        datePicker.setOnClickListener(view -> {
            final TimePickerDialog timePickerDialog = new TimePickerDialog(HospitalAppointmentActivity.this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);//设置月日时分
            Calendar c = Calendar.getInstance();//保证起止时间
            // The start year and end year are both the current year, so only dates in this year
            // can be picked.
            timePickerDialog.setYearRange(c.get(Calendar.YEAR), c.get(Calendar.YEAR));
            timePickerDialog.setDate(new Date());

            timePickerDialog.setCyclic(false);//不循环显示
            timePickerDialog.setCancelable(true);

            timePickerDialog.setTitle("选择预约时间");
            timePickerDialog.setTitleSize(14);
            timePickerDialog.setOnTimeSelectListener(date -> {
                timePickerDialog.dismiss();
                String appointmentTime = date.toString();
                appointmentTime = formatDate(date);
                // The field shows the picked date in yyyy-MM-dd form, and that text is what the
                // search button later sends.
                datePicker.setText(appointmentTime);
            });

            timePickerDialog.show();
        });
        patientNameInput = (EditText) findViewById(R.id.patient_name);
        // Both Editables are fetched once, at setup. The click handler below calls toString() on
        // them when the button is pressed.
        Editable patientName = patientNameInput.getText();
        Editable time = datePicker.getText();
        findViewById(R.id.search).setOnClickListener(view -> {

            //发送预约住院请求
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType xml = MediaType.parse("text/xml");

            // user input is escaped before it goes into the SOAP body
            RequestBody body = RequestBody.create(xml, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
                    " xmlns:pku=\"http://www.pku-hit.com/\">" +
                    "<soapenv:Header/>" +
                    "<soapenv:Body>" +
                    "<pku:getPatientbadInfo>" +
                    "<pku:doctorId>"+ doctor.getDoctorId()+"</pku:doctorId>" +
                    "<pku:userName>"+TextUtils.htmlEncode(patientName.toString())+"</pku:userName>" +
                    "<pku:inPlanTime>"+TextUtils.htmlEncode(time.toString())+"</pku:inPlanTime>" +
                    "</pku:getPatientbadInfo>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>");
            // Same endpoint and operation as queryPatients, except that userName and inPlanTime
            // carry the current field text. An empty field sends an empty element.
            Request request = new Request.Builder()
                    .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                    .method("POST", body)
                    .addHeader("Content-Type", "text/xml")
                    .build();
            Call call = client.newCall(request);
            // PatientQueryCallback dismisses this waiting dialog on both failure and response.
            DialogUtils.showWaiting(HospitalAppointmentActivity.this);


            // PatientQueryCallback logs timestamps when the call completes, so the log shows the
            // round-trip time.
            LogUtils.logInfoMessage(System.currentTimeMillis()+"");
            // The callback keeps this activity and replaces its patients list when the reply
            // parses.
            call.enqueue(new PatientQueryCallback(this));



        });
        // sectionListView and patientListView (set in onCreate) use the same id,
        // R.id.lv_patients_section, so both refer to one view.
        sectionListView = (ListView) findViewById(R.id.lv_patients_section);
        patientNameCard = (TextView) findViewById(R.id.patient_name_card);
        patientIdView = (TextView) findViewById(R.id.patient_ID);
        personIdView = (TextView) findViewById(R.id.person_ID);
        telNumView = (TextView) findViewById(R.id.tel_num);


    }

    /**
     * Callers pass the whole doctor list, but onCreate uses only its first element. The list
     * travels as a Serializable extra, so its elements must be Serializable too.
     */
    public static void start(Context context, ArrayList<DoctorAllBean> mDoc) {
        Intent intent = new Intent(context, HospitalAppointmentActivity.class);
        intent.putExtra("mDoc", mDoc);
        context.startActivity(intent);
    }

    /**
     * Loads the doctor's patients with empty userName and inPlanTime elements, unlike the search
     * button, which fills them in. It is called from onCreate before the views and adapter exist,
     * so it depends only on doctor having been set first.
     */
    private void queryPatients() {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType xml = MediaType.parse("text/xml");

        RequestBody body = RequestBody.create(xml, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
                " xmlns:pku=\"http://www.pku-hit.com/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<pku:getPatientbadInfo>" +
                "<pku:doctorId>"+ doctor.getDoctorId()+"</pku:doctorId>" +
                "<pku:userName></pku:userName>" +
                "<pku:inPlanTime></pku:inPlanTime>" +
                "</pku:getPatientbadInfo>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>");
        Request request = new Request.Builder()
                .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                .method("POST", body)
                .addHeader("Content-Type", "text/xml")
                .build();
        Call call = client.newCall(request);
        DialogUtils.showWaiting(HospitalAppointmentActivity.this);


        LogUtils.logInfoMessage(System.currentTimeMillis()+"");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                LogUtils.logInfoMessage("error");
                LogUtils.logInfoMessage(System.currentTimeMillis()+"");
                DialogUtils.dismissDialogs();

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                LogUtils.logInfoMessage(System.currentTimeMillis()+"");
                DialogUtils.dismissDialogs();

                String responseBody = response.body().string();
                responseBody = AppUtils.unescapeHtml(responseBody);

                try {
                    List<PatientBasicBean> patient;
                    // The +25 is the length of <getPatientbadInfoResult>. A missing closing tag
                    // makes lastIndexOf return -1, so substring throws and the catch shows the
                    // failure toast.
                    String xmlSrc = responseBody.substring(responseBody.indexOf("<getPatientbadInfoResult>")+25, responseBody.lastIndexOf("</getPatientbadInfoResult>"));
                    patient =  XmlBeanParser.parsePatientBasicList(xmlSrc);
                    // An empty result shows a toast and returns, leaving the current patients in
                    // place.
                    if (patient.size()<=0||patient==null) {
                        ToastUtil.showToast("当前账号无预约病人");
                        return;
                    }
                    // runOnUiThread, called from this callback thread, queues the work. It
                    // therefore runs after onCreate has returned and assigned adapter.
                    runOnUiThread(()->{
                                patients.clear();
                                adapter.refresh();
                                patients.addAll(patient);
                                adapter.notifyDataSetChanged();
                            }
                    );
                } catch (Exception e) {
                    LogUtils.logInfoMessage("error");
                    runOnUiThread(() -> ToastUtil.showToast("查询失败"));

                }
                LogUtils.logInfoMessage(responseBody);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalappointment);
        //获取到跳转的医生的信息
        Intent intent = getIntent();
        if (intent != null) {
            // The cast expects the ArrayList that start() puts under "mDoc". doctors.get(0) throws
            // if that list is empty.
            doctors = (List<DoctorAllBean>) intent.getSerializableExtra("mDoc");
            doctor = doctors.get(0);
        }
        // queryPatients runs before initViews because it needs only doctor. Its callback touches
        // the adapter later, on the UI thread.
        queryPatients();
        initViews();
        patientListView = (ListView) findViewById(R.id.lv_patients_section);
        emptyView = (LinearLayout) findViewById(R.id.ll_department_list_no_context_view);
        patientListView.setEmptyView(emptyView);
        context = this;
        // The adapter wraps the patients list instance itself, so the callbacks' clear and addAll
        // show up after notifyDataSetChanged.
        adapter = new PatientAdapter(patients, context);
        patientListView.setAdapter(adapter);
    }

}
