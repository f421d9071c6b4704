/*
 * Builds the home page once and wires three parts: an appointment entry that sends a SOAP doctor
 * query, an entry that opens ITNewTimesActivity, and a FoundToolFragment placed in the
 * fl_home_main_content container. The inflated view is kept in rootView and returned on later
 * calls. The query is sent asynchronously, and DoctorQueryCallback receives the response together
 * with a reference to this fragment.
 */
package com.elviro.annetconsultation.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.ITNewTimesActivity;
import com.elviro.annetconsultation.bean.appointment.DoctorAllBean;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragment;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 主页：预约住院入口（先查询HIS医生列表）、信息时代和发现工具
 */
public class HomeMainFragment extends Fragment {
    final ArrayList<DoctorAllBean> doctors = new ArrayList<>();
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating, wiring listeners and adding the child fragment run only on the first call, so
        // a recreated view does not stack a second FoundToolFragment into the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_main, container, false);
            rootView.findViewById(R.id.tv_home_appointment).setOnClickListener(v -> queryDoctors());
            rootView.findViewById(R.id.tv_home_itnew_times).setOnClickListener(v -> startActivity(new Intent(getContext(), ITNewTimesActivity.class)));
            getChildFragmentManager().beginTransaction().add(R.id.fl_home_main_content, new FoundToolFragment()).commit();
        }
        return rootView;
    }

    /**
     * 查询HIS医生列表，结果由DoctorQueryCallback交给预约住院界面
     */
    private void queryDoctors() {
        // The SOAP envelope asks QueryEmployee for page 1 with a page size of 30.
        RequestBody body = RequestBody.create(MediaType.parse("text/xml"), "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pku=\"http://www.pku-hit.com/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<pku:QueryEmployee>" +
                "<pku:pageNo>1</pku:pageNo>" +
                "<pku:pageSize>30</pku:pageSize>" +
                "</pku:QueryEmployee>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>");
        // The XML content type is set both on the body's media type and as an explicit header.
        Request request = new Request.Builder()
                .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                .method("POST", body)
                .addHeader("Content-Type", "text/xml")
                .build();
        // enqueue returns at once and OkHttp runs the call on its own thread, so the click never
        // blocks the UI thread.
        new OkHttpClient().newCall(request).enqueue(new DoctorQueryCallback(this));
    }
}
