/*
 * Drives an in-hospital pre-admission screen. It shows the patient details passed in the launching
 * intent, lets the user pick a department, a diagnosis and a planned date, and posts these choices
 * to a hospital SOAP service. Each remote call builds its envelope by string concatenation and
 * runs asynchronously through OkHttp. Responses are cut down to the text between the result
 * element's opening and closing tags, then handed to XmlBeanParser or to a callback class. The
 * department and diagnosis pickers share one popup layout and write into shared fields
 * (popupWindow, deptListView, the selected beans), which the submit handler later reads.
 */
package com.elviro.annetconsultation.activity.hisInHospital;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.appointment.DepartmentBean;
import com.elviro.annetconsultation.bean.appointment.DiagnosisBean;
import com.elviro.annetconsultation.bean.appointment.PatientBasicBean;
import com.elviro.annetconsultation.bean.appointment.SubmitBean;
import com.elviro.annetconsultation.bean.appointment.SubmitSecBean;
import com.elviro.annetconsultation.adapter.DiagnosisNameAdapter;
import com.elviro.annetconsultation.util.DepartmentAdapter;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.CustomPopup;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class AppointmentInHospitalActivity extends AppCompatActivity {
    private ImageButton backButton;
    private LinearLayout patientCard;
    private ImageView patientPicView;
    private TextView patientNameView;
    private TextView patientIdView;
    private TextView personIdView;
    private TextView telView;
    private TextView timeView;
    private TextView departmentView;
    /**
     * Package-private, as are diagnoses, submits, the selected beans and diagnosisAdapter, so
     * classes in the same package can reach this state.
     */
    TextView diagnosisView;
    private EditText depositAmountEdit;
    private Button submitButton;
    private String doctorId;
    /**
     * Backing list for departmentAdapter; it is refilled in place by loadDepartments, so the
     * adapter and this field keep referring to the same list object.
     */
    private final List<DepartmentBean> departments = new ArrayList<>();
    final List<DiagnosisBean> diagnoses = new ArrayList<>();
    final List<SubmitBean> submits = new ArrayList<>();
    private final List<SubmitSecBean> submitResults = new ArrayList<>();
    PatientBasicBean patientInfo = new PatientBasicBean();
    private String deptTypeId = "7";
    /**
     * Stays null until a row is tapped in the department popup; the submit handler refuses to send
     * while this or selectedDiagnosis is null.
     */
    DepartmentBean selectedDepartment = null;
    DiagnosisBean selectedDiagnosis = null;
    SubmitBean submitBean;
    private SubmitSecBean submitResult;
    /**
     * Holds whichever popup was shown last, department or diagnosis; dismissPopup and both back
     * buttons close this one.
     */
    private CustomPopup popupWindow;
    private ListView deptListView;
    private DepartmentAdapter departmentAdapter;
    DiagnosisNameAdapter diagnosisAdapter;
    private TextView hospitalTitleView;

    /**
     * Sends a modifyPatientbadInfo request built from the intent's userHISPatientID and the
     * doctorId read in onCreate. A toast appears when the first parsed result has description "0";
     * otherwise a non-cancelable alert shows that description, or a fixed fallback text when
     * nothing was parsed.
     */
    final void modifyPatientInfo() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/xml");
        RequestBody body = RequestBody.create(mediaType, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pku=\"http://www.pku-hit.com/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<pku:modifyPatientbadInfo>" +
                "<pku:orderType>204</pku:orderType>" +
                "<pku:Provider>52</pku:Provider>" +
                "<pku:userHISPatientID>" + escapeXml(bundle.getString("userHISPatientID")) + "</pku:userHISPatientID>" +
                "<pku:EmployeeID>" + escapeXml(doctorId) + "</pku:EmployeeID>" +
                "</pku:modifyPatientbadInfo>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>");
        Request request = new Request.Builder()
                .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                .method("POST", body)
                .addHeader("Content-Type", "text/xml")
                .build();
        // OkHttp runs these callbacks on a background thread, which is why the alert below is
        // built inside runOnUiThread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                LogUtils.logInfoMessage("error");
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String responseBody = AppUtils.unescapeHtml(response.body().string());
                try {
                    // 28 is the length of the opening result tag, so the substring starts right
                    // after it. If either tag is absent, indexOf or lastIndexOf returns -1,
                    // substring throws, and the catch only logs: submitResults keeps its old
                    // contents and no message appears.
                    String resultXml = responseBody.substring(responseBody.indexOf("<modifyPatientbadInfoResult>") + 28, responseBody.lastIndexOf("</modifyPatientbadInfoResult>"));
                    List<SubmitSecBean> list = XmlBeanParser.parseSubmitSecBeans(resultXml);
                    submitResults.clear();
                    submitResults.addAll(list);
                    // An empty parse result leaves submitResult null, which sends control to the
                    // fallback-message branch.
                    submitResult = list.size() != 0 ? submitResults.get(0) : null;
                    // As for the pre-admission itself, result "0" is success.
                    if (submitResult != null && "0".equals(submitResult.getResultDesc())) {
                        ToastUtil.showToast("您已预约成功");
                    } else {
                        // The alert shows the server's own description when one exists; only a
                        // missing result falls back to the fixed text.
                        String message = submitResult != null ? submitResult.getResultDesc() : "所填内容有误";
                        runOnUiThread(() -> {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentInHospitalActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("系统提示：")
                                    .setMessage(message)
                                    .setPositiveButton("确定", (dialog, id) -> dialog.dismiss())
                                    .create()
                                    .show();
                        });
                    }
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                // Runs whether parsing succeeded or not, because the catch above swallows the
                // exception.
                LogUtils.logInfoMessage(responseBody);
            }
        });
    }

    /**
     * Asks the service for department info using deptTypeId, sent unescaped since it is a fixed
     * field value. On success the result replaces the contents of departments and is pushed into
     * departmentAdapter. It expects showDepartmentPopup to have run first, so that the waiting
     * dialog and the adapter already exist.
     */
    private void loadDepartments() {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/xml");
        RequestBody body = RequestBody.create(mediaType, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pku=\"http://www.pku-hit.com/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<pku:getIPDeptInfo>" +
                "<pku:DepttypeId>" + deptTypeId + "</pku:DepttypeId>" +
                "</pku:getIPDeptInfo>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>");
        Request request = new Request.Builder()
                .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                .method("POST", body)
                .addHeader("Content-Type", "text/xml")
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Closes the waiting dialog opened by showDepartmentPopup, so a network failure
                // does not leave it on screen.
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("error");
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // Closes the waiting dialog before parsing, so the spinner goes away even if the
                // parse below fails.
                DialogUtils.dismissDialogs();
                String responseBody = AppUtils.unescapeHtml(response.body().string());
                try {
                    String startTag = "<getIPDeptInfoResult>";
                    String endTag = "</getIPDeptInfoResult>";
                    // The start offset adds the opening tag's length, 21 characters, to land on
                    // the first character of the payload. A missing tag makes substring throw
                    // before departments is cleared, so the previous list stays visible.
                    String resultXml = responseBody.substring(responseBody.indexOf(startTag) + startTag.length(), responseBody.lastIndexOf(endTag));
                    List<DepartmentBean> list = XmlBeanParser.parseDepartmentList(resultXml);
                    // Cleared only after the substring succeeds; a null parse result leaves the
                    // list empty, and the popup then shows its empty view.
                    departments.clear();
                    if (list != null) {
                        departments.addAll(list);
                    }
                    // Posted through a view so the adapter update runs on the UI thread. The
                    // adapter is non-null here because showDepartmentPopup called
                    // setupDepartmentList before loadDepartments started the request.
                    departmentView.post(() -> {
                        departmentAdapter.setItems(departments);
                    });
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                LogUtils.logInfoMessage(responseBody);
            }
        });
    }

    /**
     * Builds the diagnosis picker from the same popup layout as the department picker and anchors
     * it to departmentView. It overwrites hospitalTitleView, deptListView and popupWindow, so
     * those fields always describe the popup opened most recently.
     */
    private void showDiagnosisPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.department_popup_window, null);
        ImageView logoView = contentView.findViewById(R.id.iv_hospital_logo);
        hospitalTitleView = contentView.findViewById(R.id.tv_hospital_title);
        ImageView backView = contentView.findViewById(R.id.iv_department_back);
        deptListView = contentView.findViewById(R.id.lv_dept_popup_list);
        LinearLayout noDepartmentView = contentView.findViewById(R.id.ll_department_list_no_context_view);
        deptListView.setEmptyView(noDepartmentView);
        backView.setOnClickListener(view -> dismissPopup());
        // The position indexes diagnosisAdapter; the label copied into diagnosisView comes from
        // the tapped row's text view, not from the bean.
        deptListView.setOnItemClickListener((parent, view, position, id) -> {
            selectedDiagnosis = diagnosisAdapter.getItem(position);
            TextView textView = view.findViewById(R.id.tv_department_name);
            String deptName = textView.getText().toString();
            diagnosisView.setText(deptName);
            popupWindow.dismiss();
        });
        logoView.setImageResource(R.drawable.ic_hospital_defalut);
        ViewUtils.setTextValue(hospitalTitleView, "示例诊所");
        setupDiagnosisList(contentView);
        contentView.setFocusable(true);
        CustomPopup.PopupWindowBuilder builder = new CustomPopup.PopupWindowBuilder(this);
        builder.setView(contentView);
        builder.setSize(-1, -1);
        CustomPopup popup = builder.build();
        popup.showAsDropDown(departmentView, 0, 20);
        popupWindow = popup;

    }

    /**
     * Same construction as showDiagnosisPopup, but it also opens a waiting dialog that
     * loadDepartments' callbacks dismiss. A tapped row sets selectedDepartment and copies its
     * displayed name into departmentView.
     */
    private void showDepartmentPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.department_popup_window, null);
        DialogUtils.showWaiting(this);
        ImageView logoView = contentView.findViewById(R.id.iv_hospital_logo);
        hospitalTitleView = contentView.findViewById(R.id.tv_hospital_title);
        ImageView backView = contentView.findViewById(R.id.iv_department_back);
        deptListView = contentView.findViewById(R.id.lv_dept_popup_list);
        LinearLayout noDepartmentView = contentView.findViewById(R.id.ll_department_list_no_context_view);
        deptListView.setEmptyView(noDepartmentView);
        backView.setOnClickListener(view -> dismissPopup());
        deptListView.setOnItemClickListener((parent, view, position, id) -> {
            // The bean is taken from departmentAdapter at the tapped position; submit later sends
            // its getDeptId as IPOrganizationId.
            selectedDepartment = departmentAdapter.getItem(position);
            TextView textView = view.findViewById(R.id.tv_department_name);
            String deptName = textView.getText().toString();
            departmentView.setText(deptName);
            popupWindow.dismiss();
        });
        logoView.setImageResource(R.drawable.ic_hospital_defalut);
        ViewUtils.setTextValue(hospitalTitleView, "示例诊所");
        setupDepartmentList(contentView);
        contentView.setFocusable(true);
        CustomPopup.PopupWindowBuilder builder = new CustomPopup.PopupWindowBuilder(this);
        builder.setView(contentView);
        builder.setSize(-1, -1);
        CustomPopup popup = builder.build();
        popup.showAsDropDown(departmentView, 0, 20);
        popupWindow = popup;
    }

    /**
     * Keeps only year, month and day. A picked time of day is dropped, so any time on the same day
     * yields the same text.
     */
    private static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    // Escapes text before it is placed into a SOAP request body.
    private static String escapeXml(String text) {
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again; for example a<b becomes a&lt;b. String.valueOf turns a null argument into
        // the text null instead of throwing.
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Closes popupWindow, which is the popup assigned most recently by either picker.
     */
    private void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Attaches departmentAdapter to the popup's list. The adapter is created on first use and
     * reused for later popups, so the last loaded departments appear at once while a fresh load
     * runs. The back listener set here replaces the one showDepartmentPopup set on the same view.
     */
    private void setupDepartmentList(View contentView) {
        ListView deptListView = contentView.findViewById(R.id.lv_dept_popup_list);
        ImageView backView = contentView.findViewById(R.id.iv_department_back);
        backView.setOnClickListener(view -> popupWindow.dismiss());
        if (departmentAdapter == null) {
            departmentAdapter = new DepartmentAdapter(this, departments, R.layout.item_deptname);
        }
        deptListView.setAdapter(departmentAdapter);
        // Queued to the UI thread; it refreshes the adapter with whatever departments holds at
        // that moment, possibly still empty before the first response.
        runOnUiThread(() -> {
            departmentAdapter.setItems(departments);
        });
    }

    /**
     * Mirrors setupDepartmentList for diagnoses. It creates diagnosisAdapter once over the
     * diagnoses list and reuses it each time the diagnosis popup opens.
     */
    private void setupDiagnosisList(View contentView) {
        ListView deptListView = contentView.findViewById(R.id.lv_dept_popup_list);
        ImageView backView = contentView.findViewById(R.id.iv_department_back);
        backView.setOnClickListener(view -> popupWindow.dismiss());
        if (diagnosisAdapter == null) {
            diagnosisAdapter = new DiagnosisNameAdapter(this, diagnoses, R.layout.item_deptname);
        }
        deptListView.setAdapter(diagnosisAdapter);
        runOnUiThread(() -> {
            diagnosisAdapter.setItems(diagnoses);
        });
    }

    /**
     * Looks up the views, fills the patient card from the intent extras (name, num, mobile,
     * gender, userHISPatientID) and wires the four click handlers. userHISPatientID and mobile are
     * captured here and reused later by the submit handler.
     */
    private void initViews() {
        departmentView = findViewById(R.id.tv_department);
        // The popup is shown before loadDepartments is called, because the popup creates the
        // adapter and waiting dialog that the load's callbacks use.
        departmentView.setOnClickListener(view -> {
            showDepartmentPopup();
            loadDepartments();
        });
        depositAmountEdit = findViewById(R.id.money_number);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(view -> finish());
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String patientName = bundle.getString("name");
        String idNumber = bundle.getString("num");
        String mobile = bundle.getString("mobile");
        String gender = bundle.getString("gender");
        String userHISPatientID = bundle.getString("userHISPatientID");
        patientCard = findViewById(R.id.patient);
        patientPicView = patientCard.findViewById(R.id.pic);
        patientNameView = patientCard.findViewById(R.id.patient_name_card);
        patientIdView = patientCard.findViewById(R.id.patient_ID);
        personIdView = patientCard.findViewById(R.id.person_ID);
        telView = patientCard.findViewById(R.id.tel_num);
        if (gender.equals("女")) {
            patientPicView.setBackgroundResource(R.drawable.annet_list_male_red);
        } else {
            patientPicView.setBackgroundResource(R.drawable.annet_list_female_blue);
        }
        patientNameView.setText("患者姓名：" + patientName);
        patientIdView.setText("患者HIS号码：" + userHISPatientID);
        personIdView.setText("患者身份证号：" + idNumber);
        telView.setText("患者电话：" + mobile);
        timeView = findViewById(R.id.tv_time);
        // Opens a date-time picker whose year range starts and ends at the current year and whose
        // initial value is now.
        timeView.setOnClickListener(view -> {
            TimePickerDialog timePicker = new TimePickerDialog(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            int lastYear = calendar.get(Calendar.YEAR);
            timePicker.setYearRange(curYear, lastYear);
            timePicker.setDate(new Date());
            timePicker.setCyclic(false);
            timePicker.setCancelable(true);
            timePicker.setTitle("选择预约时间");
            timePicker.setTitleSize(14);
            timePicker.setOnTimeSelectListener(date -> {
                timePicker.dismiss();
                date.toString();
                // Only the yyyy-MM-dd text is kept in timeView, and submit sends that text as
                // InPlanTime.
                String dateText = formatDate(date);
                timeView.setText(dateText);
            });
            timePicker.show();
        });
        diagnosisView = findViewById(R.id.diagnosis);
        // Opens the diagnosis popup and then requests the disease list, always page 1 with a page
        // size of 30, so at most one page is asked for per click.
        diagnosisView.setOnClickListener(view -> {
            showDiagnosisPopup();
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/xml");
            String pageNo = "1";
            String pageSize = String.valueOf(30);
            RequestBody body = RequestBody.create(mediaType, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pku=\"http://www.pku-hit.com/\">" +
                    "<soapenv:Header/>" +
                    "<soapenv:Body>" +
                    "<pku:QueryDisease>" +
                    "<pku:pageNo>" + pageNo + "</pku:pageNo>" +
                    "<pku:pageSize>" + pageSize + "</pku:pageSize>" +
                    "</pku:QueryDisease>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>");
            Request request = new Request.Builder()
                    .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                    .method("POST", body)
                    .addHeader("Content-Type", "text/xml")
                    .build();
            Call call = okHttpClient.newCall(request);
            // The waiting dialog is shown just before enqueueing; DiagnosisCallback receives this
            // activity for handling the reply.
            DialogUtils.showWaiting(this);
            call.enqueue(new DiagnosisCallback(this));
        });//病种选择
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(view -> {
            // Both pickers must have been used; the date and deposit fields are sent as typed,
            // even when empty.
            if (selectedDepartment == null || selectedDiagnosis == null) {
                ToastUtil.showToast("请选择科室和病种");
                return;
            }
            Intent _intent = getIntent();
            Bundle _bundle = _intent.getExtras();
            String opDiagnoseId = _bundle.getString("OPDiagnoseId");
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .build();
            // RegisterTime is today's date. It is inserted without escapeXml because formatDate
            // yields only digits and dashes.
            Date date = new Date(System.currentTimeMillis());
            String registerTime = formatDate(date);
            MediaType mediaType = MediaType.parse("text/xml");
            // Every user- or intent-supplied value goes through escapeXml before concatenation.
            // The department and diagnosis IDs are converted with String.valueOf first, and mobile
            // fills both phone and relate_phone.
            RequestBody body = RequestBody.create(mediaType, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pku=\"http://www.pku-hit.com/\">\r\n" +
                    "   <soapenv:Header/>\r\n" +
                    "   <soapenv:Body>\r\n" +
                    "      <pku:IPPreAdmit>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:orderType>204</pku:orderType>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:Provider>52</pku:Provider>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:orderIDHIS></pku:orderIDHIS>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "        <pku:userHISPatientID>" + escapeXml(userHISPatientID) + "</pku:userHISPatientID>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:OPDoctorId>" + escapeXml(doctorId) + "</pku:OPDoctorId>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:IPOrganizationId>" + escapeXml(String.valueOf(selectedDepartment.getDeptId())) + "</pku:IPOrganizationId>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:InPlanTime>" + escapeXml(timeView.getText().toString()) + "</pku:InPlanTime>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:AdmitDate></pku:AdmitDate>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:IsDayTime>0</pku:IsDayTime>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:NeedForegiftAmountRemark>" + escapeXml(depositAmountEdit.getText().toString()) + "</pku:NeedForegiftAmountRemark>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:OPdiagnoseIds>" + escapeXml(String.valueOf(selectedDiagnosis.getOPDiagnoseId())) + "</pku:OPdiagnoseIds>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:phone>" + escapeXml(mobile) + "</pku:phone>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:relate_phone>" + escapeXml(mobile) + "</pku:relate_phone>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:AdmitPurpose></pku:AdmitPurpose>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:RegisterTime>" + registerTime + "</pku:RegisterTime>\r\n" +
                    "         <!--Optional:-->\r\n" +
                    "         <pku:EmployeeID>" + escapeXml(doctorId) + "</pku:EmployeeID>\r\n" +
                    "      </pku:IPPreAdmit>\r\n" +
                    "   </soapenv:Body>\r\n" +
                    "</soapenv:Envelope>");
            Request request = new Request.Builder()
                    .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                    .method("POST", body)
                    .addHeader("Content-Type", "text/xml")
                    .build();
            Call call = okHttpClient.newCall(request);
            // As with the diagnosis request, the waiting dialog goes up before enqueueing, and
            // SubmitCallback receives this activity to act on the reply.
            DialogUtils.showWaiting(this);
            call.enqueue(new SubmitCallback(this));
        });
    }

    /**
     * doctorId must be read before initViews, because the submit handler and modifyPatientInfo put
     * it into the requests. A null intent leaves it null, which escapeXml would send as the text
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_in_hospital);
        Intent intent = getIntent();
        if (intent != null) {
            doctorId = intent.getStringExtra("mDoc");
        }
        initViews();
    }
}
