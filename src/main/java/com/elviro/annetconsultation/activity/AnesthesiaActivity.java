/*
 * Lists anesthesia-care patients for one department of the hospital held in SelectedHospitalCache.
 * onCreate first builds the header and two list views, whose adapters are backed by the
 * departments and patients fields, and then loads the cached hospital. Departments and patients
 * are each fetched on an AsyncTask through DcmtkJni calls that carry an MD5 of the data account
 * and token plus the current time. The XML results are parsed into those shared lists before the
 * adapters are notified. Choosing a department updates the hospital's focus info and starts the
 * patient fetch; a patient tap opens AnesthesiaDetailActivity.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.AnesthesiaPatientAdapter;
import com.elviro.annetconsultation.adapter.DepartmentSelectAdapter;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class AnesthesiaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {

    /**
     * Shared by both loaders and by queryDepartments for its org code and focus info; null until
     * initHospital, or a hospital picked in onActivityResult, sets it.
     */
    private NewHospitalBean hospital;
    private DepartmentSelectAdapter departmentAdapter;
    private final List<PatientDepartmentBean> departments = new ArrayList<>();
    /**
     * The department whose patients are loaded. It survives later department reloads, so a reload
     * with no usable list still reloads patients for it.
     */
    private PatientDepartmentBean selectedDepartment;

    private AnesthesiaPatientAdapter patientAdapter;
    private final List<AnesthesiaPatientBean> patients = new ArrayList<>();

    private ListView patientListView;
    private ListView departmentListView;

    /**
     * Shows a loading dialog, fetches the patient list XML for one department code in the
     * background, and refills patients on the main thread. The native call writes its status into
     * flag[0], which becomes the result code.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadAnesthesiaPatients(String departmentCode) {
        new AsyncTask<Object, Object, CDSRequestResult>() {
            @Override
            protected void onPreExecute() {
                DialogUtils.showLoading(AnesthesiaActivity.this,
                        AppUtils.getStringById(R.string.on_loading_data));
            }

            @Override
            protected CDSRequestResult doInBackground(Object... params) {
                String deptCode = (String) params[0];
                DcmtkJni dcmtkJni = new DcmtkJni();

                long currentTime = System.currentTimeMillis();
                String millis = currentTime + "";
                // The account and token are joined with trailing semicolons, for example account a
                // and token t give "a;t;". Only the MD5 hex of that string is sent, together with
                // the millisecond time.
                String accountAndToken = SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";";
                String md5 = AppUtils.md5Hex(accountAndToken);
                int[] flag = new int[1];
                CDSRequestResult result = new CDSRequestResult();
                String patientList = dcmtkJni.GetAnesthesiaCarePatientList(24567,
                        md5,
                        millis,
                        hospital.getOrgCode(),
                        SessionCache.getDataAccount(),
                        deptCode,
                        flag);
                result.setCode(flag[0]);
                result.setData(patientList);
                return result;
            }

            @Override
            protected void onPostExecute(CDSRequestResult result) {
                DialogUtils.dismissDialogs();
                if (result == null) {
                    LogUtils.logClassMessage(AnesthesiaActivity.class,
                            "CDSRequestResult result == null,return");
                    return;
                }

                // Code 0 means success, and code 57 shows the hospital dialog with the server
                // message. Any other code only removes the loading dialog and leaves the list as
                // it was.
                if (result.getCode() == 0) {
                    // The list is emptied and redrawn before parsing. An empty reply, or a parse
                    // that yields no beans, therefore leaves the empty view showing instead of the
                    // previous department's patients.
                    patients.clear();
                    patientAdapter.notifyDataSetChanged();
                    String resultXml = result.getData();
                    if (AppUtils.isEmpty(resultXml)) {
                        LogUtils.logClassMessage(AnesthesiaActivity.class,
                                "getAnesthesiaCarePatientList---- resultXml == null");
                        return;
                    }
                    List<AnesthesiaPatientBean> beans = XmlBeanParser.parseAnesthesiaPatientList(resultXml);

                    if (beans == null || beans.size() < 1) return;

                    patients.clear();
                    patients.addAll(beans);
                    patientAdapter.notifyDataSetChanged();
                } else if (result.getCode() == 57) {
                    LogUtils.logInfoMessage(result.toString());
                    DialogUtils.showHospitalDialog(AnesthesiaActivity.this,
                            AppUtils.getStringById(R.string.annet_dialog_progress),
                            result.getMessage(), hospital, false);
                }
            }
        }.execute(departmentCode);
    }

    /**
     * Without a cached hospital only a toast is shown and nothing is loaded; hospital stays null,
     * so the title click stays blocked.
     */
    private void initHospital() {
        hospital = SelectedHospitalCache.getSelectedHospital();
        if (hospital == null) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
            return;
        }
        loadDepartments();
    }

    /**
     * Runs queryDepartments off the main thread with the current hospital and applies the list on
     * the main thread. If an earlier or newly chosen department exists, it is then selected, which
     * starts the patient fetch.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadDepartments() {
        new AsyncTask<Object, Object, CDSRequestResult>() {
            @Override
            protected void onPreExecute() {
                DialogUtils.showLoading(AnesthesiaActivity.this,
                        AppUtils.getStringById(R.string.on_loading_dept_data));
            }

            @Override
            protected CDSRequestResult doInBackground(Object... params) {
                NewHospitalBean hospital = (NewHospitalBean) params[0];
                return queryDepartments(hospital);
            }

            @Override
            protected void onPostExecute(CDSRequestResult result) {
                DialogUtils.dismissDialogs();
                if (result == null) {
                    LogUtils.logClassMessage(AnesthesiaActivity.class,
                            "CDSRequestResult result == null,return");
                    return;
                }

                if (result.getCode() == 0) {
                    // An empty department list keeps the previous entries and visibility;
                    // selectedDepartment is still applied below.
                    if (departmentAdapter != null && result.getDepartmentList().size() > 0) {
                        departments.clear();
                        departments.addAll(result.getDepartmentList());
                        int len = departments.size();
                        for (int i = 0; i < len; i++) {
                            // Every fetched department is marked with "1" through setIsOpeartion
                            // before it is displayed.
                            departments.get(i).setIsOpeartion("1");
                        }

                        // A focus department code of "-1" means none has been chosen yet. With
                        // several departments the second one is picked (five entries give index
                        // 1); with exactly one, the first is picked. The pick is then flagged as
                        // current.
                        String depCode = hospital.getFocusInfo().getDepartmentCode();
                        if ("-1".equals(depCode) && departments.size() > 0) {
                            if (departments.size() > 1)
                                selectedDepartment = departments.get(1);
                            else
                                selectedDepartment = departments.get(0);

                            selectedDepartment.setIsCurrentDepartment("1");
                        }

                        departmentListView.setVisibility(View.VISIBLE);
                        departmentAdapter.notifyDataSetChanged();
                    }

                    if (selectedDepartment != null) {
                        selectDepartment(selectedDepartment);
                    }
                } else if (result.getCode() == 57) {
                    LogUtils.logInfoMessage(result.toString());
                    DialogUtils.showHospitalDialog(AnesthesiaActivity.this,
                            AppUtils.getStringById(R.string.annet_dialog_progress),
                            result.getMessage(), hospital, false);
                }
            }
        }.execute(hospital);
    }

    /**
     * Must run before initHospital, since the loaders notify departmentAdapter and patientAdapter
     * and show departmentListView. Both lists share one empty view, so it appears whenever the
     * visible list has no rows.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        super.initHeadViews();
        titleText.setVisibility(View.GONE);
        titleOptionLayout.setVisibility(View.VISIBLE);
        headLayout.setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        optionTitleText.setText(AppUtils.getStringById(R.string.click_select_hospital));
        optionImage.setImageResource(R.drawable.annet_nav_up_grey_small);
        rightText.setText(AppUtils.getStringById(R.string.select_hospitals));
        rightText.setVisibility(View.GONE);
        rightText.setTextColor(getResources().getColor(R.color.common_font_blue));
        backImage.setOnClickListener(this);
        titleOptionLayout.setOnClickListener(this);

        patientListView = (ListView) findViewById(R.id.lv_anesthesia_list);
        departmentListView = (ListView) findViewById(R.id.lv_department_list);

        LinearLayout noneLinearLayout = (LinearLayout) findViewById(R.id.ll_anesthesia_no_context);
        patientListView.setEmptyView(noneLinearLayout);
        departmentListView.setEmptyView(noneLinearLayout);

        departmentListView.setOnItemClickListener(this);
        patientListView.setOnItemClickListener(this);

        if (departmentAdapter == null) {
            departmentAdapter = new DepartmentSelectAdapter(this, departments, R.layout.item_department_selected_list);
        }

        departmentListView.setAdapter(departmentAdapter);
        departmentAdapter.notifyDataSetChanged();

        if (patientAdapter == null) {
            patientAdapter = new AnesthesiaPatientAdapter(this, patients, R.layout.item_anesthesia_patient);
        }

        patientListView.setAdapter(patientAdapter);
        patientAdapter.notifyDataSetChanged();

        // Touches on the patient list are watched, so a release below the department list hides
        // that list.
        patientListView.setOnTouchListener(this);
    }

    /**
     * Writes the department's code and name into the hospital's focus info and clears its patient
     * count. The title is updated and patients are fetched only when the name is not empty. A null
     * department only shows a data-error toast.
     */
    private void selectDepartment(PatientDepartmentBean department) {
        if (department != null) {
            selectedDepartment = department;
            hospital.getFocusInfo().setDepartmentCode(department.getDepCode());
            String departmentName = department.getDepartmentName();
            hospital.getFocusInfo().setDepartmentName(departmentName);
            hospital.getFocusInfo().setDepartPatientCount("");

            if (!AppUtils.isEmpty(departmentName)) {
                ViewUtils.setTextValue(optionTitleText, departmentName);
                loadAnesthesiaPatients(department.getDepCode());
            }
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.data_error));
        }
    }

    private void openPatientDetail(AnesthesiaPatientBean patientBean) {
        Intent intent = new Intent();
        intent.setClass(this, AnesthesiaDetailActivity.class);
        intent.putExtra("asPatientBean", patientBean);
        intent.putExtra("selectedHospital", hospital);
        startActivity(intent);
    }

    /**
     * Handles only request 100 with result 200 and a non-null selectedHospital extra. The hospital
     * is replaced, and ten generated departments, Code0/Name0 through Code9/Name9, are appended to
     * the existing list without clearing it. The list is then shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (100 == requestCode) {
            if (200 == resultCode) {
                NewHospitalBean hospitalBean = (NewHospitalBean) data.getSerializableExtra("selectedHospital");
                if (hospitalBean == null) {
                    return;
                }
                this.hospital = hospitalBean;
                for (int i = 0; i < 10; i++) {
                    PatientDepartmentBean patientDepartmentBean =
                            new PatientDepartmentBean("Code" + i, i, "Name" + i, "0", "1");
                    departments.add(patientDepartmentBean);
                }
                departmentListView.setVisibility(View.VISIBLE);
                departmentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                this.finish();
                break;
            // The title acts as a toggle. A visible department list is hidden and the arrow points
            // down; otherwise departments are fetched again, and the list appears once
            // onPostExecute receives entries.
            case R.id.ll_basehead_title_option:
                //先判断当前是否已经选择医院
                if (hospital == null) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
                    return;
                }
                if (departmentListView.getVisibility() == View.VISIBLE) {
                    optionImage.setImageResource(R.drawable.annet_nav_down_grey_small);
                    departmentListView.setVisibility(View.GONE);
                    LogUtils.logClassMessage(AnesthesiaActivity.class, "隐藏科室列表");
                } else {
                    LogUtils.logClassMessage(AnesthesiaActivity.class, "显示科室列表");
                    loadDepartments();
                    optionImage.setImageResource(R.drawable.annet_nav_up_grey_small);
                }
                break;
            case R.id.tv_basehead_right_text:
                //切换医院
                Intent intent = new Intent();
                // Request code 100 is the one onActivityResult accepts.
                intent.setClass(this, SelectHospitalActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anesthesia);
        this.initViews();
        this.initHospital();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are told apart by the list view that raised them. A department click always hides
        // the list and flips the arrow down, even when the entry is null.
        if (parent.equals(patientListView)) {
            AnesthesiaPatientBean patientBean = patients.get(position);
            if (patientBean != null)
                openPatientDetail(patientBean);
        } else if (parent.equals(departmentListView)) {
            PatientDepartmentBean department = departments.get(position);
            if (department != null)
                selectDepartment(department);
            departmentListView.setVisibility(View.GONE);
            optionImage.setImageResource(R.drawable.annet_nav_down_grey_small);
        }
    }

    /**
     * Returns false so the patient list still scrolls and handles item clicks. Only a release
     * whose Y is below the department list's bottom hides that list.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        int listViewButtom = departmentListView.getBottom();
        int clickEventYLocation = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listViewButtom < clickEventYLocation) {
                //点击ListView下部，实现列表的隐藏
                departmentListView.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * Builds the department result synchronously and is called from the background thread of
     * loadDepartments. The CDS version chooses the native call: 2 or above uses the A variant,
     * which also sends the user id; exactly 1 uses the plain call. Any other version, such as 0 or
     * 1.5, gives an empty packet. The native status becomes the code, and parsed department names
     * are trimmed.
     */
    public CDSRequestResult queryDepartments(NewHospitalBean searchHospital) {
        CDSRequestResult requestResult = new CDSRequestResult();
        List<PatientDepartmentBean> depatments = new ArrayList<>();
        // A null hospital is only logged; an empty department list is returned, and this method
        // sets no code.
        if (searchHospital != null) {
            String cdsPacket;

            DcmtkJni dcmtkJni = new DcmtkJni();
            long currentTime = System.currentTimeMillis();
            String millis = currentTime + "";
            String accountAndToken = SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";";
            String md5Str = AppUtils.md5Hex(accountAndToken);
            //储存返回结果
            int[] resultCodes = new int[1];

            if (searchHospital.getOrganizationConfig().getCdsVersion() >= 2) {
                cdsPacket = dcmtkJni.GetAnesthesiaCareDeptA(24567,
                        md5Str,
                        millis,
                        hospital.getOrgCode(),
                        SessionCache.getUserId(),
                        SessionCache.getDataAccount(),
                        resultCodes);
            } else if (searchHospital.getOrganizationConfig().getCdsVersion() == 1.0) {
                cdsPacket = dcmtkJni.GetAnesthesiaCareDept(24567,
                        md5Str,
                        millis,
                        hospital.getOrgCode(),
                        SessionCache.getDataAccount(),
                        resultCodes);
            } else {
                cdsPacket = "";
            }

            requestResult.setCode(resultCodes[0]);
            LogUtils.logClassMessage(AnesthesiaActivity.class, cdsPacket);
            String currentId = searchHospital.getFocusInfo().getDepartmentCode();
            depatments = XmlBeanParser.parsePatientDepartments(cdsPacket, currentId);

            for (PatientDepartmentBean department : depatments) {
                String departmentName = department.getDepartmentName();
                if (!AppUtils.isEmpty(departmentName))
                    department.setDepartmentName(departmentName.trim());
            }
        } else {
            LogUtils.logClassMessage(AnesthesiaActivity.class,
                    "医院信息不能为空");
        }
        requestResult.setDepartmentList(depatments);
        return requestResult;
    }
}
