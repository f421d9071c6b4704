/*
 * Sends academic-circle requests through VolleyRequestManager and reports each result to a
 * ResponseCallBack. Every method builds a URL, and the two POST methods also build form fields.
 * Each success lambda parses the JSON reply into a ResponseMessage using a Gson type token
 * subclass, which keeps the generic type that erasure would otherwise drop. A reply counts as
 * success only when its code is "OK" and its message is exactly "success". Any other reply, and
 * any Volley error, goes to failCallBack with the message. The single shared instance holds no
 * state of its own, so calls do not depend on one another.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenter;
import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.AcademicCommentBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.LeagueUnionBean;
import com.elviro.annetconsultation.bean.LikesBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcademicRepository {

    /**
     * Eagerly created when the class loads; the private constructor below keeps this the only
     * instance.
     */
    private static final AcademicRepository instance = new AcademicRepository();

    private AcademicRepository() {
    }

    static public AcademicRepository getInstance() {
        return instance;
    }

    /**
     * 发送学术圈评论
     *
     * @param academicCommentBean 评论数据
     * @param responseCallBack    评论发表请求返回
     */
    public void postComment(AcademicCommentBean academicCommentBean, ResponseCallBack responseCallBack) {
        // Form fields sent as the POST body; each value is taken straight from the bean's getters.
        final Map<String, String> params = new HashMap<>();
        params.put("academicId", academicCommentBean.getAcademicId());
        params.put("name", academicCommentBean.getName());
        params.put("userId", academicCommentBean.getUserId());
        params.put("content", academicCommentBean.getContent());
        params.put("parentName", academicCommentBean.getParentName());
        params.put("parentUserId", academicCommentBean.getParentUserId());
        // postObject takes the URL, the success lambda, the error lambda and then the params, in
        // that order.
        VolleyRequestManager.getInstance().postObject("https://service.example/v3/academic/comment/create/",
                response -> {
                    LogUtils.logInfoMessage(response.toString());

                    ResponseMessage<Object> resultMsg = JsonBeanUtils.parseResponseMessage(response,
                            new AcademicCommentResponseType(this).getType());

                    // A reply with code "OK" but any message other than "success" is still treated
                    // as a failure, and its message is passed on.
                    if (resultMsg.getCode().equals("OK") && "success".equals(resultMsg.getMessage())) {
                        // Success carries null because nothing from the comment reply's data is
                        // used.
                        responseCallBack.successCallBack(null);
                        ToastUtil.showToast("发布学术圈评论成功！");
                    } else {
                        LogUtils.logInfoMessage(resultMsg.getMessage());
                        responseCallBack.failCallBack(resultMsg.getMessage());
                    }
                }, volleyError -> {
            LogUtils.logError(volleyError);
            responseCallBack.failCallBack(volleyError.getMessage());
        }, params);
    }

    public void loadAcademicList(
            String privilege,
            int pageIndex,
            int pageSize,
            ResponseCallBack responseCallBack) {
        // Paging goes in the path, not in a body; for example, privilege "1", page 2 and size 10
        // end the URL with "list/1/2/10".
        String requestUrl = "https://service.example/v3/academic/list/"
                + privilege + "/" + pageIndex + "/" + pageSize;
        VolleyRequestManager.getInstance().post(requestUrl,
                response -> {
                    // Dialogs are closed as soon as any reply arrives, before its code is checked.
                    // The error lambda below does not close them.
                    DialogUtils.dismissDialogs();
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());
                    ResponseMessage<List<AcademicBean>> resultMsg = JsonBeanUtils.parseResponseMessage(response,
                            new AcademicListType(this).getType());

                    if (resultMsg.getCode().equals("OK") && "success".equals(resultMsg.getMessage())) {
                        List<AcademicBean> beans = resultMsg.getData();
                        // A null or empty list is reported as a failure, so successCallBack only
                        // ever receives a non-empty list.
                        if (null == beans || beans.size() < 1) {
                            responseCallBack.failCallBack("获取学术圈列表为空！");
                            return;
                        }
                        responseCallBack.successCallBack(beans);
                    } else {
                        LogUtils.logInfoMessage(resultMsg.getMessage());
                        responseCallBack.failCallBack(resultMsg.getMessage());
                    }
                },
                volleyError -> {
                    LogUtils.logError(volleyError);
                    responseCallBack.failCallBack(volleyError.getMessage());
                });

    }


    /**
     * 请求专科联盟列表
     */
    public void loadUnionList(ResponseCallBack responseCallBack) {
        // Plain GET of a static JSON file, with no parameters or paging.
        VolleyRequestManager.getInstance().get("http://203.0.113.10/videoList/union.json",
                response -> {
                    DialogUtils.dismissDialogs();
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());
                    ResponseMessage<List<LeagueUnionBean>> resultMsg = JsonBeanUtils.parseResponseMessage(response,
                            new AcademicUnionListType(this).getType());

                    if (resultMsg.getCode().equals("OK") && "success".equals(resultMsg.getMessage())) {
                        // 专科联盟列表返回信息
                        List<LeagueUnionBean> beans = resultMsg.getData();
                        // Mirrors the list check above: only a non-empty list reaches
                        // successCallBack, and otherwise a fixed message is sent to failCallBack.
                        if (null != beans && beans.size() > 0) {
                            responseCallBack.successCallBack(beans);
                        } else {
                            // 列表为空
                            responseCallBack.failCallBack("专科联盟列表为空");
                        }
                    } else {
                        LogUtils.logInfoMessage(resultMsg.getMessage());
                        responseCallBack.failCallBack(resultMsg.getMessage());
                    }
                }, volleyError -> {
            LogUtils.logError(volleyError);
            responseCallBack.failCallBack(volleyError.getMessage());
        });
    }

    /**
     * 给学术圈内容点赞
     *
     * @param academicId       学术圈内容id
     * @param userId           用户userId
     * @param responseCallBack 点赞返回
     */
    public void likeAcademic(String academicId,
                             String userId,
                             ResponseCallBack responseCallBack) {
        final Map<String, String> params = new HashMap<>();
        params.put("academicId", academicId);
        params.put("userId", userId);
        // Sends only the content id and user id. The server's LikesBean reply is handed back
        // unchanged.
        VolleyRequestManager.getInstance().postObject("https://service.example/v3/academic/likes/",
                response -> {
                    LogUtils.logInfoMessage(response.toString());
                    ResponseMessage<LikesBean> resultMsg = JsonBeanUtils.parseResponseMessage(response,
                            new AcademicLikesType(this).getType());
                    if (resultMsg.getCode().equals("OK") && "success".equals(resultMsg.getMessage())) {
                        // 返回点赞信息
                        responseCallBack.successCallBack(resultMsg.getData());
                    } else {
                        responseCallBack.failCallBack(resultMsg.getMessage());
                    }
                }, volleyError -> {
            // Unlike the other methods, this error path calls failCallBack without logging the
            // error.
            responseCallBack.failCallBack(volleyError.getMessage());
        }, params);
    }

}
