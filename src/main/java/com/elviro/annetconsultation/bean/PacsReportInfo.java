/*
 * Fills a PACS diagnostic-report panel for one exam, either as native text views or as a web page
 * in a WebView. initReport binds the text views from a parent view and then calls setReportData.
 * initWebReport instead shows and configures the WebView, hides the text container and calls
 * setReportData, which then takes the web branch. In the text branch, a click listener on the
 * report container turns two clicks within 800 ms into a toggle of the conclusion text size.
 * setReportViewVisibility shows or hides the surrounding container.
 */
package com.elviro.annetconsultation.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;
import java.util.Map;

public class PacsReportInfo {
    /**
     * Time of the last click that did not count as a double click; 0 before any click.
     */
    private long mFirstClickTime = 0;
    private PACSDetailedBean pacsDetailedBean;
    private Map<String, List<PACSDetailedBean>> pacsReportData;
    private View mReportView;
    private TextView tv_pacs_report_title;
    private TextView tv_pacs_report_id;
    private TextView tv_pacs_report_hospital;
    private TextView tv_pacs_report_patient_name;
    private TextView tv_pacs_report_patient_sex;
    private TextView tv_pacs_report_patient_age;
    private TextView tv_pacs_report_apply_dept;
    private TextView tv_pacs_report_check_part;
    private TextView tv_pacs_report_check_date;
    private TextView tv_pacs_report_image_conclusion;
    private TextView tv_pacs_report_check_conclusion;
    private TextView tv_pacs_report_report_doctor_name;
    private TextView tv_pacs_report_report_date;
    private TextView tv_pacs_report_verify_doctor_name;
    private TextView tv_pacs_report_verify_date;
    private TextView tv_pacs_report_check_conclusion_name;
    private TextView tv_pacs_report_image_conclusion_name;
    private LinearLayout mReport_content;
    private int mnConsultationMode;
    private Context mContext;
    private WebView report_webview;
    private LinearLayout mreport_content_text;
    private WebSettings mWebSettings;
    /**
     * Set only by initWebReport and never cleared. After that call, every setReportData on this
     * instance takes the web branch while report_webview is bound.
     */
    private boolean isWebPeport;
    private PACSDetailedBean mDetailedReport;

