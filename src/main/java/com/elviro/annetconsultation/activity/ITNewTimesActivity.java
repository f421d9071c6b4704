/*
 * Shows a list of past IT news issues fetched from a web service, and opens the chosen issue's
 * paper in a web view. onCreate builds the header and list first, then starts the request. The
 * request's result replaces the contents of the times list that the adapter was built on, so the
 * rows on screen refresh in place.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.ItNewsAdapter;
import com.elviro.annetconsultation.bean.ITnewTimeBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * IT新知-往期回顾
 */
public class ITNewTimesActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView;
	/**
	 * The adapter holds this same instance, so the list is refilled with clear and addAll rather
	 * than reassigned.
	 */
	private final List<ITnewTimeBean> times=new ArrayList<ITnewTimeBean>();
	private ItNewsAdapter adapter;

	private void loadTimes(){
		// Sends request 10901 with empty parameter-name and value arrays, and shows a waiting
		// dialog until the reply arrives. A missing, unsuccessful or unparsable reply leaves the
		// current list as it is.
		new WebServiceTask<Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtils.showWaiting(ITNewTimesActivity.this);
			}

			@Override
			protected void onPostExecute(String result) {
				RequestNetDataBean retrunBean = JsonBeanUtils
						.parseRequestNetData(result);
				DialogUtils.dismissDialogs();
				List<ITnewTimeBean> its= null;
				if(retrunBean != null){
					boolean isSuccess = retrunBean.checkRequestSucces();
					if(isSuccess){
						String data = retrunBean.getData();
						Gson gson=new Gson();
						try {
							// The data field is read as a JSON array of ITnewTimeBean. On a syntax
							// error, its stays null and the method returns below without touching
							// the list.
							its=gson.fromJson(data,
									new TypeToken<List<ITnewTimeBean>>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (its == null) {
							return;
						}
						times.clear();
						times.addAll(its);
						adapter.notifyDataSetChanged();
						int count=its.size();
						LogUtils.logClassMessage(ITNewTimesActivity.class,""+count);
						return;
					}

				}

			}
		}.executeProxy(10901, new String[0], new String[0]);

	}


	private void initView(){
		initHeadViews();
		findViewById(R.id.il_basehead).setBackgroundResource(R.color.common_base_head);
		backImage.setImageResource(R.drawable.annet_nav_back_black);
		rightImage.setVisibility(View.INVISIBLE);
		ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.tab_findingpage_itnew_times));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backImage.setOnClickListener(this);
		listView= (ListView) findViewById(R.id.lv_itnew_times);
		listView.setOnItemClickListener(this);
		adapter=new ItNewsAdapter(this,times,R.layout.item_itnew_time_list);
		listView.setAdapter(adapter);

	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id){
			case R.id.iv_basehead_back:
				finish();
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itnew_times);
		initView();
		// Runs after initView, because the reply calls notifyDataSetChanged on the adapter that
		// initView creates.
		loadTimes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions past the last entry; for example, position 3 with only three entries
		// (indexes 0 to 2).
		if(position>times.size()-1) return;
		ITnewTimeBean bean=times.get(position);
		if(bean!=null){
			X5WebViewActivity.startWithTitle(this,bean.getPaperUrl(),bean.getPaperTitle());
		}
	}
}
