package com.elviro.annetconsultation.activity.searchicd10;

import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

/**
 * Callbacks the presenter uses to update the search screen. Each may be called from network
 * response callbacks.
 */
interface SearchICD10View extends ContextProvider {
  /**
   * 显示ICD10搜索结果
   *
   * @param icdBeans 搜索结果
   */
  void showSearchResults(final List<ICDBean> icdBeans);

  /**
   * 没有历史记录
   */
  void onNoHistory();

  /**
   * 搜索ICD10失败
   *
   * @param errorMessage 失败原因
   */
  void onSearchError(String errorMessage);

  /**
   * 更新热门搜索列表
   *
   * @param keywords 热门关键词
   */
  void showHotKeywords(List<String> keywords);

  /**
   * 更新近期搜索列表
   *
   * @param keywords 近期搜索关键词
   */
  void showLastSearch(List<String> keywords);

  /**
   * 加载热门搜索关键词失败
   *
   * @param errorMessage 失败原因
   */
  void onHotError(String errorMessage);
}
