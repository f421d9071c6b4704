/*
 * Fetches a user's bank cards, and deletes one after the user confirms, reporting results through
 * the attached view. showDeleteDialog records the card number of the pressed row. On confirm,
 * indexOfCard finds that number again before deleteCard posts it, so a list reloaded in between
 * does not shift which card is deleted. Both requests send the session's userId, and each reply is
 * parsed into a ResponseMessage. The view is called only if it is still attached. Network errors
 * are only logged, so the view hears nothing in that case.
 */
package com.elviro.annetconsultation.activity.mybankcard;

import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elviro.annetconsultation.activity.mywallet.MyWalletActivity;
import com.elviro.annetconsultation.bean.BankCardBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BankCardPresenter extends BasePresenter<BankCardView> {

    /**
     * Returns the first position whose card number equals cardNumber, treating two nulls as equal,
     * or -1 if nothing matches. With numbers [A, B, C] and cardNumber B it returns 1. If a number
     * appears twice, the earlier row wins.
     */
    private static int indexOfCard(List<BankCardBean> cards, String cardNumber) {
        for (int i = 0; i < cards.size(); i++) {
            String number = cards.get(i).getCardNumber();
            if (number == null ? cardNumber == null : number.equals(cardNumber)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The card is picked by index when this runs, and only its cardNumber is sent. On success the
     * view removes the row that then holds that cardNumber.
     */
    private void deleteCard(final List<BankCardBean> cards, final int position) {
        final BankCardBean bankCardBean = cards.get(position);

        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SessionCache.getUserId());
        param.put("cardNumber", bankCardBean.getCardNumber());

        VolleyRequestManager.getInstance().postObject("https://api.service.example/v3/users/deleteBankCard", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logClassMessage(MyWalletActivity.class, response.toString());

                Type type = new TypeToken<ResponseMessage<Object>>() {
                }.getType();
                ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(response, type);

                // Deletion counts as done only when the code is OK and the message is exactly
                // success. An OK code with any other message goes to showDeleteError.
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    if (view != null) {
                        // Looked up again because the shared list may have been reloaded while the
                        // request was in flight. If the card is no longer there, the view is left
                        // unchanged.
                        int index = indexOfCard(cards, bankCardBean.getCardNumber());
                        if (index >= 0) {
                            view.removeCard(index);
                        }
                    }
                } else {
                    if (view != null) {
                        view.showDeleteError(responseMessage.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures stop here; no error message reaches the view.
                LogUtils.parseVolleyError(BankCardPresenter.class, error);
            }
        }, param);
    }

    public void showDeleteDialog(MyBankCardActivity activity, final List<BankCardBean> cards, final int position) {
        // Read before the dialog shows, because position refers to the list as it is now, and the
        // list can be replaced before the user confirms.
        final String cardNumber = cards.get(position).getCardNumber();
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);

        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Example: the user long-presses row 1, which holds B in [A, B, C]. A reload then
                // makes the list [B, C] before OK is pressed. The search gives 0, so B, not C, is
                // deleted. If the number is gone, no request is sent.
                int index = indexOfCard(cards, cardNumber);
                if (index >= 0) {
                    deleteCard(cards, index);
                }
            }
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(AppUtils.getStringById(R.string.delete_bank_card_title));
        builder.setContent(AppUtils.getStringById(R.string.delete_bank_card_text));
        CustomDialog dialog = builder.buildConfirmDialog();
        dialog.show();
    }

    /**
     * Posts the userId. An OK code hands the returned list to showBankCards, and any other code
     * passes the server message to showLoadError.
     */
    public void loadBankCards() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SessionCache.getUserId());

        VolleyRequestManager.getInstance().postObject("https://api.service.example/v3/users/getBankCards", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logClassMessage(MyWalletActivity.class, response.toString());

                Type type = new TypeToken<ResponseMessage<List<BankCardBean>>>() {
                }.getType();
                ResponseMessage<List<BankCardBean>> responseMessage = JsonBeanUtils.parseResponseMessage(response, type);

                if (responseMessage.getCode().equals("OK")) {
                    List<BankCardBean> cards = responseMessage.getData();
                    if (view != null) {
                        view.showBankCards(cards);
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
                LogUtils.parseVolleyError(BankCardPresenter.class, error);
            }
        }, param);
    }
}
