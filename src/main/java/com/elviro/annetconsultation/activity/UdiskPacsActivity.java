/*
 * Reads an encrypted data file from the U disk path, turns it into a list of examinations and
 * shows each one's report or its images. onCreate takes the drive path from the intent. initViews
 * wires the two lists and the header buttons. loadUdiskData then decrypts and parses the file in
 * the background, fills detailBeans and records in the same order, and selects the first entry. A
 * tap on the top list calls selectItem, which rebuilds the thumbnail list from that record's
 * attachments. A tap on the bottom list shows the report at position 0, or hands the thumbnail
 * list to a new UdiskPacsDicomController for any other position.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.PacsExaminationAdapter;
import com.elviro.annetconsultation.adapter.PacsSmallPicAdapter;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PacsReportInfo;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.UStudy;
import com.elviro.annetconsultation.bean.Uattachment;
import com.elviro.annetconsultation.bean.Usubattachment;
import com.elviro.annetconsultation.engine.UdiskPacsDicomController;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * U盘模式加载PACS数据类
 */
public class UdiskPacsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * 上部列表视图(检查类型)
     */
    private HorizontalListView upList;
    /**
     * 底部列表视图(缩略图)
     */
    private HorizontalListView bottomList;
    /**
     * 中心内容区
     */
    private LinearLayout centerLayout;
    /**
     * 底部标识区，Pacs界面固定不显示
     */
    private LinearLayout scrawlLayout;
    /**
     * 头部区
     */
    private LinearLayout headLayout;

    // ---------------------- 头部规划 ----------------------
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 弹出U盘按钮
     */
    private TextView downloadButton;
    /**
     * 免责声明按钮
     */
    private ImageView umbrellaButton;
    /**
     * 辅助线按钮
     */
    private ImageView lineButton;
    /**
     * Dicom信息显示按钮
     */
    private ImageView infoButton;
    /**
     * 检查类型切换按钮
     */
    private ImageView pacsTypeButton;
    /**
     * 提示信息内容
     */
    private TextView msgText;
    private PacsExaminationAdapter examinationAdapter;

    private PacsSmallPicAdapter smallPicAdapter;

    /**
     * Non-null only while an image is open. resetDicomView releases it and sets it back to null,
     * and the guide-line and info buttons do nothing while it is null.
     */
    private UdiskPacsDicomController dicomController;
    /**
     * 影像检查列表数据
     */
    private final List<PACSDetailedBean> detailBeans = new ArrayList<PACSDetailedBean>();
    /**
     * 缩略图列表数据
     */
    private final List<PACSSmallPicBean> smallPicBeans = new ArrayList<PACSSmallPicBean>();

    /**
     * 控制标志位---辅助线
     */
    private boolean isLineVisible = false;
    /**
     * 控制标志位---Dicom信息
     */
    private boolean isInfoVisible = true;
    /**
     * 报告显示对象
     */
    private final PacsReportInfo reportInfo = new PacsReportInfo();
    /**
     * 选择影像检查项索引
     */
    private int selectedIndex = 0;
    /**
     * 当前打开的缩略图索引
     */
    private int openedIndex = 0;

    /**
     * 最外层根视图
     */
    private View rootView;
    /**
     * Root path of the U disk, taken from the UDISKPATH extra. loadUdiskData appends "/annet.ahr"
     * to it, and selectItem puts it in front of every attachment path.
     */
    private String udiskPath = "";


    /**
     * Parsed records, in the same order as detailBeans. Top-list entry i builds its thumbnails
     * from records.get(i), so the two lists must be filled and changed together.
     */
    List<URecord> records = new ArrayList<>();

    /**
     * 获取U盘数据
     */
    private void loadUdiskData() {
        // The encrypted data file sits at the drive root; executeProxy hands this path to
        // doInBackground as param[0].
        String dataPath = udiskPath + "/annet.ahr";
        LogUtils.logClassMessage(UdiskPacsActivity.class, "开始读取U盘数据 udiskPath =" + dataPath);

        DialogUtils.showWaiting(this);
        new WebServiceTask<String>() {
            @Override
            protected String doInBackground(String... param) {
                String ret = "";
                // A null parameter yields an empty string, which onPostExecute treats like an
                // unreadable file.
                if (param == null) {
                    return "";
                }
                DcmtkJni dcmtkJni = new DcmtkJni();
                int trynum = 0;
                // Tries the decryption up to 10 times and sleeps one second after each empty
                // result, so an unreadable file takes about ten seconds before an empty string
                // comes back. The first non-empty result ends the loop at once.
                while (trynum < 10) {
                    trynum++;
                    ret = dcmtkJni.UncryptFileData(param[0]);
                    if (AppUtils.isEmpty(ret)) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                return ret;
            }

            @Override
            protected void onPostExecute(String result) {
                // The report frame and thumbnail list become visible here even when decryption
                // returned nothing.
                findViewById(R.id.fl_pacs_report).setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.VISIBLE);
                if (!AppUtils.isEmpty(result)) {
                    records = XmlBeanParser.parseRecords(result);
                    PACSDetailedBean detailedBean;
                    // One detail bean per record, in record order. Without a study part, only the
                    // organisation, name, age and sex fields are filled.
                    for (URecord record : records) {
                        detailedBean = new PACSDetailedBean();

                        detailedBean.setORGNAME(record.getOrgname());
                        detailedBean.setAGE(record.getAge());
                        detailedBean.setNAME(record.getName());
                        detailedBean.setGENDER(record.getSex());


                        UStudy uStudy = record.getuStudy();
                        if (uStudy != null) {
                            detailedBean.setFSUB_DEPT_NAME(uStudy.getFSUB_DEPT_NAME());
                            detailedBean.setFEXAMID(uStudy.getFEXAMID());
                            detailedBean.setFEXAMDESC(uStudy.getFEXAMDESC());
                            detailedBean.setFEXAM_TIME(uStudy.getFEXAM_TIME());
                            detailedBean.setFVERIFY_TIME(uStudy.getFVERIFY_TIME());
                            detailedBean.setFEXAM_RESULT_CODE(uStudy.getFEXAM_RESULT_CODE());


                            detailedBean.setFIMAGE_DESC(uStudy.getFIMAGE_DESC());
                            detailedBean.setFEXAM_REPORTOR(uStudy.getFEXAM_REPORTO());
                            detailedBean.setFEXAM_REPORT_TIME(uStudy.getFEXAM_REPORT_TIME());
                            detailedBean.setFEXAM_PART(uStudy.getFEXAM_PART());
                            detailedBean.setFEXAM_MODALITY(uStudy.getFEXAM_MODALITY());
                            detailedBean.setFVERIFY_DOCTOR_NAME(uStudy.getFVERIFY_DOCTOR_NAME());
                        }

                        // detailBeans is only appended to here; its index i must keep matching
                        // records index i for selectItem.
                        detailBeans.add(detailedBean);
                    }
                    // Preselects the first examination. initReport binds the report views to it,
                    // then selectItem(0) fills its report data and thumbnails.
                    if (detailBeans.size() > 0) {
                        detailBeans.get(0).setSelected(1);
                        examinationAdapter.setItems(detailBeans);
                        // 设置默认报告数据显示
                        detailedBean = detailBeans.get(0);
                        reportInfo.initReport(detailedBean, rootView, UdiskPacsActivity.this, 5);
                        selectItem(0);
                    }
                } else {
                    // An empty decryption result leaves both lists empty and only shows the
                    // "cannot recognise" toast.
                    ToastUtil.showToast(AppUtils.getStringById(R.string.can_not_recognition));
                }
                // Whichever branch ran, the waiting dialog closes and the disclaimer dialog is
                // shown.
                DialogUtils.dismissDialogs();
                DialogUtils.showTipDialog(UdiskPacsActivity.this, "",
                        getString(R.string.udisk_disclaimer_message), false);
            }
        }.executeProxy(dataPath);
    }


    /**
     * Must run before loadUdiskData, because onPostExecute uses bottomList, examinationAdapter,
     * msgText and the report frame found here.
     */
    private void initViews() {
        // ---------------------- 功能规划 ----------------------
        upList = findViewById(R.id.hl_pacs_up);
        bottomList = findViewById(R.id.hl_pacs_bottom);

        // ---------------------- 区域规划 ----------------------
        centerLayout = findViewById(R.id.ll_pacs_center_content);
        scrawlLayout = findViewById(R.id.ll_pacs_down_scrawl);
        headLayout = findViewById(R.id.ll_pacs_head);
        // The bottom marking area stays hidden on this screen.
        scrawlLayout.setVisibility(View.GONE);

        // ---------------------- 头部规划 ----------------------
        backButton = (ImageView) findViewById(R.id.iv_pacs_back);
        backButton.setOnClickListener(this);
        // 弹出U盘按钮
        downloadButton = (TextView) findViewById(R.id.tv_pacs_download_image);
        downloadButton.setText(AppUtils.getStringById(R.string.popup_u_disk));
        downloadButton.setTextColor(getResources().getColor(R.color.white));
        downloadButton.setBackground(getResources().getDrawable(R.drawable.shape_udisk_out_normal_btn));
        downloadButton.setOnClickListener(this);
        // 雨伞图标按钮
        umbrellaButton = (ImageView) findViewById(R.id.iv_download_image);
        umbrellaButton.setImageResource(R.drawable.annet_nav_umbrella_grey);
        umbrellaButton.setOnClickListener(this);
        // 辅助线
        lineButton = (ImageView) findViewById(R.id.iv_show_line);
        lineButton.setOnClickListener(this);
        // Dicom信息
        infoButton = (ImageView) findViewById(R.id.iv_show_dicom_info);
        infoButton.setOnClickListener(this);
        // 隐藏检查类型切换按钮
        pacsTypeButton = (ImageView) findViewById(R.id.iv_show_pacs_type);
        pacsTypeButton.setVisibility(View.GONE);

        // ----------------------- 信息列表初始化 ----------------------
        // 上列表检查类型内容
        examinationAdapter = new PacsExaminationAdapter(this, detailBeans,
                R.layout.item_pacs_examination_type);
        upList.setAdapter(examinationAdapter);
        // 底部列表缩略图内容
        smallPicAdapter = new PacsSmallPicAdapter(smallPicBeans, this, 0);
        bottomList.setAdapter(smallPicAdapter);
        upList.setOnItemClickListener(this);
        bottomList.setOnItemClickListener(this);
        // 数据加载前隐藏报告视图和缩略图列表
        findViewById(R.id.fl_pacs_report).setVisibility(View.INVISIBLE);
        // Report frame and thumbnails stay hidden until the background load finishes and
        // onPostExecute shows them.
        bottomList.setVisibility(View.GONE);
        msgText = (TextView) findViewById(R.id.tv_pacs_msg);
    }

    /**
     * 缩略图视图选择事件处理
     *
     * @param index 缩略图位置，0为检查报告
     */
    private void handleBottomClick(int index) {
        // Position 0 is the report entry, so the thumbnail at position n is smallPicBeans entry
        // n-1. The report branch does nothing while no examinations are loaded.
        if (index == 0) {// 显示检查报告
            if (detailBeans.size() > 0) {
                selectedDetail = detailBeans.get(selectedIndex);
                reportInfo.setReportViewVisibility(true);
                reportInfo.setReportData(selectedDetail);
                smallPicAdapter.setSelectedPosition(index);
                openedIndex = 0;
                msgText.setVisibility(View.VISIBLE);
                // Showing the report drops any open image controller and restores the default
                // flags and icons.
                resetDicomView();
            }
        } else { // 显示Dicom 图像界面
            // Tapping the thumbnail that is already open is ignored, so its controller is not
            // rebuilt. The value 0 in openedIndex means the report is showing.
            if (index == openedIndex) {
                return;
            }
            showDicomView(index);
            msgText.setVisibility(View.GONE);
        }
    }

    /**
     * Examination whose report is shown and which showDicomView passes to the controller. It is
     * set by selectItem and by the report branch of handleBottomClick.
     */
    private PACSDetailedBean selectedDetail;

    /**
     * 上列表选择事件处理
     *
     * @param index 检查项位置
     */
    private void handleUpClick(int index) {
        // Re-tapping the current examination is ignored. Otherwise selectItem rebuilds the report
        // and thumbnails, and resetDicomView drops any image controller of the previous
        // examination.
        if (index == selectedIndex) {
            return;
        }
        selectItem(index);
        resetDicomView();
    }

    /**
     * 重置图像显示视图
     */
    private void resetDicomView() {
        // 重置标志位
        isLineVisible = false;
        // Defaults for a new image: patient info shown, guide lines hidden. The icons below are
        // set to match.
        isInfoVisible = true;

        // 如果视图结果已经显示，那么先销毁对象并释放内存
        if (dicomController != null) {
            dicomController.release();
            dicomController = null;
        }
        // 设置默认图标为按下
        if (infoButton != null) {
            infoButton.setImageResource(R.drawable.annet_nav_info_fill);
        }
        if (lineButton != null) {
            lineButton.setImageResource(R.drawable.annet_nav_guide_grey);
        }
    }

    /**
     * 点击列表中的图标处理
     */
    private void selectItem(int index) {
        // Switching examinations always returns to the report, so openedIndex goes back to 0.
        msgText.setVisibility(View.VISIBLE);
        openedIndex = 0;
        selectedIndex = index;
        // 清空选择状态
        clearSelection();
        // After clearSelection, exactly this one bean carries the selected flag 1 that the adapter
        // shows.
        detailBeans.get(selectedIndex).setSelected(1);
        selectedDetail = detailBeans.get(selectedIndex);
        // 刷新视图
        examinationAdapter.setItems(detailBeans);
        // 显示选中项的报告
        reportInfo.setReportViewVisibility(true);
        reportInfo.setReportData(selectedDetail);
        // 如果存在缩略图数据，那么显示到列表中
        smallPicBeans.clear();
        // Relies on records and detailBeans sharing indices, since index comes from the top list.
        URecord record = records.get(index);
        if (record != null) {
            Uattachment uattachment = record.getUattachment();
            UStudy uStudy = record.getuStudy();
            // Without a study part the exam id is empty, and thumbnail file names then start with
            // "-".
            String examId = uStudy != null ? uStudy.getFEXAMID() : "";
            if (uattachment != null) {
                for (Usubattachment usubattachment : uattachment.getUsubattachments()) {
                    String path = usubattachment.getRelativepath();
                    // The regex matches one backslash. For example "\img\1.dcm" becomes
                    // "/img/1.dcm", and with udiskPath "/mnt/usb" the series file is
                    // "/mnt/usb/img/1.dcm".
                    path = path.replaceAll("\\\\","/");
                    path = udiskPath + "" + path;
                    // The thumbnail name is examId-parentitemname-subitemid.sml, for example
                    // "E1-CT-3.sml". The path FileUtils returns is stored as the thumbnail's local
                    // path.
                    String sml = FileUtils.convertIcomFile(path, examId + "-" + usubattachment.getParentitemname() + "-" + usubattachment.getSubitemid() +".sml");
                    PACSSmallPicBean pacsSmallPicBean = new PACSSmallPicBean();
                    pacsSmallPicBean.setStudyID(examId);
                    pacsSmallPicBean.setLocalPATH(sml);
                    pacsSmallPicBean.setProtocol("TCP");
                    pacsSmallPicBean.setSerieFile(path);
                    pacsSmallPicBean.setSerieName(usubattachment.getSubitemid());
                    pacsSmallPicBean.setSGUIDName(usubattachment.getSubitemid());
                    pacsSmallPicBean.setDisplayMode(1);
                    pacsSmallPicBean.setInstanceNo(1);
                    smallPicBeans.add(pacsSmallPicBean);
                }

            }
        }

        // Pushes the rebuilt list to the adapter and highlights position 0, the report entry.
        smallPicAdapter.setPics(smallPicBeans);
        smallPicAdapter.setSelectedPosition(0);
    }


    /**
     * 显示Dicom影像
     *
     * @param index 缩略图位置
     */
    private void showDicomView(int index) {
        int baseH, baseW;
        // The size is read before the old views are removed and is passed to the controller as its
        // base area. It is 0 if the layout has not been measured yet.
        baseW = centerLayout.getWidth();
        baseH = centerLayout.getHeight();
        openedIndex = index;
        smallPicAdapter.setSelectedPosition(index);
        // 不显示报告界面
        reportInfo.setReportViewVisibility(false);
        // 如果存在则清空并移除报告早成对象
        reportInfo.cleanPacsReport();
        // Clears the report or previous image view so only the new image view remains.
        centerLayout.removeAllViews();

        // 初始化Dicom视图
        centerLayout.setVisibility(View.VISIBLE);
        // 加载图像显示界面
        View dicomView = getLayoutInflater().inflate(R.layout.pacs_dicomview, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // 将绘制视图的附加到指定区域
        centerLayout.addView(dicomView, params);
        // Runs before the new controller is created, so the previous one is released and the flags
        // restart at info shown, lines hidden.
        resetDicomView();

        // 显示图像
        dicomController = new UdiskPacsDicomController(dicomView, smallPicBeans, selectedDetail,
                baseW, baseH, this);
        // Shifts by one because position 0 of the bottom list is the report. For example, a tap on
        // position 3 loads smallPicBeans entry 2.
        dicomController.loadPacsItem(index - 1);

    }

    /**
     * Filled icon while info is shown, grey otherwise.
     */
    private void updateInfoIcon(boolean flag) {
        if (flag) {
            infoButton.setImageResource(R.drawable.annet_nav_info_fill);
        } else {
            infoButton.setImageResource(R.drawable.annet_nav_info_grey);
        }
    }

    /**
     * Filled icon while guide lines are shown, grey otherwise.
     */
    private void updateLineIcon(boolean flag) {
        if (flag) {
            lineButton.setImageResource(R.drawable.annet_nav_guide_fill);
        } else {
            lineButton.setImageResource(R.drawable.annet_nav_guide_grey);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving also clears the U disk data held by the application object.
            case R.id.iv_pacs_back:
                finish();
                CCPApplication.getInstance().clearUdiskData();
                break;
            case R.id.iv_download_image: // 雨伞图标按钮
                DialogUtils.showTipDialog(this, "", getString(R.string.udisk_disclaimer_message), false);
                break;
            case R.id.iv_show_line: // 辅助线按钮
                // Toggles only while an image is open; the flag, the controller state and the icon
                // change together.
                if (dicomController != null) {
                    isLineVisible = !isLineVisible;
                    dicomController.setLinesVisible(isLineVisible);
                    updateLineIcon(isLineVisible);
                }
                break;
            case R.id.iv_show_dicom_info: // 信息按钮，控制在dicom图上显示信息
                if (dicomController != null) {
                    isInfoVisible = !isInfoVisible;
                    dicomController.showAroundInfo(isInfoVisible);
                    updateInfoIcon(isInfoVisible);
                }
                break;
            case R.id.tv_pacs_download_image:
                // The eject button calls the native CleanUDiskData and then shows the success
                // toast.
                new DcmtkJni().CleanUDiskData();
                ToastUtil.showToast(AppUtils.getStringById(R.string.popup_u_disk_success));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.fragment_consultation_pacs, null);
        setContentView(rootView);
        // The drive path is required; without it the screen shows an argument error and closes
        // before any view is set up.
        String path = getIntent().getStringExtra("UDISKPATH");
        if (!AppUtils.isEmpty(path)) {
            udiskPath = path;
            initViews();
            loadUdiskData();
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.arg_error));
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both lists share this listener, so the source list decides whether a position means an
        // examination or a thumbnail.
        if (parent.equals(upList)) {
            handleUpClick(position);
        } else if (parent.equals(bottomList)) {
            handleBottomClick(position);
        }
    }

    /**
     * 清空列表选择状态信息
     */
    public void clearSelection() {
        // Resets the selected flag of every examination to 0 before selectItem marks one.
        for (int i = 0; i < detailBeans.size(); i++) {
            detailBeans.get(i).setSelected(0);
        }
    }


}
