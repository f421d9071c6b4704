/*
 * Binds one surgery order per row: patient identity, sex, age and bed; record number; operation
 * name; surgeon; merged assistants; time; and room and table numbers. The order state picks a
 * status label and a badge background. Empty optional fields blank their value and hide the
 * matching label view. Label strings come from app resources, through AppUtils and the application
 * instance.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class OperationListAdapter extends CommonListAdapter<PatientOperationOrderBean> {

    public OperationListAdapter(Context context, List<PatientOperationOrderBean> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void setItems(List<PatientOperationOrderBean> historyOperationBeans) {
        super.setItems(historyOperationBeans);
    }

    @Override
    public void convert(CommonViewHolder holder, PatientOperationOrderBean item) {
        holder.setText(R.id.tv_operation_patient_name, item.getPatientName());
        holder.setText(R.id.tv_operation_sno, item.getOperationId());
        String operationState = item.getOperationState();
        // Green is the default. It stays for the completed state and for any state that matches
        // none of the three resource strings.
        int bgID = R.drawable.shape_green_rounded_rectangle;
        // The state is compared for exact equality with resource strings, so a null state or any
        // other text matches none of the branches.
        if(AppUtils.getStringById(R.string.no_order_str).equals(operationState)){
            holder.setText(R.id.tv_operation_is_order, CCPApplication.getInstance().getResources().getString(R.string.no_order));
            bgID = R.drawable.shape_gray_rounded_rectangle;
        }else if(AppUtils.getStringById(R.string.have_order_str).equals(operationState)){
            holder.setText(R.id.tv_operation_is_order,CCPApplication.getInstance().getResources().getString(R.string.is_order));
            bgID = R.drawable.shape_blue_rounded_rectangle;
        }else if(AppUtils.getStringById(R.string.have_complete).equals(operationState)){
            holder.setText(R.id.tv_operation_is_order,CCPApplication.getInstance().getResources().getString(R.string.is_finish));
        }
        // The background is set on every bind, so a reused row never keeps the previous item's
        // badge.
        holder.setBackgroundRes(R.id.tv_operation_is_order,bgID);
        String sex = item.getPatientGender();
        // 1为男，否则为女
        holder.setText(R.id.tv_operation_sex, "1".equals(sex) ? AppUtils.getStringById(R.string.patient_sex) : AppUtils.getStringById(R.string.patient_sex_women));
        String age = item.getPatientAge();
        // The unit text is appended directly to the age value, and the bed number below is built
        // the same way.
        age += AppUtils.getStringById(R.string.patient_age_name);
        holder.setText(R.id.tv_operation_age,age);
        String bedNum = item.getPatientBedNo();
        bedNum += AppUtils.getStringById(R.string.patient_bed_name);
        holder.setText(R.id.tv_operation_bed_num,bedNum);
        // 病案号
        String sno = item.getPatientSno();
        holder.setText(R.id.tv_operation_patient_sno,sno);
        // 手术项目
        String operationItem = item.getOperationName();
        holder.setText(R.id.tv_operation_item,operationItem);

        String operationDoctor = item.getSurgeonName();
        holder.setText(R.id.tv_operation_doctor,operationDoctor);
        // 两名助手合并显示
        String assistDoctor1 = item.getAssistant1();
        String assistDoctor2 = item.getAssistant2();
        // 合并后的助手名称
        String helpDoctor = "";
        // 两名助手都为空
        if (AppUtils.isEmpty(assistDoctor1) && AppUtils.isEmpty(assistDoctor2)) {
            helpDoctor = "";
        } else if (AppUtils.isEmpty(assistDoctor1) && !AppUtils.isEmpty(assistDoctor2)) {
            helpDoctor = assistDoctor2;
            // 只有其一
        } else if (!AppUtils.isEmpty(assistDoctor1) && AppUtils.isEmpty(assistDoctor2)) {
            helpDoctor = assistDoctor1;
        } else {
            // 两名助手都存在
            helpDoctor = assistDoctor1 + " , " + assistDoctor2;
        }
        // For assistants "A" and "B" the merged text is "A , B". The icon beside it is hidden with
        // INVISIBLE when the text is empty, so its space stays.
        holder.setTextWithFlag(R.id.tv_operation_assist_doctor,helpDoctor, false);
        if(AppUtils.isEmpty(helpDoctor)){
            holder.findView(R.id.iv_operation_assist_doctor).setVisibility(View.INVISIBLE);
        }else{
            holder.findView(R.id.iv_operation_assist_doctor).setVisibility(View.VISIBLE);
        }
        String time = item.getOperationTime();
        holder.setText(R.id.tv_operation_time, time);
        String roomNum = item.getOperationRoomId();
        // A single space keeps the text view from collapsing. tv_operation_room is shown only
        // when a room number exists.
        if(AppUtils.isEmpty(roomNum)){
            holder.setTextWithFlag(R.id.tv_operation_room_num," ", false);
            holder.findView(R.id.tv_operation_room).setVisibility(View.INVISIBLE);
        }else{
            // Room "3" is shown as "OR： 3", with a full-width colon after the prefix.
            holder.setTextWithFlag(R.id.tv_operation_room_num,"OR： " + roomNum, false);
            holder.findView(R.id.tv_operation_room).setVisibility(View.VISIBLE);
        }
        String table = item.getOperationTableId();
        if(AppUtils.isEmpty(table)){
            // Same rule as the room number: a blank placeholder, and the label is hidden.
            holder.setTextWithFlag(R.id.tv_operation_table_num," ", false);
            holder.findView(R.id.tv_operation_table).setVisibility(View.INVISIBLE);
        }else{
            // Table "2" is shown as "台数： 2", in the same form as the room number.
            holder.setTextWithFlag(R.id.tv_operation_table_num,"台数： " + table, false);
            holder.findView(R.id.tv_operation_table).setVisibility(View.VISIBLE);
        }
    }


}
