/*
 * Shows the moments feed for the signed-in user's organization, twenty per page, with
 * pull-to-refresh and load-more. onCreate builds the views and starts a refresh, whose callback
 * calls loadMoments(true); load-more calls loadMoments(false). Each response is merged into the
 * moments list the adapter was built on. Tapping an item's record card hands that item to
 * ConsultationLauncher.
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

public class MomentsActivity extends BaseActivity {

  /**
   * Given to the adapter at construction and read again by the card click handler, so refreshes
   * and appends edit this list in place.
   */
  private final List<MomentsVo> moments = new ArrayList<>();
  /**
   * Built in initViews; loadMoments reads its item count, so initViews must run before any load.
   */
  private BaseRecycleAdapter<MomentsVo> adapter;
  private TwinklingRefreshLayout refreshLayout;

  private void initViews() {
    findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    refreshLayout = findViewById(R.id.swipe_refresh_layout);
    refreshLayout = findViewById(R.id.swipe_refresh_layout);
    refreshLayout.setHeaderView(new ProgressRefreshHeader(this));
    // Each callback calls super first, then loads: refresh asks for page 0, load-more for the next
    // page.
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
        // The position is looked up when the card is clicked, not when the holder is made, so a
        // reused holder opens the item it currently shows.
        holder.recordNameCard.setOnClickListener(v ->
            ConsultationLauncher.launchConsultation(MomentsActivity.this,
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

        // Labels the card with the patient name plus "的病历"; bindData expects every item to carry
        // both a Moments and a MomentsMedical object.
        ViewUtils.setTextValue(dHolder.recordNameText,
            bean.getMomentsMedical().getName() + "的病历");

        String time = moment.getCreateTime();
        // Visibility is set in both branches because holders are reused; a holder hidden for one
        // item would otherwise stay hidden for the next.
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
    // The page index comes from the items already shown: 40 items gives page 2, and 45 items also
    // gives 2. A short last page is therefore fetched again, and the id check below drops the
    // repeats.
    int pageNumber = isRefresh ? 0 : (adapter.getItemCount() / 20);
    // The path carries user id, organization code, zero-based page and a page size of 20, which
    // must match the divisor above.
    String url = "https://app.server.example/v3/moments/list/"
        + SessionCache.getUserId() + "/" + SessionCache.getOrgCode() + "/"
        + pageNumber + "/" + 20;
    VolleyRequestManager.getInstance().get(url,
        response -> {
          // The matching indicator is stopped first, here and in the error handler, so it ends
          // even when the body is rejected below.
          if (isRefresh) {
            refreshLayout.finishRefreshing();
          } else {
            refreshLayout.finishLoadmore();
          }

          LogUtils.logDebug(response);
          // A missing code yields null, and any code other than "OK" is ignored, as is a missing
          // data object or content array; the list stays as it was.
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
            // Refresh replaces the list. Load-more appends only items whose Moments id is not yet
            // present: with ids 1–20 shown, a page holding 18–25 adds 21–25. Ids must be non-null
            // for equals.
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
            // The adapter receives the parsed page list, not the merged moments list.
            adapter.updateData(list);
          }
        }, error -> {
          if (isRefresh) {
            refreshLayout.finishRefreshing();
          } else {
            refreshLayout.finishLoadmore();
          }
          LogUtils.parseVolleyErrorBody(error);
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_moments);
    initViews();

    // Starting a refresh runs the onRefresh callback set above, which loads page 0 as the screen
    // opens.
    refreshLayout.startRefresh();
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, MomentsActivity.class);
    context.startActivity(starter);
  }
}
