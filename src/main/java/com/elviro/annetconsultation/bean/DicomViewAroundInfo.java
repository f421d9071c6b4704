/*
 * Binds the text labels drawn around a DICOM image view and fills them from a
 * DicomViewAroundParam. initView must run first to look up every label from a root view. Later
 * calls write text through setTextView, which shows non-empty text cut to a fixed length and hides
 * a label whose text is empty. The mbShow flag records whether the patient and image details
 * should be visible, and showDicomViewAroundInfo switches it. Net speed, window values, page
 * number and load progress are set by separate methods and stay outside that show/hide switch.
 */
package com.elviro.annetconsultation.bean;

import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

public class DicomViewAroundInfo {

    /**
     * Starts false and is cleared again by initView; setProgressDicomLoad sets it to true when it
     * receives an empty progress string, and nothing else in this class resets it, so it stays
     * true until initView runs again.
     */
    private boolean mbHeartBeatState = false; // dicom 下载进度为空时置为 true

    /**
     * Whether the patient and image labels should be shown; written only by
     * showDicomViewAroundInfo and checked at the end of setDicomViewAroundInfo, so that a refresh
     * while hidden does not leave labels visible.
     */
    private boolean mbShow = true;


    private TextView tv_dicomview_name_sex;
    private TextView tv_dicomview_birth_age;
    private TextView tv_dicomview_study_id;
    private TextView tv_dicomview_study_type;
    private TextView tv_dicomview_hospital_name;
    private TextView tv_dicomview_seriesdescription;
    private TextView tv_dicomview_bodypartexamined;
    private TextView tv_dicomview_study_start_time;
    private TextView tv_dicomview_study_time;

    private TextView tv_dicomview_left;
    private TextView tv_dicomview_up;
    private TextView tv_dicomview_right;
    private TextView tv_dicomview_below;
    private TextView tv_dicomview_position_5;

    private TextView tv_dicomview_rows_columns;// 影像分辨率
    private TextView tv_dicomview_netspeed;// 网速
    private TextView tv_dicomview_zoom;// 当前图像缩放比例
    private TextView tv_dicomview_width; // 窗宽
    private TextView tv_dicomview_center; // 窗位

    private TextView tv_dicomview_slicelocation; // 层位置
    private TextView tv_dicomview_number; // 当前叠层第几页
    private TextView tv_dicomview_progress; // dicom 下载进度
    private TextView tv_dicomview_slicethickness; // 层厚
    /**
     * 初始化UI控件
     * @param rootView
     */
    public void initView(View rootView){
        // Every label must be found here before any setter runs. A label missing from the layout
        // stays null, and setTextView, setTextViewInvisible and setNetSpeedVisibility skip null
        // labels.
        tv_dicomview_name_sex = rootView.findViewById(R.id.tv_dicomview_name_sex);
        tv_dicomview_birth_age = rootView.findViewById(R.id.tv_dicomview_birth_age);
        tv_dicomview_study_id = rootView.findViewById(R.id.tv_dicomview_study_id);
        tv_dicomview_study_type = rootView.findViewById(R.id.tv_dicomview_study_type);
        tv_dicomview_hospital_name = rootView.findViewById(R.id.tv_dicomview_hospital_name);
        tv_dicomview_seriesdescription = rootView.findViewById(R.id.tv_dicomview_seriesdescription);
        tv_dicomview_bodypartexamined = rootView.findViewById(R.id.tv_dicomview_bodypartexamined);
        tv_dicomview_study_start_time = rootView.findViewById(R.id.tv_dicomview_study_start_time);
        tv_dicomview_study_time = rootView.findViewById(R.id.tv_dicomview_study_time);

        tv_dicomview_up = rootView.findViewById(R.id.tv_dicomview_up);
        tv_dicomview_left = rootView.findViewById(R.id.tv_dicomview_left);
        tv_dicomview_right = rootView.findViewById(R.id.tv_dicomview_right);
        tv_dicomview_below = rootView.findViewById(R.id.tv_dicomview_below);
        tv_dicomview_netspeed = rootView.findViewById(R.id.tv_dicomview_netspeed);
        tv_dicomview_width = rootView.findViewById(R.id.tv_dicomview_width);
        tv_dicomview_center = rootView.findViewById(R.id.tv_dicomview_center);
        tv_dicomview_number = rootView.findViewById(R.id.tv_dicomview_number);
        tv_dicomview_progress = rootView.findViewById(R.id.tv_dicomview_progress);

        tv_dicomview_zoom = rootView.findViewById(R.id.tv_dicomview_zoom);

        tv_dicomview_position_5 = rootView.findViewById(R.id.tv_dicomview_position_5);

        tv_dicomview_slicelocation = rootView.findViewById(R.id.tv_dicomview_slicelocation);
        tv_dicomview_slicethickness = rootView.findViewById(R.id.tv_dicomview_slicethickness);
        tv_dicomview_rows_columns = rootView.findViewById(R.id.tv_dicomview_rows_columns);

        // Looking up the views again also clears the heartbeat flag, so a fresh layout starts as
        // if no empty progress had been seen.
        mbHeartBeatState = false;
    }

