/*
 * Shows one patient's basic record. The header takes the focused patient's name, pinyin-initial
 * avatar and age from SelectedHospitalCache. The body is filled once the presenter finishes
 * loading. onCreate binds the views before asking the presenter to load, so they exist when
 * showPatientInfo arrives. showPatientInfo formats each field into its labelled string, keeps the
 * six sensitive rows (two phones, two addresses, medical card, ID card) in fields, and ends by
 * toggling them. The right header icon switches those rows between the saved strings and fixed
 * masked labels.
 */
package com.elviro.annetconsultation.activity.baseinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.view.xlistview.HtmlFontTagHandler;
import com.elviro.annetconsultation.yxys.R;

public class BaseInfoActivity extends MVPBaseActivity<BaseInfoView,BaseInfoPresenter> implements BaseInfoView, View.OnClickListener {

    /**
     * Starts true so that the toggle at the end of the first showPatientInfo flips it to false and
     * leaves the rows masked. It must stay in step with the right icon, which also starts as the
     * hidden-state drawable.
     */
    private Boolean showSensitive = true;
    private LinearLayout rootLayout;
    private TextView inHospitalDaysView;
    private  TextView balanceView;
    private TextView inHospitalTimeView;
    private TextView imageCheckTimesView;
    private TextView inHospitalCountsView;
    private TextView lisExamineCountsView;
    private TextView clinicCountsView;
    private TextView patientNameView;
    private TextView nationView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView phoneView;
    private TextView reservePhoneView;
    private TextView addressView;
    private TextView medicalCardView;
    private TextView idCardView;
    private TextView nowAddressView;
    private TextView ancestralView;
    /**
     * These hold the labelled strings of the sensitive rows, not raw values. showPatientInfo saves
     * them so toggleSensitiveInfo can restore them after masking, and they are null until that
     * first call.
     */
    private String homePhone;
    private String mateNum;
    private String homeAddress;
    private String medicalCard;
    private String idCard;
    private String nowAddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        initViews();
        // The views must be bound before loading starts, because the presenter's result is written
        // straight into them.
        presenter.loadBaseInfo();

    }

    public void initViews(){


        initHeader();
        headerLayout.setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setImageResource(R.drawable.gone);
        // The right icon starts with the hidden drawable to match the masked default; the plain
        // right view is hidden in its place.
        rightImage.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        headerInfoView.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.tab_homepage_personal_info));
        ViewUtils.setTextValue(subtitleText, SelectedHospitalCache.getFocusPatientName());
        String pinyin = AppUtils.getPinyinInitial(SelectedHospitalCache.getFocusPatientName());
        // The avatar is a round text drawable of the patient's pinyin initial, filled with the
        // current theme colour.
        pinyinView.setImageDrawable(com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(pinyin, getResources().getColor(ThemeResources.themeColor())));
        ViewUtils.setTextValue(detailText, SelectedHospitalCache.getFocusPatientAge());
        // Only the back image uses this activity as its click listener, so onClick only has to
        // handle the back id; the right icon gets its own lambda below.
        backImage.setOnClickListener(BaseInfoActivity.this);

        rootLayout = findViewById(R.id.ll_patient_base_info_root);
        inHospitalDaysView = findViewById(R.id.tv_in_hospital_days);
        balanceView = findViewById(R.id.tv_balance);
        inHospitalTimeView = findViewById(R.id.tv_in_hospital_time);
        imageCheckTimesView = findViewById(R.id.tv_image_check_times);
        inHospitalCountsView = findViewById(R.id.tv_in_hospital_counts);
        lisExamineCountsView = findViewById(R.id.tv_lis_examine_counts);
        clinicCountsView = findViewById(R.id.tv_clinic_counts);

        patientNameView = findViewById(R.id.tv_patient_name);
        nationView = findViewById(R.id.tv_patient_nation);
        sexView = findViewById(R.id.tv_patient_sex);
        birthdayView = findViewById(R.id.tv_patient_birthday);
        phoneView = findViewById(R.id.tv_patient_phone);
        reservePhoneView = findViewById(R.id.tv_patient_reserve_phone);
        addressView = findViewById(R.id.tv_patient_address);
        medicalCardView = findViewById(R.id.tv_patient_medical_card);
        idCardView = findViewById(R.id.tv_patient_id_card);
        nowAddressView = findViewById(R.id.tv_patient_now_address);
        ancestralView = findViewById(R.id.tv_patient_ancestral);

        new ExpandableListHelper().attach(BaseInfoActivity.this,rootLayout,SessionCache.getUserName(),1000,1000);

        // 事件监听
        rightImage.setOnClickListener(view -> toggleSensitiveInfo());
    }

    /**
     * 切换个人敏感信息显示和隐藏的状态
     */
    private void toggleSensitiveInfo() {
        // Flips the state first, then renders the new state. True puts back the strings saved by
        // showPatientInfo and the "show" icon; false writes masked labels and the "gone" icon.
        showSensitive = !showSensitive;
        if (showSensitive) {
            rightImage.setImageResource(R.drawable.show);
            //显示敏感信息
            ViewUtils.setTextValue(phoneView,homePhone);
            ViewUtils.setTextValue(reservePhoneView,mateNum);
            ViewUtils.setTextValue(addressView,homeAddress);
            ViewUtils.setTextValue(medicalCardView,medicalCard);
            ViewUtils.setTextValue(idCardView,idCard);
            ViewUtils.setTextValue(nowAddressView,nowAddress);

        } else {
            rightImage.setImageResource(R.drawable.gone);
            //隐藏敏感信息
            ViewUtils.setTextValue(phoneView,"联系电话：*************");
            ViewUtils.setTextValue(reservePhoneView,"备用电话：*************");
            ViewUtils.setTextValue(addressView,"联系地址：*************");
            ViewUtils.setTextValue(medicalCardView,"医保卡号：*************");
            ViewUtils.setTextValue(idCardView,"身份证号：*************");
            ViewUtils.setTextValue(nowAddressView,"现住址：*************");

        }
    }



    /**
     * Runs on the main thread after the presenter's background load. Expects a non-null
     * patientInfo; lisCount and pacsCount are the lab and imaging totals the presenter computed.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void showPatientInfo(final PatientInfoBean patientInfo, int lisCount,int pacsCount) {

        String timeText = "";
        String countText;

        String patientDay = "";
        // Stays "2" (inpatient, per the branch comments) when there is no selected hospital, no
        // focus patient, or an empty treat type. "1" means outpatient and "0" means discharged.
        String treatType = "2";
        // 获取当前病人信息
        NewHospitalBean newHospitalBean = SelectedHospitalCache.getSelectedHospital();
        if (newHospitalBean != null) {
            PatientBean focusPatient = newHospitalBean.getFocusPatient();
            if (focusPatient != null) {
                treatType = focusPatient.getTreatType();
                if (AppUtils.isEmpty(treatType)) {
                    treatType = "2";
                }

                String startTime = focusPatient.getPatientStartTime();
                // 住院但已有结束时间的情况按照离院处理
                if ("2".equals(treatType)) {
                    // An inpatient whose end time is present and is not the placeholder checked
                    // here is re-classed as discharged. This also writes state "0" onto the focus
                    // patient object.
                    if(!AppUtils.isEmpty(focusPatient.getPatientEndTime()) && !focusPatient.getPatientEndTime().contains("1900-01-01")){
                        treatType = "0";
                        focusPatient.setPatientState("0");
                    }
                }
                // The time text stays empty without a start time. Outpatient gets the start date
                // only; discharged gets start and end joined by "/"; any other type gets the start
                // date followed by the in-hospital suffix string.
                if (!AppUtils.isEmpty(startTime)) {
                    if(treatType.equals("1")){//门诊
                        timeText = DateUtils.formatDate(AppUtils.getDate(focusPatient.getPatientStartTime()).getTime());
                    }else if ("0".equals(treatType)){//离院
                        timeText = DateUtils.formatDate(AppUtils.getDate(focusPatient.getPatientStartTime()).getTime())+"/"+
                                DateUtils.formatDate(AppUtils.getDate(focusPatient.getPatientEndTime()).getTime());
                    }else {//住院
                        timeText = DateUtils.formatDate(AppUtils.getDate(focusPatient.getPatientStartTime()).getTime())
                                + AppUtils.getStringById(R.string.patient_in_date);
                    }

                }

                // Used only for the inpatient days line; it stays empty when there is no focus
                // patient.
                patientDay = focusPatient.getOnHospitalDays();
            }
        }

        //住院病人
        if(treatType.equals("2")){
            String days;
            // Colour of the day number: the first value for theme mode 1, the second for any other
            // mode.
            String colorHex = "#FF662B73";
            if(ThemeResources.getThemeMode() != 1){
                colorHex = "#00AAEE";
            }

            // Builds font spans: a 14px dark label, the day count in the theme colour at 24px,
            // then a 14px dark suffix. The leading span has empty text and adds nothing visible.
            days = AppUtils.buildFontHtml("#DE000000","14px","")+AppUtils.buildFontHtml("#DE000000","14px","住院第 ")+AppUtils.buildFontHtml(colorHex,"24px", patientDay)+
                    AppUtils.buildFontHtml("#DE000000","14px"," 天");
            // Html.fromHtml handles a plain font tag itself and passes only unknown tags to the
            // supplied TagHandler. Renaming the tag sends every span to HtmlFontTagHandler, which
            // can then apply the px sizes.
            days = days.replaceAll("font","AnnetHtmlFont");
            Spanned toSpanned = Html.fromHtml(days, null, new HtmlFontTagHandler());
            ViewUtils.setTextValue(inHospitalDaysView,toSpanned);
            ViewUtils.setTextValue(inHospitalTimeView,timeText);
            //出院病人
        }else if("0".equals(treatType)){
            // Discharged and outpatient cases turn the days view into a plain caption, and the
            // time view holds the date text.
            inHospitalDaysView.setText("入/离院时间");
            ViewUtils.setTextValue(inHospitalTimeView,timeText);
            //门诊病人
        }else{
            inHospitalDaysView.setText("门诊日期");
            ViewUtils.setTextValue(inHospitalTimeView,timeText);
        }

        String balance = patientInfo.getBalance();
        countText = balance;
        // An empty balance hides the row entirely instead of showing an empty amount.
        if(AppUtils.isEmpty(countText)){
            balanceView.setVisibility(View.GONE);
        }else{
            balanceView.setVisibility(View.VISIBLE);
            countText = String.format(AppUtils.getStringById(R.string.tv_info_balance), countText);
            ViewUtils.setTextValue(balanceView,countText);
        }

        // The counts come from the presenter and are 0 when nothing was found. They are boxed
        // before being formatted into their resource strings.
        countText = String.format(AppUtils.getStringById(R.string.tv_image_check_counts), Integer.valueOf(pacsCount));
        ViewUtils.setTextValue(imageCheckTimesView,countText);

        countText = String.format(AppUtils.getStringById(R.string.tv_lis_examine_counts), Integer.valueOf(lisCount));
        ViewUtils.setTextValue(lisExamineCountsView,countText);
        // Outpatients hide the admission-count row. For other types an empty intimes value is
        // shown as 1, so a first admission with no recorded count reads as 1.
        if(treatType.equals("1")){
            inHospitalCountsView.setVisibility(View.GONE);
        }else{
            countText = String.format(AppUtils.getStringById(R.string.tv_in_hospital_counts),
                    AppUtils.isEmpty(patientInfo.getIntimes()) ? Integer.valueOf(1) : patientInfo.getIntimes());
            ViewUtils.setTextValue(inHospitalCountsView,countText);
        }

        // The clinic-count row is always hidden. It still receives the admission-count format
        // filled with an empty string.
        countText = "";
        countText = String.format(AppUtils.getStringById(R.string.tv_in_hospital_counts), countText);
        clinicCountsView.setVisibility(View.GONE);
        ViewUtils.setTextValue(clinicCountsView,countText);

        countText = patientInfo.getName();
        countText = String.format(AppUtils.getStringById(R.string.tv_patient_name), countText);
        ViewUtils.setTextValue(patientNameView,countText);

        countText = patientInfo.getSex();
        countText = String.format(AppUtils.getStringById(R.string.tv_patient_sex), countText);
        ViewUtils.setTextValue(sexView,countText);

        countText = patientInfo.getNation();
        // The default is the label with an empty value. An all-digit value is treated as a code
        // and mapped through getEthnicGroup; any other non-empty value is shown as given.
        String nation = String.format(AppUtils.getStringById(R.string.tv_patient_nation), "");
        if(!AppUtils.isEmpty(countText)){
            if (AppUtils.isDigitsOnly(countText)) {
                nation = String.format(AppUtils.getStringById(R.string.tv_patient_nation), AppUtils.getEthnicGroup(countText));
            } else {
                nation = String.format(AppUtils.getStringById(R.string.tv_patient_nation), countText);
            }
        }
        ViewUtils.setTextValue(nationView,nation);


        countText = patientInfo.getBirthday();
        countText = String.format(AppUtils.getStringById(R.string.tv_patient_birthday), countText);
        ViewUtils.setTextValue(birthdayView,countText);

        countText = patientInfo.getHome_num();
        countText = String.format(AppUtils.getStringById(R.string.tv_patient_phone), countText);
        ViewUtils.setTextValue(phoneView,countText);
        // The full labelled text is saved here, so restoring it in toggleSensitiveInfo needs no
        // reformatting.
        homePhone = countText;

        countText = patientInfo.getMate_num();
        countText = String.format(AppUtils.getStringById(R.string.tv_patient_reserve_phone), countText);
        ViewUtils.setTextValue(reservePhoneView,countText);
        mateNum = countText;


        countText = patientInfo.getHome_addr();
        countText = String.format(AppUtils.getStringById(R.string.tv_patient_address), countText);
        ViewUtils.setTextValue(addressView,countText);
        homeAddress = countText;


        countText = patientInfo.getYl_no();
        countText = String.format(AppUtils.getStringById(R.string.tv_patient_medical_card), countText);
        ViewUtils.setTextValue(medicalCardView,countText);
        medicalCard = countText;

        countText = patientInfo.getId_no();
        countText = String.format(AppUtils.getStringById(R.string.tv_patient_id_card), countText);
        ViewUtils.setTextValue(idCardView,countText);
        idCard = countText;

        countText = patientInfo.getDomicileAddress();
        // The ancestral and current-address labels are inline literals, not string resources.
        countText = String.format("籍贯：%1$s", countText);
        ViewUtils.setTextValue(ancestralView,countText);

        countText = patientInfo.getNowAddress();
        countText = String.format("现住址：%1$s", countText);
        ViewUtils.setTextValue(nowAddressView,countText);
        // This is the last sensitive value saved. The toggle that follows flips showSensitive; on
        // the first load it is still true, so the rows just written in full end up masked.
        nowAddress = countText;

        // 切换到默认状态
        toggleSensitiveInfo();
    }

    @Override
    public void onClick(View view) {
        // Only the back image routes here; the right icon handles its own clicks.
        int id = view.getId();
        if (id == R.id.iv_basehead_back) {
            finish();
        }
    }
}
