/*
 * Runs a search screen whose backend is chosen by an integer search type passed in the starting
 * intent. Each text change in the input field calls search, which starts a spinning tip icon and
 * asks the presenter for the matching dictionary query. The presenter answers through one of the
 * show methods, which fill displayNames for the adapter, keep the matching source list in dataList
 * and stop the spin. Tapping a row looks up dataList at that position and returns it to the caller
 * with the search type as the result code. For type 3001 the frequency list is shown at start,
 * taken from the dictionary cache or freshly loaded.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.TextListAdapter;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.cache.DictionaryCache;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单搜索界面，包含单行输入，下面是搜索结果展示，
 * 输入内容变化时自动进行查询。点击搜索结果后将搜索结果返回给调用界面。
 */

public class SimpleSearchActivity extends MVPBaseActivity<SimpleSearchView, SimpleSearchPresenter> implements SimpleSearchView {

    private EditText searchEditText; //搜索输入内容
    private TextView cancelView; //退出该界面
    private ImageView tipImage; //显示搜索提示

    private RecyclerView recyclerView;
    private TextListAdapter adapter;

    /**
     * Also used as the request code by the start methods and as the result code in setResult, so
     * the caller can match the result either way.
     */
    private int searchType = -1; //搜索类型，用于区分搜索结果，也用于返回给调用界面
    /**
     * Row texts handed to the adapter; the typed show methods clear and refill this same list,
     * while showNames replaces it with the list it is given.
     */
    private List<String> displayNames = new ArrayList<>(); //显示的文本列表
    /**
     * Raw typed list (SurgeryBaseInfo, SurgicalDiagnosis, FrequencyMedication or CodeName) from
     * the last typed show call; the click listener indexes it by adapter position, so it has to be
     * set together with displayNames.
     */
    private List dataList; //数据来源列表

    /**
     * Built once in initLoadingAnimation and reused for every search, so it has to exist before
     * the text watcher can fire.
     */
    private RotateAnimation rotateAnimation;

