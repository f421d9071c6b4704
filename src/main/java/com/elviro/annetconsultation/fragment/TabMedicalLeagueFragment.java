/*
 * Runs a tab that shows a popup of medical unions and tracks the members of the chosen one. The
 * fragment registers on the default EventBus when its view is created and unregisters in
 * onDestroy. A CodeHolder event whose value is the Integer 3 builds and shows a full-screen popup,
 * which then asks AcademicRepository for the union list and refills unionList. Tapping a union
 * copies its members into memberList, posts a CodeHolder for the union name and closes the popup.
 * Window fullscreen flags follow the screen orientation, and webView, when set, is paused, resumed
 * and destroyed along with the fragment.
 */
package com.elviro.annetconsultation.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.adapter.LeagueMemberAdapter;
import com.elviro.annetconsultation.adapter.LeagueUnionAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.LeagueMemberBean;
import com.elviro.annetconsultation.bean.LeagueUnionBean;
import com.elviro.annetconsultation.engine.AcademicRepository;
import com.elviro.annetconsultation.engine.payload.CodeHolder;
import com.elviro.annetconsultation.engine.payload.FailingSource;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 医学圈
 */
public class TabMedicalLeagueFragment extends BaseFragment {

    /**
     * Parent of webView; onDestroy detaches the WebView from it before destroying it, and skips
     * that step while this is null.
     */
    private RelativeLayout webContainer;


    private LeagueUnionAdapter unionAdapter;
    /**
     * Refilled in place by loadUnions with clear then addAll, and read by index in selectUnion, so
     * a position from the popup list picks the matching union.
     */
    private final List<LeagueUnionBean> unionList = new ArrayList<>();

    private LeagueMemberAdapter memberAdapter;
    /**
     * Members of the most recently selected union; cleared and refilled on every valid selection,
     * and memberAdapter is notified only when it exists.
     */
    private final List<LeagueMemberBean> memberList = new ArrayList<>();


    /**
     * A fresh popup is built on every showLeaguePopup call; the field is kept so a second show is
     * skipped while one is visible and so dismissLeaguePopup can close it.
     */
    private CustomPopupWindow popupWindow;

    /**
     * Inflated only once and returned on every later onCreateView call; it is also the anchor view
     * the union popup is shown against.
     */
    private FrameLayout rootView;
    private WebView webView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait clears FLAG_FULLSCREEN and adds FLAG_FORCE_NOT_FULLSCREEN, landscape does the
        // reverse, so the two flags are never left set together; any other orientation value
        // changes nothing.
        int flag = newConfig.orientation;
        if (flag == Configuration.ORIENTATION_PORTRAIT) {
            getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getHostActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (flag == Configuration.ORIENTATION_LANDSCAPE) {
            getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfoMessage("RiverStone 会诊圈Fragment");
        // registerEventBus checks isRegistered first, so a repeated onCreateView does not register
        // twice, which EventBus would reject with an exception.
        registerEventBus();
        if (rootView == null) {
            //加载解析布局
            rootView = (FrameLayout) inflater.inflate(R.layout.tab_medical_league_fragment, container, false);
        }
        return rootView;
    }

    private void selectUnion(int position) {
        if (unionList == null) {
            return;
        }
        int unitCount = unionList.size();
        // With three unions only positions 0 to 2 pass; -1 or 3 return at once, leaving memberList
        // and the popup as they were.
        if (position < 0 || unitCount < 1 || position >= unitCount) {
            return;
        }
        //所有的成员
        List<LeagueMemberBean> members = unionList.get(position).getMembers();
        String unionName = unionList.get(position).getUnionName();
        // This event reaches every CodeHolder subscriber, this fragment included, whose handler
        // acts only on an Integer value of 3.
        EventBus.getDefault().post(new CodeHolder(unionName));
        //清除原来的
        memberList.clear();
        // A union with null or no members leaves memberList empty after the clear, and the adapter
        // is still notified.
        if (members != null && members.size() > 0) {
            memberList.addAll(members);
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        //关闭联盟选择窗口
        dismissLeaguePopup();
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // 必须把WebView先从RelativeLayout里面移除掉，再调用WebView的destroy。
        if (webView != null) {
            if (webContainer != null) {
                webContainer.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        // Unregistering here matches the registration made in onCreateView, so no event is
        // delivered to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FailingSource message) {
        message.getValue();
        // 收到该事件时总会抛出空指针异常
        throw null;
    }

    private void showLeaguePopup() {
        // Only a popup that is currently showing blocks this call; a dismissed one is replaced by
        // a newly built popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View popupView = LayoutInflater.from(getHostActivity()).inflate(R.layout.leagues_popup_window, null);
        // This local shadows the rootView field: it is the popup's full-size root, and a tap on it
        // closes the popup, while showAtLocation below anchors on this.rootView.
        LinearLayout rootView = popupView.findViewById(R.id.ll_leagues_popup_root);
        ImageView close = popupView.findViewById(R.id.iv_leagues_back);
        ListView leaguesListView = popupView.findViewById(R.id.lv_leagues_popup_list);
        LinearLayout noContextView = popupView.findViewById(R.id.ll_leagues_list_no_context_view);
        // The no-content view stays visible while the adapter has zero items, for example before
        // loadUnions answers or after it fails.
        leaguesListView.setEmptyView(noContextView);
        //点击弹出层外面取消
        rootView.setOnClickListener(v -> dismissLeaguePopup());

        leaguesListView.setOnItemClickListener((parent, view, position, id) -> selectUnion(position));

        // The adapter is created once and reused by every later popup; loadUnions relies on it
        // being set before its callbacks run.
        if (unionAdapter == null) {
            unionAdapter = new LeagueUnionAdapter(getHostActivity(), unionList, R.layout.item_leagues);
        }
        leaguesListView.setAdapter(unionAdapter);

        close.setOnClickListener(v -> dismissLeaguePopup());

        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getHostActivity());
        builder.setContentView(popupView);
        //设置宽高
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setBackgroundAlpha(0.8f);
        //从下往上提升
        builder.setAnimationStyle(R.style.AnimUp);
        popupWindow = builder.build();
        popupWindow.showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0);
        // The popup is shown before the request is made, so it starts with whatever unionList
        // already holds and updates when a callback arrives.
        loadUnions();
    }

    private void dismissLeaguePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void loadUnions() {
        // On failure the list is emptied so stale unions are not shown; on success it is replaced
        // by the returned data, and both paths notify unionAdapter.
        AcademicRepository.getInstance().loadUnionList(new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                unionList.clear();
                unionAdapter.notifyDataSetChanged();
            }

            @Override
            public void successCallBack(Object payload) {
                List<LeagueUnionBean> data = (List<LeagueUnionBean>) payload;
                unionList.clear();
                // An empty result leaves unionList empty after the clear, and the popup then shows
                // its no-content view.
                if (data.size() > 0) {
                    unionList.addAll(data);
                }
                unionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView is forwarded the fragment's pause and resume only while it is set.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeHolder value) {
        // Only type 3 opens the league popup; other values are ignored. Values that are not an
        // Integer are ignored as well.
        if (!(value.getValue() instanceof Integer)) {
            return;
        }
        // The instanceof check above guarantees this unboxing cannot fail.
        int type = (int) value.getValue();
        if (type == 3) {
            showLeaguePopup();
        }
    }

}
