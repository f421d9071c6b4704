/*
 * Turns the latest-version response into an Android share sheet carrying a plain-text invite with
 * the app name and its share URL, or shows a toast when the URL is empty or the request fails.
 */
package com.elviro.annetconsultation.activity.about;

import android.content.Intent;

import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

class ShareAppCallback implements ValueCallBack<VersionUpdateBean> {

    final AboutActivity activity;

    ShareAppCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(VersionUpdateBean bean) {
        String shareUrl = bean.getShare_url();

        // Without a URL there is nothing to share, so no chooser is started.
        if (AppUtils.isEmpty(shareUrl)) {
            ToastUtil.showToast("获取应用地址失败");
            return;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "你的好友分享了【" + bean.getName() + "】，快去下载看看吧~\n" + shareUrl);

        Intent chooserIntent = Intent.createChooser(sendIntent, "分享应用");
        activity.startActivity(chooserIntent);
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        // The toast shows errMsg after a fixed prefix.
        ToastUtil.showToast("获取应用信息失败:" + errMsg);
    }
}