    private void initViews() {
        tipImage = findViewById(R.id.iv_search_tip);
        initLoadingAnimation();

        searchEditText = findViewById(R.id.et_search);
        // afterTextChanged runs after every edit, deletions included, so each keystroke issues a
        // new query; empty text is dropped inside search.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });

        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.rv_search);
        adapter = new TextListAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView.ItemDecoration itemDecoration = new RecyclerDividerDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        //点击条目后需要将搜索结果返回给调用的界面
        adapter.setListener(position -> {
            // Ignores a tap that arrives when no list has been shown yet, or whose position lies
            // past the end of the current list.
            if (dataList == null || position >= dataList.size()) {
                return;
            }
            Object item = dataList.get(position);
            // Only a Serializable item can go into the intent extra; otherwise no result is set
            // and finish still closes the screen, so the caller gets the default canceled result.
            if (item instanceof Serializable) {
                Intent intent = new Intent();
                intent.putExtra("searchResult", (Serializable) item);
                // The result code is the search type, for example 1002 for a diagnosis, so one
                // caller can tell which kind of object sits in the searchResult extra.
                setResult(searchType, intent);
            }
            finish();
        });
    }

    private void initLoadingAnimation() {
        // Rotates from 360 to 0 degrees about the image centre, that is, one counter-clockwise
        // turn every 1000 ms at constant speed, repeating until cleared.
        rotateAnimation = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Swaps the tip icon: a loading image while spinning, then back to the grey search icon
        // when clearAnimation in a show method ends the animation.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tipImage.setImageResource(R.drawable.annet_loading_blue);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipImage.setImageResource(R.drawable.annet_nav_search_lightgrey);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void loadData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Stays -1 when the extra is missing.
        searchType = intent.getIntExtra("searchType", -1);
        // Only the frequency type shows a list before any input. A cached list is reused;
        // otherwise it is fetched. A failed fetch shows an empty list but stores nothing.
        if (searchType == 3001) {
            List<FrequencyMedication> frequencies = DictionaryCache.getFrequencyMedications();
            if (frequencies == null) {
                DictionaryLoader.loadFrequencyMedications((success, response) -> {
                    List<FrequencyMedication> loadedFrequencies;
                    if (success) {
                        loadedFrequencies = XmlBeanParser.parseFrequencyMedications(response);
                    } else {
                        loadedFrequencies = new ArrayList<>();
                    }
                    showFrequencies(loadedFrequencies);
                    if (success) {
                        DictionaryCache.setFrequencyMedications(loadedFrequencies);
                    }
                });
            } else {
                showFrequencies(frequencies);
            }
        }
    }

    private void search(String content) {
        // Empty input returns before the animation starts, so clearing the field keeps the
        // previous results on screen.
        if (AppUtils.isEmpty(content)) {
            return;
        }

        //开始加载动画，表示正在获取搜索结果
        tipImage.startAnimation(rotateAnimation);

        // Each case maps a search type to one presenter query; its reply arrives later through the
        // matching show method, which stops the animation.
        switch (searchType) {
            case 1001: //手术信息
                presenter.searchSurgeries(content);
                break;
            case 1002: //手术诊断
                presenter.searchDiagnoses(content);
                break;
            case 2002: //代码名称
                presenter.searchCodes(content);
                break;
            case 3001: //用药频率
                presenter.searchFrequencies(content);
                break;
            case 4001: //假数据
                presenter.loadDummyData(content);
                break;
        }
    }

    /**
     * Uses the search type as the request code too; the caller reads the picked object from the
     * searchResult extra in onActivityResult.
     */
    public static void startFromActivity(Activity activity, int searchType) {
        Intent intent = new Intent(activity, SimpleSearchActivity.class);
        intent.putExtra("searchType", searchType);
        activity.startActivityForResult(intent, searchType);
    }

    /**
     * Same as startFromActivity, but the result is delivered to the fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, int searchType) {
        Intent intent = new Intent(fragment.getContext(), SimpleSearchActivity.class);
        intent.putExtra("searchType", searchType);
        fragment.startActivityForResult(intent, searchType);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to run before loadData, because a cached frequency list is shown
        // synchronously and needs the adapter and tip image to exist.
        setContentView(R.layout.activity_search_surgery);
        initViews();
        loadData();
    }

    @Override
    public void showSurgeryInfos(List<SurgeryBaseInfo> surgeryInfoList) {
        displayNames.clear();
        dataList = surgeryInfoList; //保存手术基础信息列表
        // A null list leaves the display empty and dataList null, so any tap is then ignored by
        // the click guard.
        if (surgeryInfoList != null) {
            for (SurgeryBaseInfo baseInfo : surgeryInfoList) {
                if (baseInfo != null) {
                    displayNames.add(baseInfo.getName());
                }
            }
        }
        // After the redraw, clearAnimation ends the spin, and the animation listener restores the
        // search icon.
        adapter.setItems(displayNames);
        adapter.notifyDataSetChanged();
        tipImage.clearAnimation();
    }

    @Override
    public void showDiagnoses(List<SurgicalDiagnosis> surgicalDiagnoses) {
        displayNames.clear();
        dataList = surgicalDiagnoses;
        if (surgicalDiagnoses != null) {
            for (SurgicalDiagnosis baseInfo : surgicalDiagnoses) {
                if (baseInfo != null) {
                    displayNames.add(baseInfo.getIcdName());
                }
            }
        }
        adapter.setItems(displayNames);
        adapter.notifyDataSetChanged();
        tipImage.clearAnimation();
    }

    @Override
    public void showFrequencies(List<FrequencyMedication> frequencyMedications) {
        displayNames.clear();
        // Also called directly from loadData for type 3001, with either the cached list or a
        // freshly loaded one.
        dataList = frequencyMedications;
        if (frequencyMedications != null) {
            for (FrequencyMedication baseInfo : frequencyMedications) {
                if (baseInfo != null) {
                    displayNames.add(baseInfo.getFrequencyName());
                }
            }
        }
        adapter.setItems(displayNames);
        adapter.notifyDataSetChanged();
        tipImage.clearAnimation();
    }

    @Override
    public void showCodeNames(List<CodeName> codeNameList) {
        // displayNames can only be null here after showNames has received a null list.
        if (displayNames == null) {
            displayNames = new ArrayList<>();
        } else {
            displayNames.clear();
        }
        if (codeNameList != null) {
            for (CodeName baseInfo : codeNameList) {
                displayNames.add(baseInfo.getName());
            }
        }
        dataList = codeNameList;
        adapter.setItems(displayNames);
        adapter.notifyDataSetChanged();
        tipImage.clearAnimation();
    }

    /**
     * 显示指定名称的列表
     *
     * @param names the names of items in a simple mode
     */
    @Override
    public void showNames(List<String> names) {
        // Takes over the caller's list object; the presenter's dummy data passes a fresh list on
        // each call.
        displayNames = names;
        adapter.setItems(names);
        adapter.notifyDataSetChanged();
        tipImage.clearAnimation();
    }
}