    /**
     * 设置当前播放页数
     */
    public void setCurrentPlay(String txt) {
        ViewUtils.setTextValue(tv_dicomview_number,txt);
    }

    /**
     * 设置dicom 信息 图像四周文字等
     * @param param
     */
    public void setDicomViewAroundInfo(DicomViewAroundParam param) {
        // Name and gender are joined with a single space only when both are present. If the name
        // is empty the gender follows a leading space, and if both are empty setTextView hides the
        // label.
        String temp = "";
        // 病人性别姓名
        if(!AppUtils.isEmpty(param.getPatientName())){
            temp += param.getPatientName();
        }
        if(!AppUtils.isEmpty(param.getPatientGender())){
            temp += " "+param.getPatientGender();
        }
        setTextView(tv_dicomview_name_sex,temp);
        // 病人出生日期以及年龄
        setTextView(tv_dicomview_birth_age, param.getPatientBirthDate() + "(" + param.getPatientAge() + ")");

        // 病人ID
        setTextView(tv_dicomview_study_id, param.getPatientId());

        // 设备信息
        temp = "";
        // Modality and manufacturer are joined with a hyphen: modality CT with manufacturer X
        // reads CT-X, a manufacturer alone reads -X, and with neither the label is hidden.
        if(!AppUtils.isEmpty(param.getModality())){
            temp += param.getModality();
        }
        if(!AppUtils.isEmpty(param.getManufacturer())){
            temp += "-"+param.getManufacturer();
        }
        setTextView(tv_dicomview_study_type, temp);

        // 医院名称
        setTextView(tv_dicomview_hospital_name, param.getInstitutionName());

        // 序列描述
        setTextView(tv_dicomview_seriesdescription, param.getSeriesDescription());

        // 扫描部位
        setTextView(tv_dicomview_bodypartexamined, param.getBodyPartExamined());

        // 影像检查时间
        setTextView(tv_dicomview_study_start_time,param.getStudyDate()+" "+param.getStudyTime());

        // 采集时间
        String contentDate = param.getContentDate();
        // Content date and time are combined: both present gives date, space, time; only one
        // present gives that one alone; neither leaves an empty string, which hides the label.
        String contentTime = param.getContentTime();
        String acquisitionTime = "";
        if (AppUtils.isEmpty(contentDate) && AppUtils.isEmpty(contentTime)) {
        } else if (AppUtils.isEmpty(contentDate) && !AppUtils.isEmpty(contentTime)) {
            acquisitionTime = contentTime;
        } else if (!AppUtils.isEmpty(contentDate) && AppUtils.isEmpty(contentTime)) {
            acquisitionTime = contentDate;
        } else {
            acquisitionTime = contentDate + " " + contentTime;
        }
        setTextView(tv_dicomview_study_time, acquisitionTime);

        // The zoom label is made visible on every refresh, even though its text is written
        // separately by setZoomRate.
        if (null != tv_dicomview_zoom) {
            tv_dicomview_zoom.setVisibility(View.VISIBLE);
        }

        String SliceLocation = "";
        // Slice location, thickness and resolution each get a short prefix (SL:, ST:, RES:) only
        // when their value is present; otherwise the empty string hides the label. Resolution
        // needs both rows and columns, so rows 512 and columns 256 give RES:512 x 256.
        if (!AppUtils.isEmpty(param.getSliceLocation())) {
            SliceLocation = "SL:" + param.getSliceLocation();
        }
        setTextView(tv_dicomview_slicelocation,SliceLocation);

        // 层厚
        String SliceThickness = "";
        if (!AppUtils.isEmpty(param.getSliceThickness())) {
            SliceThickness = "ST:" + param.getSliceThickness();
        }
        setTextView(tv_dicomview_slicethickness,SliceThickness);

        // 分辨率
        String rows_columns = "";
        if ((!AppUtils.isEmpty(param.getRows())) && (!AppUtils.isEmpty(param.getColumns()))) {
            rows_columns = "RES:" + param.getRows() + " x " + param.getColumns() ;
        }
        setTextView(tv_dicomview_rows_columns,rows_columns);
        // 四边文字 导航对应的模式
        String[] ImageOrientations = param.getPatientPosition();
        // The orientation array must hold at least four entries, read in order as left, up, right
        // and below. With null or fewer entries these labels keep whatever they showed before. A
        // fifth entry fills the extra position label; without one, that label is hidden.
        if(ImageOrientations!=null && ImageOrientations.length>=4)
        {
            setTextView(tv_dicomview_left,ImageOrientations[0]);
            setTextView(tv_dicomview_up,ImageOrientations[1]);
            setTextView(tv_dicomview_right,ImageOrientations[2]);
            setTextView(tv_dicomview_below,ImageOrientations[3]);
            if(ImageOrientations.length>=5){
                setTextView(tv_dicomview_position_5,ImageOrientations[4]);
            }else {
                setTextViewInvisible(tv_dicomview_position_5);
            }
        }
        // Each setTextView call above made its label visible, so when the info is switched off the
        // labels are hidden again here. The false branch of showDicomViewAroundInfo does not call
        // back into this method, so there is no loop.
        if(!mbShow){
            showDicomViewAroundInfo(false, param);
        }
    }

