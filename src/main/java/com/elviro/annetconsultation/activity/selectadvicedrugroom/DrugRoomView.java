package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

/**
 * 选择药房的界面的View属性
 */
interface DrugRoomView extends ContextProvider {

    /**
     * 展示药房列表
     *
     * @param drugStores 药房列表
     */
    void showDrugStores(List<DrugStoreBean> drugStores);

    /**
     * 展示错误信息
     *
     * @param error 错误信息
     */
    void showError(String error);
}
