/*
 * Handles the self-test SOAP post from TestActivity. A successful body is shown raw as a toast,
 * while an error shows the order-failure string plus the exception message and also logs it.
 */
package com.elviro.annetconsultation.activity.aatest;

import com.elviro.annetconsultation.activity.AdvancedOrderActivity;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class TestOrderCallback extends StringCallback {
    final TestActivity activity;

    TestOrderCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, int i) {
        ToastUtil.showToast(response);
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        ToastUtil.showToast(AppUtils.getStringById(R.string.order_fail) + e.getMessage());
        // The log entry is attributed to AdvancedOrderActivity, so it appears under that class
        // rather than under the test screen.
        LogUtils.logClassMessage(AdvancedOrderActivity.class, "网络请求失败:" + e.getMessage() + e);
    }
}