    /**
     * 设置网速
     */
    public void setNetSpeed(String netspeed) {
        ViewUtils.setTextValue(tv_dicomview_netspeed,netspeed);
    }

    /**
     * 设置网速显示状态
     */
    public void setNetSpeedVisibility(boolean bVisibility) {
        // Only toggles visibility. INVISIBLE keeps the label's space in the layout, unlike the
        // GONE used by setTextView.
        if (null != tv_dicomview_netspeed) {
            tv_dicomview_netspeed.setVisibility(bVisibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * dicom 下载进度
     */
    public void setProgressDicomLoad(String progress){
        // Progress goes through setTextView, so it is truncated like the other labels and hidden
        // when empty. An empty string also raises the heartbeat flag, but only when the progress
        // label exists.
        if (null != tv_dicomview_progress) {
            setTextView(tv_dicomview_progress,progress);
            if(progress.isEmpty()){
                mbHeartBeatState= true;
            }
        }
    }

    public void setProgressDicomLoadGONE() {
        // Hides the progress label without changing the heartbeat flag.
        setTextViewInvisible(tv_dicomview_progress);
    }

    /**
     * 设置缩放比例值
     */
    public void setZoomRate(String zoom) {
        // The prefix is always added, so the text passed on is never empty.
        ViewUtils.setTextValue(tv_dicomview_zoom,"Zoom:"+zoom) ;
    }

    public void showDicomViewAroundInfo(boolean bShow, DicomViewAroundParam param) {
        // The flag is stored before the branch so that setDicomViewAroundInfo sees the new value
        // and does not hide the labels again.
        this.mbShow = bShow;
        if (bShow) {
            setDicomViewAroundInfo(param);
        } else {
            // Net speed, window width and center, page number and progress are left as they are;
            // only the patient, study, orientation, zoom, slice and resolution labels are hidden.
            setTextViewInvisible(tv_dicomview_name_sex);
            setTextViewInvisible(tv_dicomview_birth_age);
            setTextViewInvisible(tv_dicomview_study_id);
            setTextViewInvisible(tv_dicomview_study_type);
            setTextViewInvisible(tv_dicomview_hospital_name);
            setTextViewInvisible(tv_dicomview_seriesdescription);
            setTextViewInvisible(tv_dicomview_bodypartexamined);
            setTextViewInvisible(tv_dicomview_study_start_time);
            setTextViewInvisible(tv_dicomview_study_time);
            setTextViewInvisible(tv_dicomview_left);
            setTextViewInvisible(tv_dicomview_up);
            setTextViewInvisible(tv_dicomview_right);
            setTextViewInvisible(tv_dicomview_below);
            setTextViewInvisible(tv_dicomview_zoom);
            setTextViewInvisible(tv_dicomview_position_5);

            setTextViewInvisible(tv_dicomview_slicelocation);
            setTextViewInvisible(tv_dicomview_slicethickness);
            setTextViewInvisible(tv_dicomview_rows_columns);
        }
    }

    /**
     * 设置 窗宽窗位显示
     */
    public void showDicomWinWidth_WinCenterValue(String width,String center){
        // Both values go straight to ViewUtils, so they are not truncated and their visibility is
        // not changed here.
        ViewUtils.setTextValue(tv_dicomview_center,center) ;
        ViewUtils.setTextValue(tv_dicomview_width,width) ;
    }


    private void setTextView(TextView textView, String txt) {
        if (null != textView) {
            // The label is made visible first and hidden again below when the text is empty, so a
            // label hidden earlier reappears as soon as it gets text.
            textView.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(txt)) {
                // Text longer than 22 characters is cut to its first 21 and followed by three
                // dots. A 30-character hospital name shows as 24 characters, while a 22-character
                // name is shown whole.
                textView.setText(txt.length() > 22 ? txt.substring(0, 21) + "..." : txt);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void setTextViewInvisible(TextView textView) {
        if (null != textView) {
            textView.setVisibility(View.GONE);
        }
    }

    public boolean GetHeartBeatState() {
        return mbHeartBeatState;
    }

}
