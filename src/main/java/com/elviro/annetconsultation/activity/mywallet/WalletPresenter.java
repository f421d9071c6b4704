/*
 * Loads the wallet balance from the server and shows the user's face image, handing results to the
 * attached wallet view. loadBalances posts the session's userId. It sends an OK reply's data to
 * showBalance and any other code's message to showLoadError, and only logs network errors.
 * loadFace makes no request of its own and works directly on the ImageView it is given.
 */
package com.elviro.annetconsultation.activity.mywallet;

import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elviro.annetconsultation.bean.BalancesBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class WalletPresenter extends BasePresenter<WalletView> {

    public void loadBalances() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SessionCache.getUserId());

        VolleyRequestManager.getInstance().postObject("https://api.service.example/v3/users/checkBalances", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logClassMessage(MyWalletActivity.class, response.toString());

                Type type = new TypeToken<ResponseMessage<BalancesBean>>() {
                }.getType();
                ResponseMessage<BalancesBean> responseMessage = JsonBeanUtils.parseResponseMessage(response, type);

                // An OK code is enough here, even when data is null, because the view checks for
                // that.
                if (responseMessage.getCode().equals("OK")) {
                    BalancesBean data = responseMessage.getData();
                    if (view != null) {
                        view.showBalance(data);
                    }
                } else {
                    if (view != null) {
                        view.showLoadError(responseMessage.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.parseVolleyError(WalletPresenter.class, error);
            }
        }, param);
    }

    /**
     * Only logs when the ImageView is null, and does nothing for an empty URL, leaving the view's
     * current drawable. Otherwise the image loads with R.drawable.annet_chat_male as its
     * placeholder.
     */
    public void loadFace(String headUrl, ImageView         iv_user_face) {
        if (iv_user_face == null) {
            LogUtils.logClassMessage(WalletPresenter.class, "iv_user_face == null");
            return;
        }
        if (!AppUtils.isEmpty(headUrl)) {
            ViewUtils.loadImageWithPlaceholder(headUrl, iv_user_face, R.drawable.annet_chat_male);
        }
    }
}
