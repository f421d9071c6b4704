/*
 * Lists a patient's nursing documents and opens the one tapped, with both the document set and the
 * way it opens chosen by the hospital organization code. start either fetches a patient ID
 * remotely and opens a web page at once, or launches this activity with the patient, the code, the
 * serial number and the ward ID as extras. onCreate builds the header and the list, then
 * loadIntentData maps the code to typeIndex, may fetch data into editorItems, bingrenId or
 * pdfItems, and calls populateItems to turn that data into items and bind the adapter. onItemClick
 * reads typeIndex and items again to choose between native screens, a PDF download and viewer, or
 * a web view, so it depends on the row order populateItems built.
 */
package com.elviro.annetconsultation.activity.nurse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleActivity;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleFormActivity;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleFormNewActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.NurseAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.media.BitmapFileUtil;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NurseActivity extends MVPBaseActivity<Object, NursePresenter> implements ContextProvider, View.OnClickListener
        , AdapterView.OnItemClickListener {
    /**
     * 绑定的listview控件
     */
    private ListView webList;
    /**
     * list的数据
     */
    private List<NurseBean> items = new ArrayList<>();

    /**
     * 组合护理记录的数据
     */
    private List<NurseBean> editorItems = new ArrayList<>();

    /**
     * 护理记录pdf
     */
    private List<NurseBean> pdfItems = new ArrayList<>();

    /**
     * Stays -1 when the code is empty or unrecognised, and populateItems then returns before
     * binding any adapter, so the list stays blank. Every other value set in loadIntentData
     * selects one branch in populateItems and may select one in onItemClick.
     */
    private int typeIndex = -1;//根据医院编码确定的类型
    /**
     * Copied from the intent extras in loadIntentData before populateItems puts them into URLs:
     * patientSno as the patient parameter and bqId as the ward parameter.
     */
    private String patientSno = "";
    private String bqId = "";
    /**
     * Set only for typeIndex 1, from the remote reply; while it is empty, populateItems lists
     * nothing for that type.
     */
    private String bingrenId = "";
    /**
     * Read from the serialized extra; the type 3, 4 and 7 paths and the PDF branch of onItemClick
     * read its fields directly.
     */
    private PatientBean patient;

    /**
     * 打开护理记录
     *
     * @param context   上下文
     * @param patientb  病人信息
     * @param organCode 医院编码
     */
    public static void start(Activity context, PatientBean patientb, String organCode) {

        // For this one code no NurseActivity is opened. The patient ID is fetched on a
        // TaskExecutor thread and the web page opens straight from the callback; every other code
        // goes through the intent below.
        if ("12370811493990312Q".equals(organCode)) {//通过接口获取病人ID后打开三测单网页
            DialogUtils.showWaiting(context);
            // The remote call runs off the main thread. The waiting dialog shown just before is
            // closed at the end of this task by a post to the main thread.
            TaskExecutor.getInstance().execute(() -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("FACT_SNO", patientb.getPatientSno());
                CdsRemoteApi.callInterface("PROC_THREE_SINGLE", map, new ResponseCallBack() {
                    @Override
                    public void failCallBack(String errorMessage) {
                        ToastUtil.showToast(errorMessage);
                    }

                    @Override
                    public void successCallBack(Object o) {
                        // A reply that is not a String is ignored, so nothing opens and no message
                        // is shown.
                        if (o instanceof String) {
                            String result = (String) o;
                            try {
                                // Takes the text between the tags, e.g.
                                // "<PATIENT_ID>123</PATIENT_ID>" gives "123". If a tag is missing,
                                // indexOf returns -1, substring throws, the catch shows a toast and
                                // nothing opens.
                                result = result.substring(result.indexOf("<PATIENT_ID>") + "<PATIENT_ID>".length(),
                                        result.indexOf("</PATIENT_ID>"));
                                String url = "http://203.0.113.5:8483/common/index_sheet.html#!/views/html/pageThird?patientId=" + result;
                                X5WebViewActivity.startWithUrl(context, url);
                            } catch (Exception e) {
                                ToastUtil.showToast("暂无数据");
                            }
                        }
                    }
                });
                // Dialogs belong to the main thread, so the dismissal is posted from this worker
                // thread rather than called directly.
                MainThreadHandler.getInstance().post(DialogUtils::dismissDialogs);
            });
        } else {
            // These extra keys are the ones loadIntentData reads back. The patient is read with
            // getSerializableExtra and cast to PatientBean, so it must travel as a Serializable.
            Intent intent = new Intent(context, NurseActivity.class);
            intent.putExtra("patientBean", patientb);
            intent.putExtra("orgCode", organCode);
            intent.putExtra("patientSno", patientb.getPatientSno());
            intent.putExtra("bqId", patientb.getBqId());
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back arrow is the only view that initViews gives this listener.
            case R.id.iv_basehead_back: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoredFromState = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean restoredFromState = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews looks up the header views and the list.
        // loadIntentData runs last because populateItems binds its adapter to webList.
        setContentView(R.layout.activity_pathology);
        initViews();
        loadIntentData();
    }

    /**
     * 根据传来的orgCode 确定类型并加载数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // Without an intent the method returns before populateItems, so typeIndex stays -1 and no
        // adapter is ever set.
        if (intent == null) {
            LogUtils.logClassMessage(NursePresenter.class, "initData ---- intent == null");
            return;
        }
        String orgCode = intent.getStringExtra("orgCode");
        patientSno = intent.getStringExtra("patientSno");
        bqId = intent.getStringExtra("bqId");
        patient = (PatientBean) intent.getSerializableExtra("patientBean");
        // The code is compared against each branch in order and the first match wins; a code that
        // matches none leaves typeIndex at -1.
        if (!AppUtils.isEmpty(orgCode)) {
            if ("12440000455350680K".equals(orgCode)) {
                typeIndex = 0;
            } else if ("SZLHRM".equals(orgCode)) {
                typeIndex = 2;
            } else if ("LHFYBJ".equals(orgCode)) {
                typeIndex = 1;
            } else if ("49557309-6".equals(orgCode)) {
                typeIndex = 3;
            } else if ("MB2C08947T".equals(orgCode)) {
                typeIndex = 4;
            } else if ("CDSLQYQ".equals(orgCode)) {
                typeIndex = 5;
            }
            else if ("12320585467202976Q".equals(orgCode) || "121000004250050696".equals(orgCode)
                    || "400014014".equals(orgCode) || "123502003030956841".equals(orgCode)
                    || "4510020017".equals(orgCode)) {
                typeIndex = 6;
            } else if ("ZA020603".equals(orgCode)) {
                typeIndex = 7;
            } else if ("4510020017".equals(orgCode)) {
                typeIndex = 8;
            }
        }
        // Types 0 and 1 need remote data first, so for them populateItems runs only from the
        // success callback. On failure the dialog closes, the error is logged and no adapter is
        // bound.
        if (typeIndex == 0 || typeIndex == 1) {
            DialogUtils.showWaiting(this);
            CdsRemoteApi.getMedicalRecordUrlParam(orgCode, patientSno,
                    new ResponseCallBack() {
                        @Override
                        public void failCallBack(String errorMessage) {
                            DialogUtils.dismissDialogs();
                            LogUtils.logError(errorMessage);
                        }

                        @Override
                        public void successCallBack(Object strSOAP) {
                            DialogUtils.dismissDialogs();
                            // Type 0 fills editorItems with grouped nursing records. Type 1 needs
                            // only the patient ID, which its fixed URLs take as a parameter.
                            if (typeIndex == 0)
                                editorItems = XmlBeanParser.parseNurseRecordsWithGroup(strSOAP.toString());
                            else if (typeIndex == 1)
                                bingrenId = XmlBeanParser.parseBingrenId(strSOAP.toString());
                            populateItems();
                        }
                    });
        }//护理记录 用dicom取数据
        else if (typeIndex == 7) {
            // Type 7 asks DcmtkJni for the patient's nursing PDF list in the same call, not on a
            // callback, then parses the returned text into pdfItems.
            DialogUtils.showWaiting(this);
            AppUtils.md5Hex(SessionCache.getDataAccount() + ";"
                    + SessionCache.getDataToken() + ";"
            );
            String timeM = "" + System.currentTimeMillis();
            SessionCache.getUserId();

            // One-element array handed to the native call; nothing here reads it afterwards.
            int[] count = new int[1];
            DcmtkJni dcmtkJni = new DcmtkJni();
            String result = dcmtkJni.GetPatientPdfNurseFileList(24567
                    , patient.getPatientSno(), count);
            // An empty result closes the dialog and returns before populateItems, so no adapter is
            // bound for this type.
            if (AppUtils.isEmpty(result)) {
                DialogUtils.dismissDialogs();
                return;
            } else
                DialogUtils.dismissDialogs();
            pdfItems = XmlBeanParser.parseNurseRecords(result);
            populateItems();
            LogUtils.logInfoMessage(result);
            populateItems();
        } else
            populateItems();
    }

    /**
     * 根据不同的类型拼装url地址
     */
    private void populateItems() {
        // items is replaced on each call, so the list is rebuilt from scratch and never appended
        // to. The early returns below for type -1 or empty source data leave webList without a new
        // adapter.
        items = new ArrayList<>();
        if (typeIndex == -1)
            return;
        if (typeIndex == 0) {
            if (editorItems.size() == 0)
                return;
            NurseBean nurseBean = new NurseBean();
            // Each grouped record becomes one row whose URL carries its inpatient ID, record ID
            // and Out value in that order. The icon is "1" or "2" depending on the group ID, and
            // stays unset for any other group.
            for (NurseBean id : editorItems) {
                NurseBean b = new NurseBean();
                String url = String.format("http://203.0.113.1:9673/MasterPage/WebEditorControl.aspx" +
                        "?inpatientID=%1$s&recordID=%2$s&Out=%3$s", id.getInpatientID(), id.getRecordID(), id.getOut());
                String title = id.getTitle();
                b.setUrl(url);
                b.setTitle(title);
                b.setWebTitle(title);
                if (id.getGroupId().equals("50079")) {
                    b.setIcon("1");
                } else if (id.getGroupId().equals("50077")) {
                    b.setIcon("2");
                }
                items.add(b);
            }
        } else if (typeIndex == 7) {
            if (pdfItems == null || pdfItems.size() == 0)
                return;
            NurseBean nurseBean = new NurseBean();
            // Each row keeps the record ID and the patient serial number because onItemClick
            // downloads by this bean and then opens pdfDir/sno_recordID.pdf. For example, serial
            // "A1" and record "7" give "A1_7.pdf".
            for (NurseBean id : pdfItems) {
                NurseBean b = new NurseBean();
                String url = String.format("http://records.example:9873/nurse/DocDownload.aspx" +
                        "?id=%1$s&type=pdf", id.getRecordID());
                String title = id.getTitle();
                b.setUrl(url);
                b.setTitle(title);
                b.setWebTitle(title);
                b.setRecordID(id.getRecordID());
                b.setSno(patientSno);
                items.add(b);
            }
        } else if (typeIndex == 2) {
            // Type 2 has three fixed rows: temperature chart, nursing record and first nursing
            // record, with icons 1, 2 and 3. Titles come from string resources, and URLs take
            // patientSno and, for the two record pages, bqId.
            NurseBean nurseBean = new NurseBean();
            String url = "http://203.0.113.2:8084/web.tiwendan.chart/main?bingrenid=" + patientSno;
            String title = AppUtils.getStringById(R.string.title_temperature_str);
            nurseBean.setUrl(url);
            nurseBean.setTitle(title);
            nurseBean.setWebTitle(title);
            nurseBean.setIcon("1");
            items.add(nurseBean);

            NurseBean nurseRecordBean = new NurseBean();
            String nurseRecordUrl = String.format("http://203.0.113.2:8084/web.hljld.grid/hljl?brID=%1$s&bqID=%2$s", patientSno, bqId);
            String nurseRecordTitle = AppUtils.getStringById(R.string.title_nurse_record);
            nurseRecordBean.setUrl(nurseRecordUrl);
            nurseRecordBean.setTitle(nurseRecordTitle);
            nurseRecordBean.setWebTitle(nurseRecordTitle);
            nurseRecordBean.setIcon("2");
            items.add(nurseRecordBean);

            NurseBean firstNurseRecordBean = new NurseBean();//初次护理记录
            String firstNurseRecordUrl = String.format("http://203.0.113.2:8084/web.hljld.grid/schljl?brID=%1$s&bqID=%2$s", patientSno, bqId);
            String firstNurseRecordTitle = AppUtils.getStringById(R.string.title_first_nurse_record);
            firstNurseRecordBean.setUrl(firstNurseRecordUrl);
            firstNurseRecordBean.setTitle(firstNurseRecordTitle);
            firstNurseRecordBean.setIcon("3");
            firstNurseRecordBean.setWebTitle(firstNurseRecordTitle);
            items.add(firstNurseRecordBean);
        } else if (typeIndex == 1) {
            // Type 1 lists eight fixed web forms once bingrenId has been parsed, and every URL is
            // keyed by that ID.
            if (AppUtils.isEmpty(bingrenId))
                return;
            NurseBean nurseBean = new NurseBean();
            String url = "http://203.0.113.2:8979/web.tiwendan.chart/main?bingrenid=" + bingrenId;
            String title = "体温单";
            nurseBean.setUrl(url);
            nurseBean.setTitle(title);
            nurseBean.setWebTitle(title);
            nurseBean.setIcon("1");
            items.add(nurseBean);

            NurseBean newbornAdmissionBean = new NurseBean();
            newbornAdmissionBean.setUrl("http://203.0.113.2:8979/web.schljld_xsek.Schljld_xsek/hljld_xsek?bingrenid=" + bingrenId);
            newbornAdmissionBean.setTitle("新生儿入院评估单");
            newbornAdmissionBean.setWebTitle("新生儿入院评估单");
            newbornAdmissionBean.setIcon("2");
            items.add(newbornAdmissionBean);

            NurseBean newbornNursingBean = new NurseBean();
            newbornNursingBean.setUrl("http://203.0.113.2:8979/web.hulijiludan_chinamobile.Hljld_XSEK/hljld_xsek_table?bingrenid=" + bingrenId);
            newbornNursingBean.setTitle("新生儿护理记录单");
            newbornNursingBean.setWebTitle("新生儿护理记录单");
            newbornNursingBean.setIcon("2");
            items.add(newbornNursingBean);

            NurseBean pediatricAdmissionBean = new NurseBean();
            pediatricAdmissionBean.setUrl("http://203.0.113.2:8979/web.hljld_chinamobile.MedicineAndSurgical/bingren_Hljl_tableXSEK?bingrenid=" + bingrenId);
            pediatricAdmissionBean.setTitle("儿科入院评估单");
            pediatricAdmissionBean.setWebTitle("儿科入院评估单");
            pediatricAdmissionBean.setIcon("2");
            items.add(pediatricAdmissionBean);

            NurseBean childRehabAdmissionBean = new NurseBean();
            childRehabAdmissionBean.setUrl("http://203.0.113.2:8979/web.hljld_chinamobile.MedicineAndSurgical/bingren_Hljl_tableEK?bingrenid=" + bingrenId);
            childRehabAdmissionBean.setTitle("儿康入院评估单");
            childRehabAdmissionBean.setWebTitle("儿康入院评估单");
            childRehabAdmissionBean.setIcon("2");
            items.add(childRehabAdmissionBean);

            NurseBean gynecologyAdmissionBean = new NurseBean();
            gynecologyAdmissionBean.setUrl("http://203.0.113.2:8979/web.hljld_chinamobile.MedicineAndSurgical/bingren_Hljl_tableFK?bingrenid=" + bingrenId);
            gynecologyAdmissionBean.setTitle("妇科入院评估单");
            gynecologyAdmissionBean.setWebTitle("妇科入院评估单");
            gynecologyAdmissionBean.setIcon("2");
            items.add(gynecologyAdmissionBean);

            NurseBean obstetricAdmissionBean = new NurseBean();
            obstetricAdmissionBean.setUrl("http://203.0.113.2:8979/web.hljld_chinamobile.MedicineAndSurgical/fy_Hljl_tableCK?bingrenid=" + bingrenId);
            obstetricAdmissionBean.setTitle("产科入院评估单");
            obstetricAdmissionBean.setWebTitle("产科入院评估单");
            obstetricAdmissionBean.setIcon("2");
            items.add(obstetricAdmissionBean);

            NurseBean nurseRecordBean = new NurseBean();
            nurseRecordBean.setUrl("http://203.0.113.2:8979/web.hulijiludan_chinamobile.Hljld_NWK/hljld_nwk_table?bingrenid=" + bingrenId);
            nurseRecordBean.setTitle("护理记录单");
            nurseRecordBean.setWebTitle("护理记录单");
            nurseRecordBean.setIcon("2");
            items.add(nurseRecordBean);

        } else if (typeIndex == 3) {
            // Type 3 lists a temperature-chart PDF whose folder joins the patient number and the
            // serial number, so number 100 and serial 200 give folder "100_200". It also lists a
            // blood sugar report page filtered by bed number and patient number over a fixed date
            // range.
            NurseBean temperatureBean = new NurseBean();
            String temperatureUrl = String.format("http://203.0.113.3:9883/PDF/%1$s_%2$s/TiWenDan.pdf", patient.getPatientNo(), patient.getPatientSno());
            temperatureBean.setUrl(temperatureUrl);
            temperatureBean.setTitle("体温单");
            temperatureBean.setWebTitle("体温单");
            temperatureBean.setIcon("1");
            items.add(temperatureBean);

            NurseBean nurseBean = new NurseBean();
            String patiendId = patient.getPatientNo();
            String bedNo = patient.getBedNo();
            String url = String.format("http://203.0.113.3:9884/dms/Login.aspx?" +
                    "isAutoLogin=1&autoLoginUrl=Pages/Report/Patient_FixedRecord.aspx?" +
                    "PatientBedNo=%1$s&PatientCode=%2$s&StartDate=2017-11-01&EndDate=3018-01-01&needAutoSearch=1",
                    bedNo, patient.getPatientNo());
            nurseBean.setUrl(url);
            nurseBean.setTitle("血糖报告");
            nurseBean.setWebTitle("血糖报告");
            nurseBean.setIcon("2");
            items.add(nurseBean);
        } else if (typeIndex == 4) {
            // Type 4 builds one temperature-chart URL that covers the span from the patient's
            // start time to today, with today formatted as year-month-day.
            String bloodSno = patient.getPatientNo();
            String patientStartTime = patient.getPatientStartTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            String theShanDongSevenHospTWD = String.format(
                    "http://10.1.6.14/ehr/brsmtz/showtwd.aspx?" +
                            "as_blid=%1$s&as_kssj=%2$s&as_jssj=%3$s&as_ym=1",
                    bloodSno, patientStartTime, format);
            LogUtils.logInfoMessage("样例机构体温报告单" + theShanDongSevenHospTWD);
            NurseBean temperatureBean = new NurseBean();
            temperatureBean.setUrl(theShanDongSevenHospTWD);
            temperatureBean.setTitle("体温单");
            temperatureBean.setWebTitle("体温单");
            temperatureBean.setIcon("1");
            items.add(temperatureBean);
        } else if (typeIndex == 5) {
            // Type 5 lists a single fixed temperature page whose URL carries no patient parameter.
            NurseBean temperatureBean = new NurseBean();
            String temperatureUrl = String.format("http://203.0.113.4:9010/html/twd.html");
            temperatureBean.setUrl(temperatureUrl);
            temperatureBean.setTitle("体温单");
            temperatureBean.setWebTitle("体温单");
            temperatureBean.setIcon("1");
            items.add(temperatureBean);
        } else if (typeIndex == 6) {
            // Type 6 rows carry no URL, because onItemClick opens native screens by position. This
            // order must match it: position 0 is the three-measure sheet and any later position is
            // the nursing record form.
            NurseBean vitalSignsBean = new NurseBean();
            vitalSignsBean.setTitle("三测单");
            vitalSignsBean.setIcon("1");
            items.add(vitalSignsBean);

            NurseBean nurseRecordBean = new NurseBean();
            nurseRecordBean = new NurseBean();
            nurseRecordBean.setTitle("护理记录");
            nurseRecordBean.setIcon("1");
            items.add(nurseRecordBean);
        }
        // A new adapter is created and bound each time populateItems gets this far, so the list
        // always shows the items just built.
        NurseAdapter nurseAdapter = new NurseAdapter(this, items, R.layout.item_nurse);
        webList.setAdapter(nurseAdapter);
        nurseAdapter.setItems(items);
    }


    private void initViews() {
        // The header fields set up below are used right after initViews_base, which the base
        // activity provides. The right header button is hidden and only the back arrow gets a
        // click listener.
        initViews_base();
        baseHeadLayout.setBackgroundResource(R.color.common_base_head);
        baseHeadBack.setImageResource(R.drawable.annet_nav_back_black);
        baseHeadRight.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(baseHeadTitle, AppUtils.getStringById(R.string.nurse_str));
        baseHeadTitle.setTextColor(getResources().getColor(R.color.common_font_black));
        baseHeadBack.setOnClickListener(this);
        webList = (ListView) findViewById(R.id.tv_web_list);
        webList.setOnItemClickListener(this);
    }

    /**
     * 根据不同的click事件，跳转不同的页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch checks typeIndex first and the session's organization name second, so the
        // meaning of position differs from branch to branch.
        if (6 == typeIndex) {
            if (position == 0) {
                startActivity(new Intent(NurseActivity.this, ThreeSingleActivity.class));
            } else {
                String orgName = SessionCache.getOrgName();
                // One named organization gets the newer form screen and every other organization
                // gets the older one.
                if ("复旦大学附属中山医院".equals(orgName)) {
                    startActivity(new Intent(NurseActivity.this, ThreeSingleFormNewActivity.class));
                } else
                    startActivity(new Intent(NurseActivity.this, ThreeSingleFormActivity.class));
            }
        } else if (typeIndex == 7) {
            // The bean carries the serial number and record ID set in populateItems. On success
            // the viewer opens pdfDir/sno_recordID.pdf, so downloadNursePdf must save the file
            // under that name.
            final NurseBean bean = items.get(position);
            DcmtkJni dcmtkJni = new DcmtkJni();
            CdsRemoteApi cdsRemoteApi = new CdsRemoteApi();
            cdsRemoteApi.downloadNursePdf(bean, new ResponseCallBack() {
                @Override
                public void failCallBack(String errorMessage) {
                    LogUtils.logInfoMessage("下载护理PDF失败");
                }

                @Override
                public void successCallBack(Object o) {
                    DialogUtils.dismissDialogs();
                    LogUtils.logInfoMessage("下载护理PDF成功");
                    Intent intent = new Intent(NurseActivity.this, PDFShowActivity.class);
                    intent.putExtra("filePath", StoragePaths.pdfDir+"/"+bean.getSno()+"_"+bean.getRecordID()+".pdf"); //PDF文件路径
                    intent.putExtra("show_title", bean.getTitle());
                    startActivity(intent);
                }
            });
        } else if ("山东大学第二医院".equals(SessionCache.getOrgName())) {
            DialogUtils.showLoading(this, "加载中");
            CdsRemoteApi.getPdfByType(patient.getPatientSno(), position, new ResponseCallBack() {
                @Override
                public void failCallBack(String errorMessage) {
                    DialogUtils.dismissDialogs();
                    ToastUtil.showToast("网络异常，暂无数据");
                }

                @Override
                public void successCallBack(Object o) {
                    DialogUtils.dismissDialogs();
                    if (position == 0) {
                        //体温单
                        openPdf("http://203.0.113.3:9883/PDF/"
                                        + patient.getPatientNo() + "_" + patientSno
                                        + "/TiWenDan.pdf"
                                , patientSno + "_TiWenDan.pdf", "体温单");
                    } else if (position == 1) {
                        //血糖单
                        openPdf("http://203.0.113.3:9883/PDF/"
                                + patient.getPatientNo() + "_" + patientSno
                                + "/XueTangDan.pdf", patientSno + "_XueTangDan.pdf", "血糖单");
                    }
                }
            });
        } else {
            // All remaining cases open the row's URL and title in the web view. Type 6 rows, which
            // have no URL, never get here because type 6 is handled first.
            NurseBean patholgoy = items.get(position);
            X5WebViewActivity.startWithTitle(NurseActivity.this, patholgoy.getUrl(), patholgoy.getTitle());
        }
    }

    /**
     * 弹出PDF文件的dialog
     */


    private void openPdf(String url, String fileName, String title) {

        // A file already stored in pdfDir under this name opens without a download, so a cached
        // copy is reused and not fetched again.
        if (BitmapFileUtil.isFileExist(StoragePaths.pdfDir + "/" + fileName)) {
            Intent intent = new Intent(this, PDFShowActivity.class);
            intent.putExtra("filePath", StoragePaths.pdfDir + "/" + fileName); //PDF文件路径
            intent.putExtra("show_title", title);
            startActivity(intent);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setTitle("下载中");
        progressDialog.show();
        // The dialog is made non-cancelable after it is shown, so only onResponse or onError
        // closes it.
        progressDialog.setCancelable(false);
        // FileCallBack writes the body to pdfDir under fileName, the same path the cache check
        // above looks up, so a successful download is found on the next tap.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(StoragePaths.pdfDir, fileName)// 设置文件的存储路径，以及文件名，
                {
                    @Override
                    public void onResponse(File file, int id) {
                        progressDialog.dismiss();
                        String pathStr = file.getAbsolutePath();
                        Intent intent = new Intent(NurseActivity.this, PDFShowActivity.class);
                        intent.putExtra("filePath", pathStr); //PDF文件路径
                        intent.putExtra("show_title", title);
                        startActivity(intent);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is treated as a fraction scaled onto the 0 to 100 bar, so 0.42
                        // becomes 42.
                        progressDialog.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure nothing opens; the dialog closes, a toast is shown and the
                        // failure is logged.
                        progressDialog.dismiss();
                        ToastUtil.showToast("暂无数据");
                        LogUtils.logInfoMessage("下载PDF文件失败");
                    }

                });
    }
}
