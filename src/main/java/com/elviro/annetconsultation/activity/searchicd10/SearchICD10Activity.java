/*
 * Search screen for ICD-10 entries: typing in the search box asks the presenter for matches, and a
 * non-empty result replaces the recent and hot keyword panels with a result list. Three lists
 * (recent tags, hot tags and results) back the adapters. The presenter's view callbacks clear and
 * refill them in place before the matching adapter is notified. Tapping a tag only copies its text
 * into the box, so the search still runs through the text watcher. Picking a result hands its name
 * back to the calling activity as the "ICD10" extra with RESULT_OK and closes the screen.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.adapter.IcdAdapter;
import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class SearchICD10Activity
    extends MVPBaseActivity<SearchICD10View, SearchICD10Presenter>
    implements SearchICD10View, View.OnClickListener, TagFlowLayout.OnTagClickListener,
    TextWatcher,
    AdapterView.OnItemClickListener {
  /*搜索记录扩展*/
  private EditText etSearch;
  private ListView lvSearchList;
  private ScrollView scrollViewICDSearch;
  private ImageView ivClearSearch;
  private LinearLayout llNoContent;
  private LinearLayout mLinearLayoutLastSearch;
  private LinearLayout mLinearLayoutHotSearch;
  private ImageView mImageViewLastSearch;
  private TextView mTextViewLastSearchLeft;
  private TextView mTextViewLastSearchRight;
  private TagFlowLayout mTagFlowLayoutLastSearch;
  private ImageView mImageViewHotSearch;
  private TextView mTextViewHotSearchLeft;
  private TextView mTextViewHotSearchRight;
  private TagFlowLayout mTagFlowLayoutHotSearch;
  private LayoutInflater mLayoutInflater;
  private TextView tvCancel;
  private IcdAdapter icdAdapter;
  /**
   * Backs icdAdapter and the list click positions. It is only cleared and refilled, never
   * reassigned, so indexes in onItemClick line up with the list that was passed to IcdAdapter.
   */
  private final List<ICDBean> icdBeans = new ArrayList<>();

  /**
   * Sizes each tag to a quarter of the display width; for example, a 1080 px wide display gives
   * 270 px per tag. The layout params exist because tags are inflated with a parent and
   * attachToRoot false, which gives them params from that parent.
   */
  private void setTagWidth(TextView tvTag) {
    int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 4;
    ViewGroup.LayoutParams params = tvTag.getLayoutParams();
    params.width = width;
    tvTag.setLayoutParams(params);
  }

  /**
   * Backing lists for the two tag adapters. onTagClick uses a tag's position as an index into
   * whichever list belongs to the clicked flow layout.
   */
  private final List<String> lastSearch = new ArrayList<>();
  private final List<String> hotSearch = new ArrayList<>();

  /**
   * Builds each recent-search tag from tag_item. It relies on mLayoutInflater, which initViews
   * assigns before this adapter is attached to its flow layout.
   */
  private final TagAdapter lastSearchAdapter = new TagAdapter<String>(lastSearch) {

    @Override
    protected View getView(ViewGroup parent, int position, String s) {
      TextView tvTag =
          (TextView) mLayoutInflater.inflate(R.layout.tag_item, parent, false);
      setTagWidth(tvTag);
      tvTag.setText(s);
      return tvTag;
    }
  };

  /**
   * Same tag building as the recent-search adapter, backed by hotSearch instead.
   */
  private final TagAdapter hotSearchAdapter = new TagAdapter<String>(hotSearch) {

    @Override
    protected View getView(ViewGroup parent, int position, String s) {
      TextView tvTag =
          (TextView) mLayoutInflater.inflate(R.layout.tag_item, parent, false);
      setTagWidth(tvTag);
      tvTag.setText(s);
      return tvTag;
    }

  };

  /**
   * Asks the presenter for hot and recent keywords, whose results come back through
   * showHotKeywords, onHotError and showLastSearch, then notifies both tag adapters. The result
   * adapter is created only on the first call.
   */
  private void initAdapters() {
    presenter.loadHotSearch();
    presenter.loadLastSearch();
    lastSearchAdapter.notifyDataChanged();
    hotSearchAdapter.notifyDataChanged();
    if (icdAdapter == null) {
      icdAdapter = new IcdAdapter(this, icdBeans, R.layout.item_icd10);
      lvSearchList.setAdapter(icdAdapter);
    }
  }

  /**
   * Both included header sections use the same child ids, so each lookup is scoped to its own
   * container. String tags are set on the flow layouts and right-hand titles because the shared
   * ids alone cannot tell onTagClick and onClick which section fired.
   */
  private void initViews() {
    mLayoutInflater = LayoutInflater.from(this);
    scrollViewICDSearch = findViewById(R.id.scrollView_icd_search);
    tvCancel = findViewById(R.id.tv_search_cancel);
    lvSearchList = findViewById(R.id.lv_search_list);
    llNoContent = findViewById(R.id.ll_no_context);
    ivClearSearch = findViewById(R.id.iv_clear_search);
    etSearch = findViewById(R.id.et_search_icd10);

    mLinearLayoutLastSearch = findViewById(R.id.include_last_search);
    mImageViewLastSearch = mLinearLayoutLastSearch.findViewById(R.id.iv_icd_icon);
    mTextViewLastSearchLeft = mLinearLayoutLastSearch.findViewById(R.id.tv_tag_left_title);
    mTextViewLastSearchRight = mLinearLayoutLastSearch.findViewById(R.id.tv_tag_right_title);
    mTagFlowLayoutLastSearch = mLinearLayoutLastSearch.findViewById(R.id.tag_flow_layout);
    mTagFlowLayoutLastSearch.setAdapter(lastSearchAdapter);
    mTagFlowLayoutLastSearch.setTag("tag_last_flow_layout");
    mTagFlowLayoutLastSearch.setOnTagClickListener(this);
    mImageViewLastSearch.setImageResource(R.drawable.annet_icon_history);
    mTextViewLastSearchLeft.setText("近期搜索");
    mTextViewLastSearchRight.setText("清除");
    mTextViewLastSearchRight.setTag("tv_last_tag_right_title");
    mTextViewLastSearchRight.setOnClickListener(this);
    mTextViewLastSearchRight.setVisibility(View.GONE);

    mLinearLayoutHotSearch = findViewById(R.id.include_hot_search);
    mImageViewHotSearch = mLinearLayoutHotSearch.findViewById(R.id.iv_icd_icon);
    mTextViewHotSearchLeft = mLinearLayoutHotSearch.findViewById(R.id.tv_tag_left_title);
    mTextViewHotSearchRight = mLinearLayoutHotSearch.findViewById(R.id.tv_tag_right_title);
    mTagFlowLayoutHotSearch = mLinearLayoutHotSearch.findViewById(R.id.tag_flow_layout);
    mTagFlowLayoutHotSearch.setAdapter(hotSearchAdapter);
    mTagFlowLayoutHotSearch.setTag("tag_hot_flow_layout");
    mTagFlowLayoutHotSearch.setOnTagClickListener(this);
    mImageViewHotSearch.setImageResource(R.drawable.annet_icon_hot);
    mTextViewHotSearchLeft.setText("热门搜索");
    mTextViewHotSearchRight.setText("换一批");
    mTextViewHotSearchRight.setTag("tv_hot_tag_right_title");
    mTextViewHotSearchRight.setOnClickListener(this);
    mTextViewHotSearchRight.setVisibility(View.GONE);

    ivClearSearch.setOnClickListener(this);
    tvCancel.setOnClickListener(this);
    etSearch.addTextChangedListener(this);
    lvSearchList.setOnItemClickListener(this);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * Runs for every edit, including setText from tag clicks and from the clear button. One
   * character only shows the clear icon; two or more, for example "ab", also start a search on
   * each change. An empty box hides the clear icon and the result list and shows the keyword
   * panels again.
   */
  @Override
  public void afterTextChanged(Editable s) {
    String keyword = s.toString();
    if (keyword.length() > 0) {
      ivClearSearch.setVisibility(View.VISIBLE);
      if (keyword.length() >= 2) {
        presenter.searchIcd10(keyword);
      }
    } else {
      ivClearSearch.setVisibility(View.GONE);
      scrollViewICDSearch.setVisibility(View.VISIBLE);
      lvSearchList.setVisibility(View.GONE);
      mLinearLayoutLastSearch.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onNoHistory() {
  }

  /**
   * Replaces the hot tags in place. keywords must not be null, and the presenter ensures this by
   * checking instanceof List before calling.
   */
  @Override
  public void showHotKeywords(List<String> keywords) {
    hotSearch.clear();
    hotSearch.addAll(keywords);
    hotSearchAdapter.notifyDataChanged();
  }

  /**
   * Null or empty input hides the recent-search section. The list is still cleared first so that
   * stale tags disappear.
   */
  @Override
  public void showLastSearch(List<String> keywords) {
    lastSearch.clear();
    if (keywords != null && keywords.size() > 0) {
      lastSearch.addAll(keywords);
      mLinearLayoutLastSearch.setVisibility(View.VISIBLE);
    } else {
      mLinearLayoutLastSearch.setVisibility(View.GONE);
    }
    lastSearchAdapter.notifyDataChanged();
  }

  /**
   * The parent's tag, set in initViews, decides which list the position indexes. Writing the text
   * fires afterTextChanged, so a tag of two or more characters starts a search at once; the cursor
   * is then moved to the end of the text.
   */
  @Override
  public void onTagClick(ViewGroup parent, View view, int position) {
    /*搜索记录*/
    if ("tag_last_flow_layout".equals(parent.getTag())) {
      String searchStr = lastSearch.get(position);
      etSearch.setText(searchStr);
      etSearch.setSelection(searchStr.length());
    } else if ("tag_hot_flow_layout".equals(parent.getTag())) {
      String searchStr = hotSearch.get(position);
      etSearch.setText(searchStr);
      etSearch.setSelection(searchStr.length());
    }
  }

  /**
   * Drops the previous results so that an error does not leave a stale list. Visibility is left as
   * it was.
   */
  @Override
  public void onSearchError(String errorMessage) {
    ToastUtil.showToast(errorMessage);
    icdBeans.clear();
    icdAdapter.notifyDataSetChanged();
  }

  @Override
  public void onHotError(String errorMessage) {
    ToastUtil.showToast(errorMessage);
    hotSearch.clear();
    hotSearchAdapter.notifyDataChanged();
  }

  /**
   * Clearing the box relies on the empty branch of afterTextChanged to restore the keyword panels.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_clear_search: // 清空搜索
        etSearch.setText("");
        break;
      case R.id.tv_search_cancel: // 取消搜索
        finish();
        break;
      // The right-hand titles of both sections share this id, so the tag set in initViews tells
      // them apart.
      case R.id.tv_tag_right_title:
        /*近期记录清除, 热门搜索换一批*/
        Object tag = v.getTag();
        if ("tv_last_tag_right_title".equals(tag)) // 清除
        {
          com.elviro.annetconsultation.util2.LogUtils.logClassMessage(SearchICD10Activity.class,
              "onClick ---- 清除");
        } else if ("tv_hot_tag_right_title".equals(tag)) // 换一批
        {
          com.elviro.annetconsultation.util2.LogUtils.logClassMessage(SearchICD10Activity.class,
              "onClick ---- 换一批");
        }
        break;
      default:
        break;
    }
  }

  /**
   * Order matters here. The layout must be set before initViews looks up views, and initViews must
   * run before initAdapters, which uses lvSearchList and triggers callbacks that touch the views.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_icd10);
    initViews();
    initAdapters();
  }

  /**
   * position indexes icdBeans directly because that list backs the result adapter. A null entry or
   * an empty name is only logged and leaves the screen open.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ICDBean icdBean = icdBeans.get(position);
    if (icdBean == null) {
      com.elviro.annetconsultation.util2.LogUtils.logClassMessage(SearchICD10Activity.class,
          "onItemClick ---- icdBean == null");
      return;
    }
    String icd10Str = icdBean.getName();
    if (com.elviro.annetconsultation.util2.AppUtils.isEmpty(icd10Str)) {
      com.elviro.annetconsultation.util2.LogUtils.logClassMessage(SearchICD10Activity.class,
          "onItemClick ---- StringUtil.StringisEmpty(icd10Str)");
      return;
    }
    Intent intent = new Intent(this, ApplyReferralActivity.class);
    intent.putExtra("ICD10", icd10Str);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Null or empty results bring the keyword panels back in place of the list. The adapter is
   * notified in both cases because the list was just cleared.
   */
  @Override
  public void showSearchResults(List<ICDBean> icdBeans) {
    this.icdBeans.clear();
    if (icdBeans != null && icdBeans.size() > 0) {
      this.icdBeans.addAll(icdBeans);
      scrollViewICDSearch.setVisibility(View.GONE);
      lvSearchList.setVisibility(View.VISIBLE);
    } else {
      scrollViewICDSearch.setVisibility(View.VISIBLE);
      lvSearchList.setVisibility(View.GONE);
    }
    icdAdapter.notifyDataSetChanged();
  }
}