    /**
     * INVISIBLE keeps the content's layout space, unlike GONE. The text branch of setReportData
     * makes it visible again.
     */
    public void cleanPacsReport(){
        if(mReport_content!=null){
            mReport_content.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Must run before any text-branch setReportData, which writes to these TextViews and to
     * mReport_content without null checks. Returns setReportData's result: the exam modality, or
     * "" for a null bean.
     */
    public String initReport(PACSDetailedBean mDetailedBeans,View view,Context context,int mnConsultationMode){
        this.mContext = context;
        this.mnConsultationMode = mnConsultationMode;
        mReportView = view.findViewById(R.id.report_image_container);
        mReport_content = (LinearLayout) view.findViewById(R.id.report_content);
        tv_pacs_report_title = (TextView)view.findViewById(R.id.tv_pacs_report_title);
        tv_pacs_report_id = (TextView)view.findViewById(R.id.tv_pacs_report_id);
        tv_pacs_report_hospital = (TextView)view.findViewById(R.id.tv_pacs_report_hospital);
        tv_pacs_report_patient_name = (TextView)view.findViewById(R.id.tv_pacs_report_patient_name);
        tv_pacs_report_patient_sex = (TextView)view.findViewById(R.id.tv_pacs_report_patient_sex);
        tv_pacs_report_patient_age = (TextView)view.findViewById(R.id.tv_pacs_report_patient_age);
        tv_pacs_report_apply_dept = (TextView)view.findViewById(R.id.tv_pacs_report_apply_dept);
        tv_pacs_report_check_part = (TextView)view.findViewById(R.id.tv_pacs_report_check_part);
        tv_pacs_report_check_date = (TextView)view.findViewById(R.id.tv_pacs_report_check_date);
        tv_pacs_report_image_conclusion = (TextView)view.findViewById(R.id.tv_pacs_report_image_conclusion);
        tv_pacs_report_check_conclusion = (TextView)view.findViewById(R.id.tv_pacs_report_check_conclusion);
        tv_pacs_report_report_doctor_name = (TextView)view.findViewById(R.id.tv_pacs_report_report_doctor_name);
        tv_pacs_report_report_date = (TextView)view.findViewById(R.id.tv_pacs_report_report_date);
        tv_pacs_report_verify_doctor_name = (TextView)view.findViewById(R.id.tv_pacs_report_verify_doctor_name);
        tv_pacs_report_verify_date = (TextView)view.findViewById(R.id.tv_pacs_report_verify_date);
        tv_pacs_report_check_conclusion_name = (TextView) view.findViewById(R.id.tv_pacs_report_check_conclusion_name);
        tv_pacs_report_image_conclusion_name = (TextView) view.findViewById(R.id.tv_pacs_report_image_conclusion_name);
        return setReportData(mDetailedBeans);
    }
    /**
     * Logs each group key and keeps the list of the last entry in the map's iteration order, then
     * stores that list's first element. An empty map leaves pacsDetailedBean unchanged. An empty
     * list in the last entry makes get(0) throw IndexOutOfBoundsException.
     */
    private void getBaseInfo() {
        pacsReportData = RecordRepository.getInstance().getPacsGroups(3);
        List<PACSDetailedBean>  list = null;
        for (Map.Entry<String, List<PACSDetailedBean>> stringListEntry : pacsReportData.entrySet()) {
            LogUtils.logInfoMessage(stringListEntry.getKey());
            list = stringListEntry.getValue();
        }
        if(list == null) return;
        pacsDetailedBean = list.get(0);
    }
    /**
     * Sizes in scaled pixels, since TextView.setTextSize(float) uses sp, for the normal and
     * enlarged conclusion text.
     */
    private final int mnTextsize_pacs_body = 14;
    private final int mnTextsize_pacs_bigtext = 24;
    private boolean mIsReportTextSizeInBigMode = false;
    /**
     * A null view returns before any field changes, so isWebPeport keeps its previous value.
     */
    public void initWebReport(PACSDetailedBean mDetailedBean,View view,Context context,int mnConsultationMode){
        if(view == null) return;
        this.mContext = context;
        this.mnConsultationMode = mnConsultationMode;
        isWebPeport = true;
        mReportView = view.findViewById(R.id.report_image_container);
        report_webview = view.findViewById(R.id.report_webview);
        // Only one presentation is shown: the WebView becomes visible and the text block is GONE,
        // so it takes no space.
        report_webview.setVisibility(View.VISIBLE);
        mreport_content_text =  view.findViewById(R.id.report_content_text);
        mreport_content_text.setVisibility(View.GONE);
        mWebSettings = report_webview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 允许支持Javascript
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);//支持缩放
        // Together with the next two settings, pinch zoom works while the on-screen zoom buttons
        // stay hidden.
        mWebSettings.setBuiltInZoomControls(true);//设置支持缩放
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        // With the wide viewport, overview mode scales the page out to fit the view width when it
        // first loads.
        mWebSettings.setLoadWithOverviewMode(true);

        // Each load goes to the network instead of the HTTP cache, so the server's current report
        // is shown.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setSavePassword(false);
        setReportData(mDetailedBean);
    }

    public final long getFirstClickTime()
    {
        return mFirstClickTime;
    }
    public final void setFirstClickTime(long i)
    {
        mFirstClickTime = i;
    }

    @SuppressLint("SetTextI18n")
    public String setReportData(PACSDetailedBean mDetailedReport){
        if(isWebPeport&&report_webview!=null){
            String patient_UID = mDetailedReport.getPATIENT_UID();
            String id = mDetailedReport.getFEXAMID();
            if(AppUtils.isEmpty(patient_UID)||AppUtils.isEmpty(id)){
                return "";
            }
            String url = "http://203.0.113.10:8866/ris/integration/showReport.action?accession="+Uri.encode(id)+"&patientid="+Uri.encode(patient_UID);
            LogUtils.logInfoMessage("示例医院链接"+url);
            report_webview.loadUrl(url);
            // Returning true after loading the URL in the same view keeps link navigation inside
            // this WebView instead of handing it to another app.
            report_webview.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);//在当前的webview中跳转到新的url
                    return true;
                }
            });
        } else {
            if(mReport_content!=null)
            {
                mReport_content.setVisibility(View.VISIBLE);
            }
            // Stored even when null. A null bean leaves the container visible with whatever text
            // the views already held and returns "".
            this.mDetailedReport = mDetailedReport;
            if(mDetailedReport == null)return "";
            String examModality=mDetailedReport.getFEXAM_MODALITY();
            tv_pacs_report_title.setText(examModality+"  "+"诊断报告");
            tv_pacs_report_hospital.setText(AppUtils.nullToEmpty(mDetailedReport.getFSUB_DEPT_NAME()));
            tv_pacs_report_patient_name.setText("患者姓名："+AppUtils.nullToEmpty(mDetailedReport.getNAME()));
            tv_pacs_report_patient_sex.setText("患者性别："+getGender(mDetailedReport.getGENDER()));
            tv_pacs_report_patient_age.setText("患者年龄："+AppUtils.nullToEmpty(mDetailedReport.getAGE()));
            tv_pacs_report_id.setText("检查号："+AppUtils.nullToEmpty(mDetailedReport.getFEXAMID()).trim());
            tv_pacs_report_apply_dept.setText("申请科室："+AppUtils.nullToEmpty(mDetailedReport.getFSUB_DEPT_NAME()).trim());
            tv_pacs_report_check_part.setText("检查项目："+AppUtils.nullToEmpty(mDetailedReport.getFEXAM_PART()).trim());
            tv_pacs_report_check_date.setText("检查日期："+AppUtils.nullToEmpty(mDetailedReport.getFEXAM_TIME()).trim());
            // Both conclusions go through nullToEmpty, trim and HTML unescaping, so entity-encoded
            // text in the bean displays as characters. The image conclusion keeps two leading
            // spaces as indentation.
            tv_pacs_report_image_conclusion.setText("  "+ AppUtils.unescapeHtml(AppUtils.nullToEmpty(mDetailedReport.getFIMAGE_DESC()).trim()));
            tv_pacs_report_check_conclusion.setText(""+ AppUtils.unescapeHtml(AppUtils.nullToEmpty(mDetailedReport.getFEXAMDESC()).trim()));
            tv_pacs_report_report_doctor_name.setText("报告医生："+mDetailedReport.getFEXAM_REPORTOR());
            tv_pacs_report_report_date.setText("报告日期："+mDetailedReport.getFEXAM_REPORT_TIME());
            tv_pacs_report_verify_doctor_name.setText("审核医生："+mDetailedReport.getFVERIFY_DOCTOR_NAME());
            tv_pacs_report_verify_date.setText("审核日期："+mDetailedReport.getFVERIFY_TIME());
            // 双击切换报告文字大小
            mReport_content.setOnClickListener(v ->{
                long tt = System.currentTimeMillis();
                // A click within 800 ms of the stored time toggles the size; otherwise the click
                // becomes the new stored time. A toggle does not update that time, so clicks at
                // 10000, 10500 and 10700 toggle twice, and a click at 10900 only stores 10900.
                if(tt - getFirstClickTime()<800)
                {
                    // The four conclusion views switch together between 24 and 14, and the flag
                    // records which size is current.
                    if(mIsReportTextSizeInBigMode==false)
                    {
                        tv_pacs_report_image_conclusion.setTextSize(mnTextsize_pacs_bigtext);
                        tv_pacs_report_check_conclusion.setTextSize(mnTextsize_pacs_bigtext);
                        tv_pacs_report_check_conclusion_name.setTextSize(mnTextsize_pacs_bigtext);
                        tv_pacs_report_image_conclusion_name.setTextSize(mnTextsize_pacs_bigtext);
                        mIsReportTextSizeInBigMode=true;
                    }
                    else
                    {
                        tv_pacs_report_image_conclusion.setTextSize(mnTextsize_pacs_body);
                        tv_pacs_report_check_conclusion.setTextSize(mnTextsize_pacs_body);
                        tv_pacs_report_check_conclusion_name.setTextSize(mnTextsize_pacs_body);
                        tv_pacs_report_image_conclusion_name.setTextSize(mnTextsize_pacs_body);
                        mIsReportTextSizeInBigMode=false;
                    }
                }
                else
                {
                    setFirstClickTime(tt);
                }
            });
            return examModality;
        }
        return "";
    }
    /**
     * Maps code "1" to the male label and "0" to the female label. A null, empty or any other code
     * shows nothing.
     */
    private String getGender(String gender){
        if(AppUtils.isEmpty(gender))return "";
        if("1".equals(gender))return "男";
        if("0".equals(gender))return "女";
        return "";
    }
    /**
     * Does nothing until initReport or initWebReport has bound mReportView. After the visibility
     * change, the container is handed to ExpandableListHelper with the current session summary,
     * whether it was shown or hidden.
     */
    public final void setReportViewVisibility(boolean isview){
        if(mReportView!=null)
        {
            mReportView.setVisibility(isview ? View.VISIBLE : View.GONE);
            ExpandableListHelper mExpandableListHelper = new ExpandableListHelper();
            mExpandableListHelper.applyToView(mContext, mReportView, SessionCache.getSessionSummary(), 1000, 1000, -1);
            mExpandableListHelper.applyToView(mContext, mReportView, SessionCache.getSessionSummary(), 1000, 1000, -1);
        }
    }
}
