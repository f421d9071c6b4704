/*
 * Shows the current user's organization contacts in a vertical list and opens a friend-list screen
 * for the tapped organization. The view is inflated once and cached in rootView, and every
 * onCreateView call reuses it and fetches the list again through HospitalEngine. The success
 * callback replaces the contents of orgList, which the adapter shares by reference, and then
 * refreshes the adapter. A tap converts the tapped contact into a NewHospitalBean and passes it as
 * the "hospital" extra.
 */
package com.elviro.annetconsultation.fragment.organizationfriendsaddress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.OrgFriendListNewActivity;
import com.elviro.annetconsultation.adapter.OrgContactAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFriendsFragment extends Fragment {
    /**
     * Final and handed to the adapter by reference, so it is changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private final List<OrgContactBean> orgList = new ArrayList<>();
    private OrgContactAdapter adapter;

    private View rootView;

    /**
     * 转化一下数据
     */
    private NewHospitalBean toHospitalBean(OrgContactBean bean) {
        // Never returns null: a null bean yields an empty NewHospitalBean, and only name, code and
        // logo URL are copied.
        NewHospitalBean hospitalBean = new NewHospitalBean();
        if (bean != null) {
            hospitalBean.setOrgName(bean.getOrgName());
            hospitalBean.setOrgCode(bean.getOrgCode());
            hospitalBean.setLogoUrl(bean.getLogoUrl());
        }
        return hospitalBean;
    }

    private void loadOrgList() {
        // 获取机构
        ResponseCallBack contactHospitalCallback = new ResponseCallBack() {
            @Override
            public void failCallBack(String failDetail) {
                LogUtils.logError("initHospitalDatas ---- failCallBack " + failDetail);
            }

            @Override
            public void successCallBack(Object o) {
                // Raw cast, so element types are not checked here; items are read as
                // OrgContactBean only when a row is clicked.
                List orgContactBeanList = (List) o;
                // A null or empty response keeps the previous list on screen and only shows the
                // refresh-failure toast.
                if (orgContactBeanList != null && orgContactBeanList.size() >= 1) {
                    orgList.clear();
                    orgList.addAll(orgContactBeanList);
                    // adapter is created in initView, which onCreateView runs before loadOrgList,
                    // so it is set by the time a response arrives.
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.refresh_fail));
                }
            }
        };
        HospitalEngine.getInstance().getContactList(SessionCache.getUserId(), contactHospitalCallback);
    }

    private void initView(View inflate) {
        RecyclerView recyclerView = inflate.findViewById(R.id.rv_org_select);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrgContactAdapter(orgList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            OrgContactBean orgContactBean = orgList.get(position);
            NewHospitalBean hospitalBean = toHospitalBean(orgContactBean);
            if (hospitalBean != null) {
                Intent toNextIntent = new Intent();
                toNextIntent.putExtra("hospital", hospitalBean);
                // The fragment may be detached when the click arrives; without an activity no
                // screen is started.
                if (getActivity() != null) {
                    toNextIntent.setClass(getActivity(), OrgFriendListNewActivity.class);
                    startActivity(toNextIntent);
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates and binds the view only once per fragment instance; later calls return the same
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_organization_friends, container, false);
            initView(rootView);
        }
        // Runs on every view creation, so coming back to this fragment reloads the organizations.
        loadOrgList();
        return rootView;
    }

}
