/*
 * Validates bank card input and posts it to the add-card endpoint with the session user id, then
 * reports the outcome to AddBankCardView. Validation toasts directly and stops the request at the
 * first failed check. The reply is parsed through BankCardResponseToken and counts as success only
 * when code is "OK" and message is "success". Any other reply shows the server message, and a
 * network error shows a fixed retry hint.
 */
package com.elviro.annetconsultation.activity.addbankcard;

import com.elviro.annetconsultation.activity.mywallet.MyWalletActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AddBankCardPresenter extends BasePresenter<AddBankCardView> {

    //检查输入款
    private boolean checkInput(String userNumber, String cardOrg, String cardId) {
        if (AppUtils.isEmpty(cardId)) {
            ToastUtil.showToast("持卡人姓名不能为空");
            return false;
        }
        if (AppUtils.isEmpty(cardOrg)) {
            ToastUtil.showToast("银行名称不能为空");
            return false;
        }
        if (AppUtils.isEmpty(userNumber)) {
            ToastUtil.showToast("银行卡号不能为空");
            return false;
        }
        // Bounds are inclusive: a 15-character number is rejected, 16 and 19 pass, and 20 is
        // rejected; only length is checked, not whether the characters are digits.
        if (userNumber.length() < 16 || userNumber.length() > 19) {//检验卡号位数，判断长度
            ToastUtil.showToast("银行卡号位数错误，请输入正确的银行卡号");
            return false;
        }
        return true;
    }

    //添加银行卡
    public void addBankCard(String cardId, final String cardOrg, String userName) {
        if (checkInput(cardId, cardOrg, userName)) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("userId", SessionCache.getUserId());
            paramsMap.put("cardNumber", cardId);
            paramsMap.put("cardType", "1");
            paramsMap.put("cardOrg", cardOrg);
            paramsMap.put("cardOwner", userName);
            VolleyRequestManager.getInstance().postObject("https://app.consult.example/v3/users/addBankCard", response -> {
                LogUtils.logClassMessage(MyWalletActivity.class, response.toString());
                ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(response, new BankCardResponseToken().getType());
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    //添加银行卡回调
                    if (view != null) {
                        view.onAddSuccess();
                    }
                } else {
                    if (view != null) {
                        view.showMessage(responseMessage.getMessage());
                    }
                }

            }, error -> {
                LogUtils.parseVolleyError(AddBankCardPresenter.class, error);
                if (view != null) {
                    view.showMessage("添加银行卡失败，请检查网络后重试");
                }
            }, paramsMap);
        }
    }

}
