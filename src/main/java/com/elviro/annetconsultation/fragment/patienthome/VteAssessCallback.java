/*
 * Handles the reply to a VTE assessment request started from HomeHeardFragment. It dismisses the
 * loading dialogs, parses the XML reply into VteBean items, keeps the items that match the tapped
 * view and opens VTEFragment with them. The tapped view's id decides both the filter and the
 * nursing flag passed on.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.text.TextUtils;
import android.view.View;

import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.bean.VteBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

class VteAssessCallback implements ValueCallBack<String> {

    final HomeHeardFragment homeFragment;
    final View targetView;

    VteAssessCallback(HomeHeardFragment homeFragment, View v) {
        this.homeFragment = homeFragment;
        targetView = v;
    }

    @Override
    public void onSuccess(String s) {
        DialogUtils.dismissDialogs();
        // An empty reply only closes the dialogs and shows nothing, not even the empty-data toast.
        if (!TextUtils.isEmpty(s)) {
            ArrayList<VteBean> vteBeans = XmlBeanParser.parseBeans(s, "response", VteBean.class);
            // Only the nursing-level view counts as nursing; any other view id takes the 590
            // branch.
            boolean isNursing = targetView.getId() == R.id.tv_nursing_level;
            ArrayList<VteBean> nursingBeans = new ArrayList<>();
            // Nursing level keeps assessments 439/440, otherwise only assessment 590
            for (VteBean bean : vteBeans) {
                if (isNursing) {
                    if ("439".equals(bean.getASSESS_ID())
                            || "440".equals(bean.getASSESS_ID())) {
                        nursingBeans.add(bean);
                    }
                } else if ("590".equals(bean.getASSESS_ID())) {
                    nursingBeans.add(bean);
                }
            }
            // Stops before creating the dialog when no parsed item passes the filter.
            if (nursingBeans.size() == 0) {
                ToastUtil.showToast("评估数据为空");
                return;
            }

            VTEFragment df = new VTEFragment();
            df.setVteData(nursingBeans, isNursing);
            df.show(homeFragment.getChildFragmentManager(), "VTEFragment");
        }
    }

    @Override
    public void onError(int error, String errMsg) {
        // Errors only close the loading dialogs; nothing is shown to the user.
        DialogUtils.dismissDialogs();
    }
}
