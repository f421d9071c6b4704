/*
 * Lists the current user's own moments, twenty per page, using the same item layout and
 * record-card launch as the organization feed. onCreate inflates activity_moments_my, wires the
 * views, then starts a refresh that loads page 0; load-more requests the next page. Responses are
 * merged in place into the list the adapter was built on. The adapter is then told to redraw all
 * rows.
 */
package com.elviro.annetconsultation.activity.moment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.moment.Moments;
import com.elviro.annetconsultation.bean.moment.MomentsVo;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.refresh.ProgressRefreshHeader;
import com.elviro.annetconsultation.yxys.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMomentsActivity extends BaseActivity {

  /**
   * 我的会诊动态
   */
  private final List<MomentsVo> moments = new ArrayList<>();
  /**
   * Built in initViews; loadMoments divides its item count to pick a page, so initViews must run
   * before the first load.
   */
  private BaseRecycleAdapter<MomentsVo> adapter;
  private TwinklingRefreshLayout refreshLayout;

  private void initViews() {
    findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    refreshLayout = findViewById(R.id.swipe_refresh_layout);
    refreshLayout = findViewById(R.id.swipe_refresh_layout);
    refreshLayout.setHeaderView(new ProgressRefreshHeader(this));
    // Each callback calls super first; refresh reloads from page 0, and load-more fetches the page
    // after the items already shown.
    refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override
      public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        loadMoments(false);
      }

      @Override
      public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        loadMoments(true);
      }
    });

    RecyclerView rv = findViewById(R.id.rv_moments);
    rv.setLayoutManager(new LinearLayoutManager(this));
    rv.addItemDecoration(new RecyclerDividerDecoration());
    adapter = new BaseRecycleAdapter<MomentsVo>(R.layout.item_moment, moments) {
      @Override
      protected RecyclerView.ViewHolder createHolder(int viewType, ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(viewType, parent, false);
        MomentImageHolder holder = new MomentImageHolder(itemView);
        // The position is resolved at click time, so a recycled holder opens the item it is
        // showing, read from the shared moments list.
        holder.recordNameCard.setOnClickListener(v ->
            ConsultationLauncher.launchConsultation(MyMomentsActivity.this,
                moments.get(holder.getAdapterPosition())));
        return holder;
      }

      @Override
      public void bindData(RecyclerView.ViewHolder holder, MomentsVo bean, int position) {
        MomentImageHolder dHolder = (MomentImageHolder) holder;

        Moments moment = bean.getMoments();

        ViewUtils.loadImageWithPlaceholder(moment.getHeadImg(), dHolder.faceImage,
            R.drawable.annet_chat_male);

        ViewUtils.setTextValue(dHolder.doctorName, moment.getName());

        ViewUtils.setTextValue(dHolder.contentText, moment.getContent());

        // Each item must carry a Moments and a MomentsMedical object; the card reads the patient
        // name followed by "的病历".
        ViewUtils.setTextValue(dHolder.recordNameText,
            bean.getMomentsMedical().getName() + "的病历");

        String time = moment.getCreateTime();
        // Both branches set visibility because holders are reused; otherwise a GONE left by an
        // earlier item would hide a later item's time.
        if (AppUtils.isEmpty(time)) {
          dHolder.timeText.setVisibility(View.GONE);
        } else {
          dHolder.timeText.setVisibility(View.VISIBLE);
          ViewUtils.setTextValue(dHolder.timeText, time);
        }

        dHolder.imageAdapter.setData(bean.getMomentsAttachmentList());
      }
    };
    rv.setAdapter(adapter);
  }

  private void loadMoments(final boolean isRefresh) {
    // Refresh always asks for page 0. Otherwise 20 shown items give page 1, and 25 give page 1
    // again, so a partial page is re-requested and filtered below.
    int pageNumber = isRefresh ? 0 : (adapter.getItemCount() / 20);
    // The path holds only user id, page and page size 20, with no organization code; the size must
    // match the divisor above.
    String url = "https://app.server.example/v3/moments/myList/"
        + SessionCache.getUserId() + "/"
        + pageNumber + "/" + 20;
    VolleyRequestManager.getInstance().get(url,
        response -> {
          // The indicator that started this load is closed before the body is checked, so it stops
          // on every reply, as it does in the error handler.
          if (isRefresh) {
            refreshLayout.finishRefreshing();
          } else {
            refreshLayout.finishLoadmore();
          }

          // Only code "OK" with a data object holding a content array changes the list; any other
          // reply returns with the list untouched and, unlike the feed, the response is not
          // logged.
          String code = response.optString("code", null);
          if ("OK".equals(code)) {
            JSONObject jsonObject = response.optJSONObject("data");
            if (jsonObject == null) {
              return;
            }

            JSONArray jsonArray = jsonObject.optJSONArray("content");
            if (jsonArray == null) {
              return;
            }

            List<MomentsVo> list = JsonBeanUtils
                .parseBeanList(jsonArray.toString(), MomentsVo.class);
            // Refresh swaps in the new page. Load-more keeps only items whose Moments id is
            // unseen: ids 1–20 shown and a page of 15–30 appends 21–30.
            if (isRefresh) {
              moments.clear();
              moments.addAll(list);
            } else {
              List<MomentsVo> newList = new ArrayList<>();
              for (MomentsVo vo : list) {
                boolean isNew = true;
                for (MomentsVo existing : moments) {
                  if (existing.getMoments().getId().equals(vo.getMoments().getId())) {
                    isNew = false;
                    break;
                  }
                }
                if (isNew) {
                  newList.add(vo);
                }
              }
              moments.addAll(newList);
            }
            // After either branch, the adapter is asked to redraw every row rather than only the
            // appended ones.
            adapter.notifyDataSetChanged();
          }
        }, error -> {
          if (isRefresh) {
            refreshLayout.finishRefreshing();
          } else {
            refreshLayout.finishLoadmore();
          }
          // Failures only stop the indicator and log the error body; the list keeps its earlier
          // contents.
          LogUtils.parseVolleyErrorBody(error);
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_moments_my);
    initViews();

    // Starting the refresh triggers the onRefresh callback above, so the first page loads when the
    // screen opens.
    refreshLayout.startRefresh();
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, MyMomentsActivity.class);
    context.startActivity(starter);
  }
}
