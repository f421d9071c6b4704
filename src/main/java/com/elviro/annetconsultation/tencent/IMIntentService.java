/*
 * Calls TencentImHelper.syncAll on the service's worker thread once for each intent delivered,
 * whatever the intent contains.
 */
package com.elviro.annetconsultation.tencent;

import android.app.IntentService;
import android.content.Intent;

public class IMIntentService extends IntentService {
    public IMIntentService() {
        super("IMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TencentImHelper.syncAll();
    }
}
