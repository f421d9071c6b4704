/*
 * Shows a paged list of push messages for the cached phone number, loaded from a push server and
 * parsed into PushLog pages. loadMessages(true), used for the first load and for pull-to-refresh,
 * restarts at page 0 and replaces the list. loadMessages(false), used for load-more, asks for the
 * page after pageBean and appends it. Each row parses its JSON payload into a ConsultationPushVo
 * once, caches it on the PushLog, and shows that payload's map in a nested list. Tapping a row
 * marks it read on the server and opens the payload URL with its placeholders filled in.
 */
package com.elviro.annetconsultation.activity.consultationMessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.elviro.annetconsultation.bean.Interface.PageBean;
import com.elviro.annetconsultation.bean.msg.ConsultationPushVo;
import com.elviro.annetconsultation.bean.msg.PushLog;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.view.refresh.ProgressRefreshHeader;
import com.elviro.annetconsultation.yxys.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import app.stream.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultationMessageActivity extends AppCompatActivity {

    /**
     * The adapter's backing list. It is changed only in the load callback, which then calls
     * notifyDataSetChanged.
     */
    private final List<PushLog> messageList = new ArrayList<>();
    private final BaseRecycleAdapter<PushLog> adapter = new BaseRecycleAdapter<PushLog>(R.layout.item_consultation_message, messageList) {
        {
            setOnItemClickListener(position -> {
                PushLog message = getData().get(position);
                // This runs before the page opens; markAsRead itself skips messages that are
                // already read.
                markAsRead(message, position);
                // The payload is set on a message only once convert has run for that row;
                // instanceof also rejects a null payload.
                if (message.getJsonDataBean() instanceof ConsultationPushVo) {
                    ConsultationPushVo jsonDataBean = (ConsultationPushVo) message.getJsonDataBean();

                    String s = jsonDataBean.getUrl();
                    if (s != null) {
                        // A URL containing {PHONE} and {ID} gets the cached phone and the
                        // consultation id in their place, and the page is opened with an empty
                        // title.
                        X5WebViewActivity.startWithTitle(ConsultationMessageActivity.this, s.replace("{PHONE}", SessionCache.getCachedPhone()).replace("{ID}", jsonDataBean.getConsultationId()), "");
                    }
                }
            });
        }

        @Override
        public void convert(RecyclerView.ViewHolder holder, PushLog item, int position) {
            ViewHolderHelper helper = ViewHolderHelper.from(holder);
            // The unread dot shows for any status other than "1", including null.
            helper.setVisible(R.id.iv_message_tip, !"1".equals(item.getStatus()));
            helper.setText(R.id.tv_consultation_title, item.getTitle());
            helper.setVisible(R.id.tv_consultation_status, false);
            // A one-element stream reuses the cached payload or parses jsonData and caches it on
            // the message, so later binds skip parsing. The nested list is set only if a map comes
            // through.
            Stream.ofArray(new PushLog[]{item}).map(message -> {
                if (message != null) {
                    if (message.getJsonDataBean() != null) {
                        return (ConsultationPushVo) message.getJsonDataBean();
                    } else {
                        ConsultationPushVo consultationPushVo = JsonBeanUtils.parseBean(message.getJsonData(),ConsultationPushVo.class);
                        message.setJsonDataBean(consultationPushVo);
                        return consultationPushVo;
                    }
                }else {
                    return null;
                }
            })
                    .map(ConsultationPushVo::getMap)
                    .next()
                    .ifPresent(map -> {
                        // The entries are copied into a list in the map's own iteration order.
                        ArrayList<Map.Entry<String, String>> items = new ArrayList<>(map.entrySet());
                        RecyclerView consultationDetail = (RecyclerView) ViewHolderHelper.from(holder).getView(R.id.rv_consultation_detail);
                        consultationDetail.setAdapter(new ConsultationDetailAdapter(this, items));
                    });
        }
    };
    private TwinklingRefreshLayout refreshLayout;
    /**
     * The last page received, which holds its number and last flag. It is null until the first
     * successful load.
     */
    private PageBean<PushLog> pageBean;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ConsultationMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_message);
        initViews();
        loadMessages(true);

    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_more).setOnClickListener(v -> {
        });
        RecyclerView v = findViewById(R.id.rv_consultation_message);
        v.setLayoutManager(new LinearLayoutManager(this));
        v.setAdapter(adapter);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setHeaderView(new ProgressRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadMessages(false);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadMessages(true);
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadMessages(boolean delete) {
        // Pages are zero-based: after page 2 has loaded, load-more asks for page 3.
        int page = 0;
        if (!delete && pageBean != null) {
            page = pageBean.getNumber() + 1;
        }
        // The last-page check applies only to load-more; a refresh always sends a request.
        if (!delete && pageBean != null && pageBean.getLast()) {
            ToastUtil.showToast("已经是最后一页");
            refreshLayout.finishLoadmore();
            return;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("phone", SessionCache.getCachedPhone());
        param.put("page", page);
        // Each request asks for 20 messages.
        param.put("size", 20);
        VolleyRequestManager.getInstance()
                .postObject("http://push-server.example:9871/api/pushLog/list", response -> {
                    InternetHospitalResponse<PageBean<PushLog>> hosResponse = (InternetHospitalResponse<PageBean<PushLog>>) JsonBeanUtils.parseBeanWithType(response.toString(), new PushLogPageType(this).getType());
                    // A response without data leaves the list unchanged, but the spinner below is
                    // still stopped.
                    if (hosResponse != null && hosResponse.getData() != null) {
                        pageBean = hosResponse.getData();
                        List<PushLog> content = pageBean.getContent();
                        // The list is cleared inside the callback, so the old rows stay visible
                        // until the new page arrives.
                        if (delete)
                            messageList.clear();
                        if (content != null)
                            messageList.addAll(content);

                        adapter.notifyDataSetChanged();
                    }
                    // The animation that matches the request type is stopped on success and on
                    // error alike.
                    if (delete)
                        refreshLayout.finishRefreshing();
                    else
                        refreshLayout.finishLoadmore();
                }, error -> {
                    if (delete)
                        refreshLayout.finishRefreshing();
                    else
                        refreshLayout.finishLoadmore();
                    LogUtils.logDebugDefault();
                    LogUtils.logError(error);
                    ToastUtil.showToast("加载失败，请稍后重试");

                }, param);
    }

    /**
     * Skips messages with no id or with status "1". On success it sets the status locally and
     * redraws that row on the UI thread. The count check keeps it from notifying a position that a
     * refresh has removed in the meantime.
     */
    public void markAsRead(PushLog message, int position) {
        if (message == null || message.getMsgId() == null) {
            return;
        }
        if ("1".equals(message.getStatus()))
            return;
        VolleyRequestManager.getInstance().post("http://push-server.example:9871/api/pushLog/read/" + message.getMsgId(), s -> {
            if (adapter.getItemCount() > position) {
                message.setStatus("1");
                runOnUiThread(() -> adapter.notifyItemChanged(position));
            }
        }, LogUtils::logError);
    }

}
