/*
 * Shows a full-screen dialog that lists two fixed VTE risk scoring tables, Padua and Caprini, in
 * an expandable list. onCreateView inflates the layout once and hands it to initViews. initViews
 * wires the close button, builds the item lists through loadVteScoreItems and attaches an
 * anonymous adapter that reads those lists by group and child position. Both groups are expanded
 * up front, and the root view is kept across view recreations, so the lists are built only once
 * per fragment instance.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ViewCacheByIdMap;
import com.elviro.annetconsultation.bean.VteScoreItemBean;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VTEHelpFragment extends BaseFullScreenDialogFragment {
    /**
     * Inflated layout kept for the fragment's lifetime. It is null until the first onCreateView,
     * and the same view is returned on every later call.
     */
    private View rootView;

    /**
     * Builds the two tables in display order: index 0 is the Padua list and index 1 is the Caprini
     * list. getGroupView relies on this order for its titles, and initViews relies on it when it
     * expands groups 0 and 1. Each item carries an id, a label and a score, all held as strings.
     * The result comes from Arrays.asList, so it is fixed-size. Adding a third table would also
     * need changes to the title choice and the expand calls.
     */
    private List<ArrayList<VteScoreItemBean>> loadVteScoreItems() {
        ArrayList<VteScoreItemBean> paduaList = new ArrayList<>();
        paduaList.add(new VteScoreItemBean("146384", "活动性恶性肿瘤", "3"));
        paduaList.add(new VteScoreItemBean("119688", "既往静脉血栓栓塞症", "3"));
        paduaList.add(new VteScoreItemBean("320012", "制动，卧床至少 3d", "3"));
        paduaList.add(new VteScoreItemBean("320013", "已有血栓形成倾向（抗凝血酶缺陷症， 蛋白 C或 S 缺乏，Leiden V因子、凝血酶原G20210A突变、抗磷 脂抗体综合征）", "3"));
        paduaList.add(new VteScoreItemBean("311585", "近期（≤1 个月） 创伤或外科手术 ", "2"));
        paduaList.add(new VteScoreItemBean("132001", "年龄≥70 岁", "1"));
        paduaList.add(new VteScoreItemBean("311586", "心脏和（ 或） 呼吸衰竭", "1"));
        paduaList.add(new VteScoreItemBean("311587", "急性心肌梗死和（或） 缺血性脑卒中", "1"));
        paduaList.add(new VteScoreItemBean("311588", "急性感染和（ 或） 风湿性疾病", "1"));
        paduaList.add(new VteScoreItemBean("320014", "肥胖（ 体重指数≥30 ）", "1"));
        paduaList.add(new VteScoreItemBean("320015", "正在进行激素替代治疗/口服避孕药", "1"));

        ArrayList<VteScoreItemBean> capriniList = new ArrayList<>();

        capriniList.add(new VteScoreItemBean("311614", "脑卒中（ <1 个月） ", "5"));
        capriniList.add(new VteScoreItemBean("320009", "急性脊髓损伤（瘫痪）（ <1 个月）", "5"));
        capriniList.add(new VteScoreItemBean("320010", "多发性创伤（ <1 个月）", "5"));
        capriniList.add(new VteScoreItemBean("311616", "髋、骨盆或下肢骨折 ", "5"));
        capriniList.add(new VteScoreItemBean("320011", "选择性下肢关节置换术", "5"));
        capriniList.add(new VteScoreItemBean("132002", "年龄≥75岁", "3"));
        capriniList.add(new VteScoreItemBean("319997", "血栓家族史", "3"));
        capriniList.add(new VteScoreItemBean("319998", "DVT/PTE史", "3"));
        capriniList.add(new VteScoreItemBean("319999", "未列出先天性或后天血栓形成", "3"));
        capriniList.add(new VteScoreItemBean("320000", "凝血酶原 20210A 阳性", "3"));
        capriniList.add(new VteScoreItemBean("320001", "凝血因子 V Leiden 阳性", "3"));
        capriniList.add(new VteScoreItemBean("311611", "狼疮抗凝物阳性", "3"));
        capriniList.add(new VteScoreItemBean("121935", "血清同型半胱氨酸升高", "3"));
        capriniList.add(new VteScoreItemBean("311612", "抗心磷脂抗体阳性 ", "3"));
        capriniList.add(new VteScoreItemBean("320002", "肝素诱导的血小板减少HIT", "3"));
        capriniList.add(new VteScoreItemBean("347595", "年龄(60-75)岁", "2"));
        capriniList.add(new VteScoreItemBean("319993", "恶性肿瘤（现患或既往）", "2"));
        capriniList.add(new VteScoreItemBean("319994", "石膏固定（＜1个月）", "2"));
        capriniList.add(new VteScoreItemBean("319995", "限制卧床（＞72 h）", "2"));
        capriniList.add(new VteScoreItemBean("86886", "中心静脉置管", "2"));
        capriniList.add(new VteScoreItemBean("319996", "大手术（＞45分钟）", "2"));
        capriniList.add(new VteScoreItemBean("311603", "关节镜手术", "2"));
        capriniList.add(new VteScoreItemBean("336604", "腹腔镜手术（＞45min）", "2"));
        capriniList.add(new VteScoreItemBean("319983", "年龄 41-60岁", "1"));
        capriniList.add(new VteScoreItemBean("123998", "大手术（1月内）", "1"));
        capriniList.add(new VteScoreItemBean("331953", "BMI > 25 kg/m²", "1"));
        capriniList.add(new VteScoreItemBean("16476", "下肢肿胀", "1"));
        capriniList.add(new VteScoreItemBean("10282", "静脉曲张", "1"));
        capriniList.add(new VteScoreItemBean("319985", "妊娠期或产后（＜1个月）", "1"));
        capriniList.add(new VteScoreItemBean("319515", "有不明原因或者习惯性流产史", "1"));
        capriniList.add(new VteScoreItemBean("311602", "口服避孕药或激素替代疗法", "1"));
        capriniList.add(new VteScoreItemBean("311597", "脓毒症（＜1个月）", "1"));
        capriniList.add(new VteScoreItemBean("311598", "严重肺病，包括肺炎（＜1个月）", "1"));
        capriniList.add(new VteScoreItemBean("319987", "肺功能异常（COPD）", "1"));
        capriniList.add(new VteScoreItemBean("4157", "急性心肌梗死", "1"));
        capriniList.add(new VteScoreItemBean("311599", "充血性心力衰竭（＜1个月）", "1"));
        capriniList.add(new VteScoreItemBean("311600", "炎性肠病史", "1"));
        capriniList.add(new VteScoreItemBean("319988", "卧床的内科患者", "1"));
        capriniList.add(new VteScoreItemBean("319990", "其他危险因素", "1"));
        capriniList.add(new VteScoreItemBean("311666", "小手术", "1"));
        return Arrays.asList(paduaList, capriniList);
    }

    private void initViews(View view) {
        // Closing only dismisses the dialog; the cached rootView stays with the fragment.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        ExpandableListView expandableListView = view.findViewById(R.id.expandableListView);
        // Loaded once here and captured by the adapter below, so every adapter method reads the
        // same lists.
        List<ArrayList<VteScoreItemBean>> groups = loadVteScoreItems();
        expandableListView.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return groups.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return groups.get(groupPosition).size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return groups.get(groupPosition).get(childPosition);
            }

            // All ids are 0 and hasStableIds returns false, so rows are told apart by position
            // alone.
            @Override
            public long getGroupId(int groupPosition) {
                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Group headers are plain TextViews built in code, with 32dp left padding and 16dp
                // on the other three sides.
                if (convertView == null) {
                    TextView textView = new TextView(getContext());
                    int dp16 = DialogUtils.dpToPx(16.0F);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_font_black));
                    textView.setPadding(DialogUtils.dpToPx(32.0F), dp16, dp16, dp16);
                    convertView = textView;
                }
                // Recycled headers come from this method, so they are TextViews. The title is
                // picked by position: 0 gets the Padua title and any other position gets the
                // Caprini title.
                if (convertView instanceof TextView) {
                    ((TextView) convertView).setText(groupPosition == 0 ? "内科VTE风险评估(Padua评分表)" : "外科VTE风险评估(Caprini评分表)");
                }
                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // Rows inflate item_vte_score with no parent, so the root layout params from the
                // XML are not applied. The tag records the child position at inflation time only
                // and is not updated when the view is reused for another row.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_vte_score, null);
                    convertView.setTag(childPosition);
                }
                // Text is bound on every call, whether the view is new or recycled, so a reused
                // row shows the current item's label and score.
                VteScoreItemBean item = groups.get(groupPosition).get(childPosition);
                ViewCacheByIdMap.from(convertView)
                        .setText(R.id.text1, item.getVTE_ITEM())
                        .setText(org.litepal.R.id.text2, item.getVTE_ITEM_SCORE());
                return convertView;
            }

            // Rows cannot be selected, so the list acts as a read-only reference.
            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return false;
            }
        });
        // Both groups open on display; indexes 0 and 1 match the two lists from loadVteScoreItems.
        expandableListView.expandGroup(0);
        expandableListView.expandGroup(1);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires the views; later calls reuse rootView without
        // rebuilding the adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_vte_help, container, false);
            initViews(rootView);
        } else {
            // A view can have only one parent, so the cached view is detached from its previous
            // container before it is returned. Otherwise, attaching it again would throw an
            // IllegalStateException.
            ViewParent parent = rootView.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

}
