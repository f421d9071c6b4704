/*
 * Handles the HTTP reply of a doctor lookup. It reads the body, unescapes HTML entities, cuts out
 * the text inside the QueryEmployeeResult element and parses that text into DoctorAllBean items. A
 * non-empty result refills the doctors list of the HomeMainFragment given to the constructor and
 * then opens HospitalAppointmentActivity with that list. Network failures, empty results and any
 * exception while parsing only log a message and show a toast, and leave the fragment's list
 * unchanged.
 */
package com.elviro.annetconsultation.fragment.home;

import com.elviro.annetconsultation.activity.hisInHospital.HospitalAppointmentActivity;
import com.elviro.annetconsultation.bean.appointment.DoctorAllBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

class DoctorQueryCallback implements Callback {
    final HomeMainFragment fragment;

    DoctorQueryCallback(HomeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        LogUtils.logInfoMessage("error");
        ToastUtil.showToast("找不到医生信息");
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        // The body can be read only once, so the whole reply is read into one string here and used
        // from then on.
        String responseBody = response.body().string();
        String unescapeHtml = AppUtils.unescapeHtml(responseBody);
        try {
            // 21 is the length of "<QueryEmployeeResult>", so the substring starts just after the
            // opening tag. A missing closing tag makes substring throw; the catch below then shows a
            // toast.
            unescapeHtml = unescapeHtml.substring(unescapeHtml.indexOf("<QueryEmployeeResult>") + 21,
                    unescapeHtml.lastIndexOf("</QueryEmployeeResult>"));
            List<DoctorAllBean> doctors = XmlBeanParser.parseDoctorAllList(unescapeHtml);
            // Returning here skips the clear below, so the fragment keeps its previous doctors.
            if (doctors == null || doctors.size() <= 0) {
                ToastUtil.showToast("未查询到对应医生信息");
                return;
            }
            // The list object that the fragment owns is cleared and refilled in place rather than
            // replaced.
            fragment.doctors.clear();
            fragment.doctors.addAll(doctors);
            // requireContext throws IllegalStateException when the fragment is not attached; the
            // catch below turns that into the toast.
            HospitalAppointmentActivity.start(fragment.requireContext(), fragment.doctors);
            LogUtils.logInfoMessage(unescapeHtml);
        } catch (Exception e) {
            LogUtils.logInfoMessage("aaaaaaaa");
            ToastUtil.showToast("找不到医生信息");
        }
    }
}
