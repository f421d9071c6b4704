/*
 * Loads the pharmacies for one drug and passes them, or the failure message, to the attached view.
 * The drug comes from the "adviceDrugBean" extra of the hosting activity's intent, read through
 * the view's context. The presenter therefore depends on that context being a
 * SelectAdviceDrugRoomActivity. Only the drug code is sent with the request.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import android.content.Intent;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.DrugStores;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.List;

/**
 * 选择药房界面的Presenter属性
 */
public class DrugRoomPresenter extends BasePresenter<DrugRoomView> {


    /**
     * 加载药房的所有数据
     */
    public void loadDrugRooms() {
        if (null != view) {
            // 获取传递过来的参数
            SelectAdviceDrugRoomActivity activity = (SelectAdviceDrugRoomActivity) view.getContext();
            Intent intent = activity.getIntent();
            if (intent != null) {
                AdviceDrugBean adviceDrugBean = (AdviceDrugBean) intent
                        .getSerializableExtra("adviceDrugBean");
                // If the extra is absent, nothing is requested and neither view method is called,
                // so the list stays empty with no error shown.
                if (null != adviceDrugBean) {
                    new CdsRemoteApi().getDrugStores(adviceDrugBean.getDrugCode(), new ResponseCallBack() {

                        @Override
                        public void failCallBack(String msg) {
                            // The view is checked again at callback time, since the response
                            // arrives after this method has returned.
                            if (null != view) {
                                view.showError(msg);
                            }
                        }

                        @Override
                        public void successCallBack(Object bean) {
                            // A payload of another type is ignored without notifying the view.
                            if (bean instanceof DrugStores) {
                                List<DrugStoreBean> drugStores = ((DrugStores) bean).getDrugStore();
                                if (null != view) {
                                    view.showDrugStores(drugStores);
                                }
                            }
                        }
                    });
                }

            }
        }
    }


}
