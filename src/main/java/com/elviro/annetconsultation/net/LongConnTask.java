/*
 * Opens or switches a long-lived connection through the native DcmtkJni library on a background
 * thread, using the LongConnBean passed as the first argument. doInBackground first compares the
 * request with the last successful one, cached under the key lastSuccessLongLink. It skips all
 * work when they match and the connection is still available. Otherwise it optionally closes and
 * then optionally creates the connection, keeping the cache in step with the create result.
 * onPostExecute maps the returned code to the optional ResponseCallBack, which it reads at that
 * point, so the callback must be set before the task finishes.
 */
package com.elviro.annetconsultation.net;

import android.os.AsyncTask;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.LongConnBean;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.NetworkUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.ToastUtil;

public class LongConnTask<Params> extends AsyncTask<LongConnBean, Void, Integer> {

    /**
     * May stay null. Without it, codes 500 and -5 are dropped silently and other codes are only
     * logged.
     */
    private ResponseCallBack callBack;

    /***
     *
     * @param longConnBeans 创建长连接的请求Bean
     * @return Integer error code
     */
    @Override
    protected Integer doInBackground(LongConnBean... longConnBeans) {
        // Only the first bean is used. A null bean yields 500 before anything is read or changed.
        LongConnBean nowLongConnBean = longConnBeans[0];
        if (null == nowLongConnBean) {
            return 500;
        }
        boolean closeLongConn = nowLongConnBean.isCloseLongConn();
        boolean openLongConn = nowLongConnBean.isOpenLongConn();
        LogUtils.logWithNewline(nowLongConnBean.toString());
        //先读取上次创建的长连接，然后和要创建的长连接进行比较，若是一样的且未断开，则不需要创建长连接
        LongConnBean lastSuccessLongConn = (LongConnBean) SerialCache.readCache("lastSuccessLongLink");
        if (null == lastSuccessLongConn) {
            LogUtils.logInfoMessage("上一次成功的长连接为空，重新创建");
        } else {
            //若长连接参数一致
            if (AppUtils.isSameConnection(nowLongConnBean, lastSuccessLongConn)) {
                //判断是否已经断开了，若没有断开，无需再次创建长连接
                if (NetworkUtils.isLongConnectionAvailable()) {
                    LogUtils.logInfoMessage("和上次创建的是同一个长连接，不需要再次创建");
                    // This return comes before the close step, so a matching, still-available
                    // connection is kept even when closeLongConn is set.
                    return -5;
                } else {
                    LogUtils.logInfoMessage("虽然和上次成功创建的长连接是同一个，但是长连接已断开，需要重新创建");
                }
            }else{
                LogUtils.logInfoMessage("不同于上次创建的长连接，重新创建");
            }
        }
        DcmtkJni dcmtkJni = new DcmtkJni();
        // The same millisecond timestamp string is passed to both the close and the create call of
        // this run.
        String strRCO = System.currentTimeMillis() + "";
        //关闭长连接
        if (closeLongConn) {
            long curLongConnStartTime = System.currentTimeMillis();
            int closeLongConnResult = dcmtkJni.CloseLongConn(nowLongConnBean.getStrToken(), strRCO);
            long curLongConnEndTime = System.currentTimeMillis();
            LogUtils.logInfoMessage("关闭长连接：" + AppUtils.getMessageByCode(closeLongConnResult) + "\t耗时：" + (curLongConnEndTime - curLongConnStartTime) + "毫秒");
        }
        // Stays -1 when openLongConn is false, so a close-only request reports failure: with
        // closeLongConn true and openLongConn false, onPostExecute calls failCallBack with text
        // ending in -1.
        int createLongConnResult = -1;
        //创建长连接
        if (openLongConn) {
            long curLongConnStartTime = System.currentTimeMillis();
            createLongConnResult = dcmtkJni.CreateLongConn(nowLongConnBean.getStrSvrIp(), nowLongConnBean.getnSvrPort(),
                    nowLongConnBean.getStrToken(), strRCO, nowLongConnBean.getStrOrgCode(), nowLongConnBean.getStrUserID(), AppUtils.getUniqueId());
            long curLongConnEndTime = System.currentTimeMillis();
            if (0 == createLongConnResult) {
                //若创建长连接成功，则直接把当前的长连接请求Bean存入本地
                SerialCache.writeCache(nowLongConnBean, "lastSuccessLongLink");
            } else {
                //若创建长连接失败，则把之前保存的对象删除，以免在下次进行对比时引起误会
                SerialCache.deleteCache("lastSuccessLongLink");
            }
            LogUtils.logInfoMessage("创建长连接：" + AppUtils.getMessageByCode(createLongConnResult) + "\t耗时：" + (curLongConnEndTime - curLongConnStartTime) + "毫秒");
        }
        return createLongConnResult;
    }

    public final AsyncTask<LongConnBean, Void, Integer> start(LongConnBean... longConnBeans) {
        // The network check only shows a toast; the task is executed whether or not a network is
        // connected.
        if (!NetworkUtils.isNetworkConnected(CCPApplication.getInstance().getApplicationContext())) {
            ToastUtil.showToast("网络请求失败");
        }
        return super.execute(longConnBeans);
    }

    /***
     *
     * @param integer 返回码
     *                0代表创建长连接成功,500代表传入的长连接对象不能为空
     */
    @Override
    protected void onPostExecute(Integer integer) {
        // Codes 500 and -5 reach the callback only when one is set. Other codes split into 0 for
        // success and anything else for failure, and are only logged when no callback exists.
        if (500 == integer) {
            if (null != callBack) {
                callBack.failCallBack("传入的长连接对象不能为空：" + integer);
            }
        } else if (-5 == integer) {
            if (null != callBack) {
                callBack.successCallBack("和上次创建的是同一个长连接，不需要再次创建！");
            }
        } else {
            if (null != callBack) {
                if (0 == integer) {
                    callBack.successCallBack("创建长连接成功！");
                } else {
                    callBack.failCallBack("创建长连接失败！" + integer);
                }
            } else {
                LogUtils.logInfoMessage("此处切换长连接不需要回调！");
            }
        }
    }

    /**
     * 设置数据加载成功或失败的回调
     *
     * @param callBack 回调接口
     */
    public void setCallBack(ResponseCallBack callBack) {
        this.callBack = callBack;
    }
}
