/*
 * Shows a two-pane full-screen dialog: department names on the left, and on the right the entries
 * of the selected department. leftItems and allItems are parallel lists built by loadData, with
 * index 0 holding a history list persisted through SerialCache. Choosing a left row copies that
 * department's entries into rightItems. Choosing a right row records it in the history, saves the
 * history, and opens a web page.
 */
package com.elviro.annetconsultation.fragment.tabholomedical;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智研医学
 */
public class ResearchMedicalFragment extends BaseFullScreenDialogFragment {

    private View rootView;

    // 左侧科室列表
    private RecyclerView leftRecyclerView;
    /**
     * The left adapter renders leftItems, and the right adapter renders rightItems, which is a
     * copy of allItems.get(selectedIndex).
     */
    private BaseRecycleAdapter<String> leftAdapter;
    // 右侧一级诊断列表
    private RecyclerView rightRecyclerView;
    private BaseRecycleAdapter<String> rightAdapter;

    // 选中的level1
    private int selectedIndex = 0;
    // level1集合
    private final List<String> leftItems = new ArrayList<>();
    // level2集合
    private final List<String> rightItems = new ArrayList<>();
    // 所有的level2集合
    private final List<List<String>> allItems = new ArrayList<>();

    /**
     * Both adapters must exist before loadData runs, because loadData notifies them.
     */
    private void initRecyclerViews() {
        leftRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_left);
        leftRecyclerView.addItemDecoration(new RecyclerDividerDecoration());
        leftAdapter = new BaseRecycleAdapter<String>(R.layout.textview2, leftItems) {
            @Override
            public void bindItem(RecyclerView.ViewHolder holder, String s, int i) {
                TextView textView = (TextView) holder.itemView;
                textView.setText(s);
                // The selected department gets a white background and a right arrow; every other
                // row is grey with no drawable.
                if (selectedIndex == i) {
                    textView.setBackgroundResource(R.color.common_bg_white);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.annet_general_right_small_grey), null);
                } else {
                    textView.setBackgroundResource(R.color.common_bg_gray);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        };
        leftAdapter.setOnItemClickListener(position -> {
            int previousIndex = selectedIndex;
            selectedIndex = position;
            // Only the old and new rows are rebound, which is enough to move the highlight.
            leftAdapter.notifyItemChanged(previousIndex);
            leftAdapter.notifyItemChanged(position);

            // 刷新右侧列表
            rightItems.clear();
            // rightItems is refilled from the chosen department's list. It is a copy, so later
            // changes to that list show only after the department is chosen again.
            rightItems.addAll(allItems.get(selectedIndex));
            rightAdapter.notifyDataSetChanged();
        });
        leftRecyclerView.setAdapter(leftAdapter);

        rightRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_right);
        rightAdapter = new BaseRecycleAdapter<String>(R.layout.textview2, rightItems) {
            @Override
            public void bindItem(RecyclerView.ViewHolder holder, String s, int i) {
                TextView textView = (TextView) holder.itemView;
                textView.setText(s);
            }
        };
        rightAdapter.setOnItemClickListener(position -> {
            // The clicked entry is saved into the history list at allItems index 0.
            String text = rightItems.get(position);

            // 点击时保存到历史病种
            List<String> historyItems = allItems.get(0);
            // An entry already in the history is neither duplicated nor moved. A new one is put at
            // the front, and only then is the list saved.
            if (!historyItems.contains(text)) {
                historyItems.add(0, text);

                // 限制数量
                if (historyItems.size() > 20) {
                    historyItems.remove(historyItems.size() - 1);
                }

                SerialCache.writeCache(historyItems, "ResearchMedicalHistory");
            }

            // Every entry opens this same fixed URL, whatever text was clicked.
            String url = "https://front2.model-platform.example/diseaseSpeciesModels/#/pages/diseasedetail?project_id=15869401830820&project_name=sample&pat_no=zy%401000001&userId=106877&orgCode=demo_000";
            X5WebViewActivity.startWithTitle(getContext(), url, "");
        });
        rightRecyclerView.setAdapter(rightAdapter);

        ImageButton ibClose = (ImageButton) rootView.findViewById(R.id.iv_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This fills the parallel lists so that leftItems.get(i) names the department whose entries
     * are allItems.get(i). It appends without clearing, so it relies on running only once.
     */
    private void loadData() {
        leftItems.add("历史病种");
        ArrayList<String> historyItems = null;
        try {
            // A missing or unreadable cache leaves historyItems null, and it is replaced with an
            // empty list.
            historyItems = (ArrayList<String>) SerialCache.readCache("ResearchMedicalHistory");
        } catch (Exception e) {
        }
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        // The history must sit at index 0, because the right-list click handler writes to
        // allItems.get(0).
        allItems.add(historyItems);

        leftItems.add("神经内科");
        List<String> items = new ArrayList<>();
        items.add("缺血性卒中");
        items.add("出血性卒中");
        allItems.add(items);

        leftItems.add("神经外科");
        items = new ArrayList<>();
        items.add("垂体瘤");
        items.add("胶质瘤");
        items.add("脑积水");
        items.add("帕金森");
        items.add("颈动脉狭窄");
        items.add("动脉瘤");
        allItems.add(items);

        leftItems.add("心血管内科");
        items = new ArrayList<>();
        items.add("冠心病");
        items.add("急性心肌梗塞");
        items.add("心源性休克");
        items.add("房颤");
        items.add("心衰");
        allItems.add(items);

        leftItems.add("胸外科");
        items = new ArrayList<>();
        items.add("肺癌");
        items.add("食道癌");
        allItems.add(items);

        leftItems.add("呼吸内科");
        items = new ArrayList<>();
        items.add("慢性阻塞性肺疾病");
        items.add("哮喘");
        items.add("肺部感染");
        items.add("社区获得性肺炎");
        items.add("新型冠状病毒肺炎");
        items.add("间质性肺病");
        items.add("睡眠障碍");
        allItems.add(items);

        leftItems.add("胃肠外科");
        items = new ArrayList<>();
        items.add("胃癌");
        allItems.add(items);

        leftItems.add("肝脏外科");
        items = new ArrayList<>();
        items.add("原发性肝癌");
        allItems.add(items);

        leftItems.add("肾脏内科");
        items = new ArrayList<>();
        items.add("肾癌");
        items.add("急性肾损伤");
        allItems.add(items);

        leftItems.add("结直肠外科");
        items = new ArrayList<>();
        items.add("结肠癌");
        items.add("直肠癌");
        items.add("肛瘘");
        allItems.add(items);

        leftItems.add("皮肤科");
        items = new ArrayList<>();
        items.add("恶性黑色素瘤");
        allItems.add(items);

        leftItems.add("内分泌科");
        items = new ArrayList<>();
        items.add("糖尿病");
        items.add("高血压");
        items.add("脂肪肝");
        allItems.add(items);

        leftItems.add("眼科");
        items = new ArrayList<>();
        items.add("青光眼");
        items.add("白内障");
        allItems.add(items);

        leftItems.add("骨科");
        items = new ArrayList<>();
        items.add("脊柱肿瘤");
        allItems.add(items);

        leftItems.add("运动医学科");
        items = new ArrayList<>();
        items.add("半月板损伤");
        allItems.add(items);

        leftItems.add("新生儿科");
        items = new ArrayList<>();
        items.add("地中海贫血");
        allItems.add(items);

        leftItems.add("老年科");
        items = new ArrayList<>();
        items.add("老年综合评估");
        allItems.add(items);

        // The right pane starts on the department at selectedIndex, which is 0, so the history is
        // shown first.
        rightItems.addAll(allItems.get(selectedIndex));
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        if (null != dialog.getWindow()) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once. initRecyclerViews runs before loadData so the adapters exist
        // when loadData notifies them, and loadData is not repeated, so the lists gain no
        // duplicate rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_research_medical, container, false);

            initRecyclerViews();

            loadData();
        }

        return rootView;
    }
}
