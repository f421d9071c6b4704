/*
 * Listens for battery broadcasts. It logs the low-battery and battery-okay actions. On a
 * battery-changed action it turns level and scale into a whole percentage and posts it on the
 * default EventBus inside a ResultHolder.
 */
package com.elviro.annetconsultation.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.elviro.annetconsultation.engine.payload.ResultHolder;
import com.elviro.annetconsultation.util2.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 电池信息监听器
 */

public class BatteryReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context mContext, Intent intent)
    {
        if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction()))
        {
            LogUtils.logInfoMessage("电量已恢复，可以使用!");
        }
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction()))
        {
            LogUtils.logInfoMessage("电量过低，请尽快充电！");
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
        {
            Bundle extras = intent.getExtras();
            // With no extras there is no level to read, so nothing is posted.
            if (null == extras)
            {
                return;
            }
            // Bundle.getInt returns 0 when the key is missing.
            int current = extras.getInt(BatteryManager.EXTRA_LEVEL);// 获得当前电量
            int total = extras.getInt(BatteryManager.EXTRA_SCALE);// 获得总电量
            // Integer division truncates the result; for example, level 2 of scale 3 gives 66. A
            // scale of 0 throws ArithmeticException.
            int percent = current * 100 / total;
            EventBus.getDefault().post(new ResultHolder(percent));
        }
    }
}
