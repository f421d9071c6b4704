/*
 * Debug screen that lists self-test actions. Each entry pairs a label with a Runnable, the list is
 * shown in a RecyclerView, and tapping a row runs that entry's action. Entries post a SOAP
 * envelope through two HTTP clients, open pages in X5WebViewActivity, or show a loading dialog.
 * onCreate must set the content view before initFunctionList runs, because initFunctionList looks
 * up the RecyclerView by id.
 */
package com.elviro.annetconsultation.activity.aatest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.CommonDataAndData;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.yxys.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

//这里面可以存放所有的自测工具
public class TestActivity extends AppCompatActivity {

    /**
     * Builds the entries in display order. The adapter and the click listener share the same list,
     * so a tapped position indexes the entry whose label was bound there.
     */
    private void initFunctionList() {
        List<CommonDataAndData<String, Runnable>> functionList = new ArrayList<>();
        functionList.add(
                new CommonDataAndData<String, Runnable>("sdfasd", () -> {
                    // Posts the envelope through OkHttpUtils with an explicit text/xml header;
                    // TestOrderCallback then shows the response or error as a toast.
                    OkHttpUtils.postString()
                            .content("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pku=\"http://www.pku-hit.com/\">\n" +
                                    "   <soapenv:Header/>\n" +
                                    "   <soapenv:Body>\n" +
                                    "      <pku:getOPVisitPatientInfo>\n" +
                                    "         \n" +
                                    "        \n" +
                                    "         \n" +
                                    "         <pku:doctorId>14203</pku:doctorId>\n" +
                                    "         \n" +
                                    "         <pku:startDate></pku:startDate>\n" +
                                    "         \n" +
                                    "         <pku:endDate></pku:endDate>\n" +
                                    "      </pku:getOPVisitPatientInfo>\n" +
                                    "   </soapenv:Body>\n" +
                                    "</soapenv:Envelope>")
                            .addHeader("Content-Type", "text/xml")
                            .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                            .build()
                            .execute(new TestOrderCallback(this));
                })
        );
        functionList.add(
                new CommonDataAndData<String, Runnable>("5432", () -> {
                    // Sends the same envelope, collapsed onto one line, with a new OkHttpClient
                    // built on each tap instead of going through OkHttpUtils.
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    MediaType mediaType = MediaType.parse("text/xml");
                    RequestBody body = RequestBody.create(mediaType,
                            "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pku=\"http://www.pku-hit.com/\"><soapenv:Header/><soapenv:Body><pku:getOPVisitPatientInfo><pku:doctorId>14203</pku:doctorId><pku:startDate></pku:startDate><pku:endDate></pku:endDate></pku:getOPVisitPatientInfo></soapenv:Body></soapenv:Envelope>");
                    Request request = new Request.Builder()
                            .url("http://his.example:9873/his/wsi.web/preregister.asmx")
                            .method("POST", body)
                            .addHeader("Content-Type", "text/xml")
                            .build();
                    // 使用异步回调执行请求
                    client.newCall(request).enqueue(new TestRequestCallback(this));
                })
        );
        // Opens a web page through X5WebViewActivity, with this activity as the launching context;
        // the map and viewer entries below work the same way.
        functionList.add(
                new CommonDataAndData<String, Runnable>("测试上传图片功能", () -> X5WebViewActivity.startWithUrl(this, "https://nurse.example/nurse.html?token=TOKEN_PLACEHOLDER#/"))
        );
        functionList.add(
                new CommonDataAndData<String, Runnable>("测试百度地图定位", () -> X5WebViewActivity.startWithUrl(this, "https://map.baidu.com/"))
        );
        // Runs DialogUtils.showLoading with a loading message so that its animation can be checked
        // on screen.
        functionList.add(
                new CommonDataAndData<String, Runnable>("测试动画", () -> DialogUtils.showLoading(this, "加载...."))
        );
        functionList.add(
                new CommonDataAndData<String, Runnable>("测试下载版H5DicomView", () -> {
                    X5WebViewActivity.startWithUrl(this, "http://203.0.113.10:9093/view/viewer/23961405");
                })
        );
        // Vertical list with dividers between rows. rv_test_function comes from activity_test, so
        // this code only works after setContentView.
        RecyclerView functionRv = findViewById(R.id.rv_test_function);
        functionRv.setLayoutManager(new LinearLayoutManager(this));
        functionRv.addItemDecoration(new RecyclerDividerDecoration());
        // Each row inflates the platform simple_list_item_1 layout, whose root is a single
        // TextView; bindItem casts to it and writes the entry's label.
        BaseRecycleAdapter<CommonDataAndData<String, Runnable>> adapter = new BaseRecycleAdapter<CommonDataAndData<String, Runnable>>(
                android.R.layout.simple_list_item_1, functionList) {
            @Override
            public void bindItem(RecyclerView.ViewHolder holder, CommonDataAndData<String, Runnable> data, int position) {
                TextView itemView = (TextView) holder.itemView;
                itemView.setText(data.getData1());
            }
        };
        // Click positions map straight into functionList, and an entry with a null Runnable is
        // skipped instead of being run.
        adapter.setOnItemClickListener(position -> {
            Runnable run = functionList.get(position).getData2();
            if (run != null) run.run();
        });
        functionRv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        initFunctionList();
    }
}
