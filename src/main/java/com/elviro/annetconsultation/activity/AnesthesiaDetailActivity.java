/*
 * Shows the details of one anesthesia patient and the status of each surgical milestone. onCreate
 * finds the views, then reads a patient and a hospital from the intent extras. When both are
 * present and the patient has an operation id, an AsyncTask asks the native DcmtkJni call for
 * fresh details and parses them. On the UI thread, the result is merged with the earlier operation
 * name, bound to the text views and expanded into a fixed-order time list shown in a ListView. The
 * refresh icon repeats that load. The monitor-record row downloads a PDF and opens it in
 * PDFShowActivity, and both paths share patientBean, hospitalBean and the single timeList
 * instance.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.adapter.AnesthesiaTimeAdapter;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.AnesthesiaTimeBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手麻患者详细信息页面
 */

public class AnesthesiaDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled once by initViews, which must run before bindPatientInfo writes into them.
     */
    private TextView patientNameView, bedNoView, hospitalNoView, dateView, ageView,
            deptView, onHospitalDaysView, newInHospitalView, nursingLevelView, opNameView,
            asMethodView, opTimeView, opRoomView, opDoctorView, asDoctorView, opStateView;
    private ScrollView scrollView;
    private ImageView genderView;
    private ListView timeListView;
    private LinearLayout monitorRecordLayout;
    /**
     * The adapter keeps this same instance, so reloads change its contents with clear/addAll and
     * never reassign the field.
     */
    private List<AnesthesiaTimeBean> timeList;
    private AnesthesiaTimeAdapter timeAdapter;
    /**
     * Starts as the intent extra and is replaced by each successfully fetched patient; refresh and
     * the PDF download read whichever is current.
     */
    private AnesthesiaPatientBean patientBean;
    /**
     * Its org code is sent with every detail request and also decides whether buildTimeList adds
     * its optional last row.
     */
    private NewHospitalBean hospitalBean;

    /**
     * 应用手麻术式名称
     *
     * @param patient 新获取的同一个手麻patient
     * @return 应用过名称的patient对象
     */
    private AnesthesiaPatientBean applyOperationName(AnesthesiaPatientBean patient) {
        // With no earlier bean the fetched patient is returned untouched. Otherwise a non-empty
        // earlier name wins: earlier "X", fetched "Y" gives "X"; earlier empty keeps "Y". Because
        // the result becomes patientBean, the name carries over every refresh.
        if (patientBean == null) {
            return patient;
        }
        String operationName = patientBean.getOpName();
        if (!AppUtils.isEmpty(operationName)) {
            patient.setOpName(operationName);
        }
        return patient;
    }

    /**
     * 根据患者手麻信息中的各个时间set成手麻时间状态列表
     *
     * @param patient 传入新获取的同一个手麻patient
     * @return 时间状态列表
     */
    private List<AnesthesiaTimeBean> buildTimeList(AnesthesiaPatientBean patient) {
        // Each row's status is "1" when its time is non-empty and "0" otherwise, so the list
        // always has the same rows in the same order, whether or not those times are set.
        List<AnesthesiaTimeBean> list = new ArrayList<AnesthesiaTimeBean>();
        String intoRoomTime = patient.getInRoomTime(), opTime = patient.getOpStartTime(), // 进室，手术开始(手术时间)
                asTime = patient.getAsStartTime(), opEndTime = patient.getOpEndTime(), // 麻醉开始，手术结束
                asEndTime = patient.getAsEndTime(), outRoomTime = patient.getOutRoomTime(), // 麻醉结束，出室
                intoPacuTime = patient.getInPacuTime(), outPacuTime = patient.getOutPacuTime(), // 入PACU，出PACU
                outOpDeptTime = patient.getOutOpDeptTime(); // 出手术科室
        // TODO 如果这几个时间还有变化，记得同步修改下面的顺序
        list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(intoRoomTime) ? "0" : "1", AppUtils.getStringById(R.string.in_room),
                intoRoomTime)); // 进室
        // Rows are listed as in room, anesthesia start, operation start, operation end, anesthesia
        // end, out of room, into PACU and out of PACU. This is not the order the getters are read
        // above, since operation start is read before anesthesia start.
        list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(asTime) ? "0" : "1", AppUtils.getStringById(R.string.as_start),
                asTime)); // 麻醉开始
        list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(opTime) ? "0" : "1", AppUtils.getStringById(R.string.op_start),
                opTime)); // 手术开始,即手术时间
        list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(opEndTime) ? "0" : "1", AppUtils.getStringById(R.string.op_end),
                opEndTime)); // 手术结束
        list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(asEndTime) ? "0" : "1", AppUtils.getStringById(R.string.as_end),
                asEndTime)); // 麻醉结束
        list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(outRoomTime) ? "0" : "1", AppUtils.getStringById(R.string.out_room),
                outRoomTime)); // 出室
        list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(intoPacuTime) ? "0" : "1", AppUtils.getStringById(R.string.in_pacu),
                intoPacuTime)); // 入PACU
        list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(outPacuTime) ? "0" : "1", AppUtils.getStringById(R.string.out_pacu),
                outPacuTime)); // 出PACU
        // Only an exact match on this org code adds the ninth row, so other hospitals get eight
        // rows.
        if (hospitalBean != null
                && hospitalBean.getOrgCode().equals("12440000455350680K")) { // 仅该机构显示出手术科室时间
            list.add(new AnesthesiaTimeBean(AppUtils.isEmpty(outOpDeptTime) ? "0" : "1", AppUtils.getStringById(R.string.out_op_dept),
                    outOpDeptTime)); // 出手术科室
        }
        return list;
    }

    /**
     * 读取intent中的传递过来的asPatient对象、hospital对象，用于加载手麻患者的各种信息
     */
    private void readIntentAndLoad() {
        // Created before any early return, so the list exists even when the intent carries no
        // usable data.
        timeList = new ArrayList<AnesthesiaTimeBean>();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra, a blank operation id or a missing hospital ends the method without a
        // request, leaving the views unfilled.
        patientBean = (AnesthesiaPatientBean) intent.getSerializableExtra("asPatientBean");
        hospitalBean = (NewHospitalBean) intent.getSerializableExtra("selectedHospital");
        if (patientBean == null) {
            return;
        }
        if (AppUtils.isEmpty(patientBean.getOperationId())) {
            return;
        }
        if (hospitalBean == null) {
            return;
        }
        // 加载手麻详细信息
        loadAnesthesiaDetail(patientBean.getOperationId(), hospitalBean);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        initHeadViews();
        // initHeadViews has to run first because these header fields are assigned by it.
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setImageResource(R.drawable.annet_icon_refresh_white);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        // Both header images and the record row share onClick, which tells them apart by view id.
        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        patientNameView = (TextView) findViewById(R.id.tv_as_patient_name);
        bedNoView = (TextView) findViewById(R.id.tv_as_patient_bed_no);
        genderView = (ImageView) findViewById(R.id.iv_as_patient_gender);
        ageView = (TextView) findViewById(R.id.tv_as_patient_age);
        deptView = (TextView) findViewById(R.id.tv_as_patient_department);
        hospitalNoView = (TextView) findViewById(R.id.tv_as_patient_hospital_no);
        dateView = (TextView) findViewById(R.id.tv_as_patient_date);
        onHospitalDaysView = (TextView) findViewById(R.id.tv_on_hospital_days);
        newInHospitalView = (TextView) findViewById(R.id.tv_is_new_on_hospital);
        nursingLevelView = (TextView) findViewById(R.id.tv_nursing_level);
        opNameView = (TextView) findViewById(R.id.tv_operation_name);
        asMethodView = (TextView) findViewById(R.id.tv_as_method);
        opTimeView = (TextView) findViewById(R.id.tv_operation_time);
        opRoomView = (TextView) findViewById(R.id.tv_operation_room_num);
        opDoctorView = (TextView) findViewById(R.id.tv_operation_doctor);
        asDoctorView = (TextView) findViewById(R.id.tv_operation_anesthesia_doctor);
        opStateView = (TextView) findViewById(R.id.tv_op_state);
        monitorRecordLayout = (LinearLayout) findViewById(R.id.ll_as_detail_monitor_record);
        timeListView = (ListView) findViewById(R.id.lv_op_as_state);
        scrollView = (ScrollView) findViewById(R.id.sv_as_detail);
        scrollView.smoothScrollTo(0, 0);
        monitorRecordLayout.setOnClickListener(this);
    }

    /**
     * 加载手麻详情
     *
     * @param operationId 手麻operationId
     * @param hospital    医院对象
     */
    @SuppressLint("StaticFieldLeak")
    private void loadAnesthesiaDetail(String operationId, NewHospitalBean hospital) {
        // These checks repeat readIntentAndLoad's because the refresh click calls this method
        // directly.
        if (AppUtils.isEmpty(operationId)) {
            return;
        }
        if (hospital == null) {
            return;
        }
        AsyncTask<Object, Object, AnesthesiaPatientBean> task = new AsyncTask<Object, Object, AnesthesiaPatientBean>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background call. The dialog is dismissed in
                // onPostExecute whether or not parsing produced a patient.
                DialogUtils.showLoading(AnesthesiaDetailActivity.this, AppUtils.getStringById(R.string.on_loading_data));
            }

            @Override
            protected AnesthesiaPatientBean doInBackground(Object... params) {
                DcmtkJni jni = new DcmtkJni();
                // 生成时间戳
                String timestamp = System.currentTimeMillis() + "";
                // 生成签名
                String signString = SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";";
                // The signature is the MD5 hex of "account;token;", both read from SessionCache at
                // the time of the call.
                String sign = AppUtils.md5Hex(signString);
                // One-element out array handed to the native call; nothing here reads it
                // afterwards.
                int[] result = new int[1];
                String asPatientJson = jni.GetAnesthesiaCareInfo(24567, sign, timestamp, hospital.getOrgCode(), operationId, result);
                // The returned string goes straight to XmlBeanParser; a null result from it ends
                // up in onPostExecute as no patient.
                return XmlBeanParser.parseAnesthesiaPatient(asPatientJson);
            }

            @Override
            protected void onPostExecute(AnesthesiaPatientBean patient) {
                DialogUtils.dismissDialogs();
                // A null patient leaves whatever was shown before, including the old time list, on
                // screen.
                if (patient == null) {
                    return;
                }
                // 补充加上术式名称
                patient = applyOperationName(patient);
                patientBean = patient;
                bindPatientInfo(patientBean);
                // 手麻患者的各个时间
                List<AnesthesiaTimeBean> newTimeList = buildTimeList(patientBean);
                // buildTimeList always returns at least eight rows, so the old contents are always
                // replaced. Clear plus addAll keeps the instance the adapter already holds.
                if (newTimeList != null && newTimeList.size() > 0) {
                    timeList.clear();
                    timeList.addAll(newTimeList);
                }
                // The adapter is created on the first successful load only; later loads reuse it
                // and attach it again.
                if (timeAdapter == null) {
                    timeAdapter = new AnesthesiaTimeAdapter(AnesthesiaDetailActivity.this, timeList, R.layout.item_op_as_detail);
                }
                timeListView.setAdapter(timeAdapter);
                ViewUtils.setListViewHeightPlusOne(AnesthesiaDetailActivity.this, timeListView, 48);
            }
        };
        task.execute(operationId);
    }

    /**
     * 打开监护记录
     */
    private void openMonitorRecord() {
        // The waiting dialog is dismissed in both callbacks, so it closes on success and on
        // failure.
        DialogUtils.showWaiting(this);
        CdsRemoteApi api = new CdsRemoteApi();
        api.downloadAnesthesiaPdf(patientBean, new ResponseCallBack() {
            @Override
            public void successCallBack(Object result) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("下载手麻PDF成功");
                Intent intent = new Intent(AnesthesiaDetailActivity.this, PDFShowActivity.class);
                // The viewer opens anesthesiaPdfDir plus "/" plus the operation id plus ".pdf",
                // e.g. id "A1" gives ".../A1.pdf"; the success callback's result is not used to
                // find the file.
                intent.putExtra("filePath", StoragePaths.anesthesiaPdfDir + "/" + patientBean.getOperationId() + ".pdf");
                intent.putExtra("show_title", "PDF");
                startActivity(intent);
            }

            @Override
            public void failCallBack(String errorMsg) {
                // A failure is only logged; the user sees the dialog close and nothing opens.
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage(errorMsg);
            }
        });
    }

    /**
     * 绑定手麻患者信息
     *
     * @param patient 同一个patient对象
     */
    private void bindPatientInfo(AnesthesiaPatientBean patient) {
        String patientName = patient.getPatientName(), bedNo = patient.getBedNo(),
                gender = patient.getPatientGender(), age = patient.getPatientAge(),
                deptName = patient.getDeptName(), hospitalNo = patient.getPatientNo(),
                hospitalDate = patient.getInDate(), opName = patient.getOpName(),
                asMethod = patient.getAsMethod(), opTime = patient.getOpStartTime(),
                opRoom = patient.getOpRoomNo(), opDoctor = patient.getOpDoctorName(),
                asDoctor = patient.getAsDoctorName(), opState = patient.getOpState();
        // The state text is the localized label followed directly by the raw state value.
        ViewUtils.setTextValue(opStateView, AppUtils.getStringById(R.string.current_state) + opState);
        titleText.setText(patientName);
        ViewUtils.setTextValue(patientNameView, patientName);
        ViewUtils.setPatientBedText(bedNoView, bedNo);
        // "1" selects the male icon; any other value, including null, selects the female icon.
        genderView.setImageResource("1".equals(gender) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        // 年龄缺少单位时补上单位
        if (!age.contains(AppUtils.getStringById(R.string.patient_age_name))) {
            age += AppUtils.getStringById(R.string.patient_age_name);
        }
        ViewUtils.setTextValue(ageView, age);
        ViewUtils.setTextValue(deptView, deptName);
        ViewUtils.setTextValue(hospitalNoView, AppUtils.getStringById(R.string.patient_sno_name) + hospitalNo);
        ViewUtils.setTextValue(dateView, hospitalDate + AppUtils.getStringById(R.string.patient_in_date));
        // 计算入院天数
        String hospitalDays = AppUtils.getDaysSince(hospitalDate);
        ViewUtils.setTextValue(onHospitalDaysView, AppUtils.getStringById(R.string.patient_times_name)
                + hospitalDays + AppUtils.getStringById(R.string.patient_day_name));
        // 判断是否为新入院的患者
        if ("1".equals(hospitalDays)) {
            ViewUtils.setTextValue(newInHospitalView, AppUtils.getStringById(R.string.patient_new_in_hospital));
            newInHospitalView.setVisibility(View.VISIBLE);
        } else {
            newInHospitalView.setVisibility(View.GONE);
        }
        // The label text is still set, but the view stays hidden.
        ViewUtils.setTextValue(nursingLevelView, AppUtils.getStringById(R.string.patient_nurse_lv));
        nursingLevelView.setVisibility(View.GONE); // 先屏蔽
        ViewUtils.setTextValue(opNameView, opName);
        ViewUtils.setTextValue(asMethodView, asMethod);
        ViewUtils.setTextValue(opTimeView, opTime);
        // The room number is prefixed with "OR ", e.g. "3" shows as "OR 3".
        ViewUtils.setTextValue(opRoomView, "OR " + opRoom);
        ViewUtils.setTextValue(opDoctorView, opDoctor);
        ViewUtils.setTextValue(asDoctorView, asDoctor);
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three fall through with no action.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_basehead_right:
                LogUtils.logInfoMessage("刷新手麻数据");
                // Reloads with the current patientBean, which after a successful load is the
                // fetched and merged bean.
                loadAnesthesiaDetail(patientBean.getOperationId(), hospitalBean);
                break;
            case R.id.ll_as_detail_monitor_record:
                LogUtils.logInfoMessage("查看监护记录");
                openMonitorRecord();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews can find views, and views are found before
        // loading because onPostExecute writes into them.
        super.onCreate(savedInstanceState);
        // 设置页面布局
        setContentView(R.layout.activity_anesthesia_detail);
        // 初始化控件
        initViews();
        // 读取传递过来的参数
        readIntentAndLoad();
    }

}
