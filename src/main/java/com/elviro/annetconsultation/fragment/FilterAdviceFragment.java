/*
 * A filter dialog with two single-choice tag groups: advice type and advice state, each defaulting
 * to "全部". The host activity must implement OnFilterListener, which onAttach enforces.
 * setSelectedTags, called before the view is built, lets initViews restore an earlier choice. Tag
 * clicks and reset change only the selection flags in the shared lists and then ask the adapters
 * to redraw. Confirm reads the selected tag text from each group, passes both to the host, and
 * dismisses the dialog.
 */
package com.elviro.annetconsultation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdviceFragment extends BaseFullScreenDialogFragment {
    private View rootView;
    /**
     * Set through setSelectedTags and read only by restoreSelection when the view is first built.
     */
    private String selectedType;
    private String selectedState;
    /**
     * Assigned in onAttach from the host activity.
     */
    public OnFilterListener listener;

    /**
     * Field initializers run in textual order, so these lists exist before typeAdapter and
     * stateAdapter are built from them; the adapters and initViews share the same list objects.
     */
    public List<TagStateBean> typeTags = new ArrayList<>();
    public List<TagStateBean> stateTags = new ArrayList<>();

    private LayoutInflater inflater;
    private final TagFlowLayout.OnTagClickListener typeClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public void onTagClick(ViewGroup parent, View view, int position) {
            // Single-choice toggle: the tapped tag's old state is saved, the group is cleared, and
            // the state is inverted. An unselected tag becomes the only selected one; tapping the
            // selected one leaves the group empty, which confirmFilter reports as "".
            Boolean selected = typeTags.get(position).isSelect();
            clearSelection(typeTags);
            typeTags.get(position).setSelect(!selected);
            typeAdapter.notifyDataChanged();
        }
    };

    private void setItemWidth(TextView textView) {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Each tag is a quarter of the screen width, so a 1080 px screen gives 270 px and a row
        // holds up to four tags.
        int width = wm.getDefaultDisplay().getWidth() / 4;
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = width;
        textView.setLayoutParams(params);
    }

    // 根据选中状态更新标签样式
    private void updateTagStyle(TextView tagTextView, boolean isSelected) {
        if (tagTextView == null) return;
        if (isSelected) {
            tagTextView.setBackground(ContextCompat.getDrawable(getContext() ,
                    R.drawable.shape_search_criteria_select));
            tagTextView.setTextColor(ContextCompat.getColor(getContext() ,R.color.white));
        } else {
            tagTextView.setBackground(ContextCompat.getDrawable(getContext() ,
                    R.drawable.shape_search_criteria_unselect));
            tagTextView.setTextColor(ContextCompat.getColor(getContext() ,R.color.common_font_gray));;
        }
    }

    private void clearSelection(List<TagStateBean> tags) {
        for (TagStateBean tag : tags) {
            tag.setSelect(false);
        }
    }

    private void confirmFilter() {
        // Stays empty when no tag in the group is selected.
        String  type = "";
        String state = "";
        // The last selected tag wins; click handling keeps at most one selected per group.
        for (TagStateBean tag : typeTags) {
            if(tag.isSelect()){
                type = tag.getTagStr();
            }
        }
        for (TagStateBean tag : stateTags) {
            if(tag.isSelect()){
                state = tag.getTagStr();
            }
        }
        listener.onFilterConfirmed(type , state);
        dismiss();
    }

    private void initViews(View fragmentView) {
        ImageView close = fragmentView.findViewById(R.id.iv_close);
        close.setOnClickListener(v -> dismiss());
        TextView reset = fragmentView.findViewById(R.id.tv_filter_reset);
        reset.setOnClickListener(v -> resetFilter());
        TextView ok = fragmentView.findViewById(R.id.tv_filter_ok);
        ok.setOnClickListener(v -> confirmFilter());
        inflater = LayoutInflater.from(getActivity());
        TagFlowLayout typeInfo = fragmentView.findViewById(R.id.tag_flow_type_layout);
        TagFlowLayout stateInfo = fragmentView.findViewById(R.id.tag_flow_state_layout);
        // 初始化标签
        if (typeTags.size() == 0) {
            typeTags.add(new TagStateBean("0", "药品", false));
            typeTags.add(new TagStateBean("0", "护理", false));
            typeTags.add(new TagStateBean("0", "膳食", false));
            typeTags.add(new TagStateBean("0", "检查", false));
            typeTags.add(new TagStateBean("0", "化验", false));
            typeTags.add(new TagStateBean("0", "治疗", false));
            typeTags.add(new TagStateBean("0", "收费", false));
            typeTags.add(new TagStateBean("0", "退药", false));
            typeTags.add(new TagStateBean("0", "全部", true));
        }
        if (stateTags.size() == 0) {
            stateTags.add(new TagStateBean("0", "有效", false));
            stateTags.add(new TagStateBean("0", "待审", false));
            stateTags.add(new TagStateBean("0", "已停", false));
            stateTags.add(new TagStateBean("0", "全部", true));
        }

        // 恢复之前选中的状态
        restoreSelection();
        // The selection is restored before the adapters are attached, so the first render already
        // shows it.
        typeInfo.setAdapter(typeAdapter);
        typeInfo.setTag("type");
        stateInfo.setAdapter(stateAdapter);
        stateInfo.setTag("state");
        typeInfo.setOnTagClickListener(typeClickListener);
        stateInfo.setOnTagClickListener(stateClickListener);
    }

    private void resetFilter() {
        for (TagStateBean tag : typeTags) {
            // Reset selects only the "全部" tag in each group, then redraws both groups.
            boolean isAll = tag.getTagStr().equals("全部");
            tag.setSelect(isAll);
        }
        for (TagStateBean tag : stateTags) {
            boolean isAll = tag.getTagStr().equals("全部");
            tag.setSelect(isAll);
        }
        typeAdapter.notifyDataChanged();
        stateAdapter.notifyDataChanged();
    }

    // 恢复之前的选中状态
    private void restoreSelection() {
        // Restores only when both values are non-empty. ("检查", "待审") selects those two and clears
        // "全部"; a value that matches no tag leaves its group with nothing selected.
        if (AppUtils.isEmpty(selectedState) || AppUtils.isEmpty(selectedType)) return;

        for (TagStateBean tag : typeTags) {
            tag.setSelect(tag.getTagStr().equals(selectedType));
        }

        for (TagStateBean tag : stateTags) {
            tag.setSelect(tag.getTagStr().equals(selectedState));
        }
    }

    private final TagAdapter typeAdapter = new TagAdapter<TagStateBean>(typeTags) {
        @Override
        public void notifyDataChanged() {
            super.notifyDataChanged();
        }

        @Override
        protected View getView(ViewGroup parent, int position,
                         TagStateBean ff) {
            // A fresh view is inflated for each tag on every redraw, and its style follows the
            // tag's current isSelect flag.
            TextView tv = (TextView) inflater.inflate(R.layout.tag_advice_item, parent, false);
            setItemWidth(tv);
            tv.setText(ff.getTagStr());
            updateTagStyle(tv, ff.isSelect());
            return tv;
        }
    };

    private final TagFlowLayout.OnTagClickListener stateClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public void onTagClick(ViewGroup parent, View view, int position) {
            Boolean selected = stateTags.get(position).isSelect();
            clearSelection(stateTags);
            stateTags.get(position).setSelect(!selected);
            stateAdapter.notifyDataChanged();
        }
    };
    private final TagAdapter stateAdapter = new TagAdapter<TagStateBean>(stateTags) {
        @Override
        public void notifyDataChanged() {
            super.notifyDataChanged();
        }

        @Override
        protected View getView(ViewGroup parent, int position,
                         TagStateBean ff) {
            TextView tv = (TextView) inflater.inflate(R.layout.tag_advice_item, parent, false);
            setItemWidth(tv);
            tv.setText(ff.getTagStr());
            updateTagStyle(tv, ff.isSelect());
            return tv;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails at attach when the host does not implement OnFilterListener, and the
        // error is rethrown with the host's description.
        try {
            // 根据宿主activity是否实现监听器接口来初始化该监听器引用
            listener = (OnFilterListener) context;
        } catch (ClassCastException e) {
            // 宿主没有实现 OnFilterListener 时反馈一个错误
            throw new ClassCastException(context.toString()+"Mush implement OnFragmentSelectedListener ");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view and its tags are built only on the first call; later calls return the same
        // root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_advice_conversation, container, false);
            initViews(rootView);
            setupTagViews();
        }
        return rootView;
    }

    // 设置已选中的筛选条件
    public void setSelectedTags(String selectedType, String selectedState ) {
        // Takes effect only if called before the view is created, because restoreSelection runs
        // only from initViews.
        this.selectedType = selectedType;
        this.selectedState = selectedState;
    }

    private void setupTagViews() {
    }

    /**
     * Receives the selected type text first and the state text second, either of which may be "".
     */
    public interface OnFilterListener {
        void onFilterConfirmed(String filterKey, String filterValue);
    }
}
