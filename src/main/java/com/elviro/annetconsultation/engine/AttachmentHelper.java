/*
 * Manages the attachments of an electronic medical record, which are grouped into
 * RecordImageTypeBean objects keyed by a type string. Each group's list normally ends with two
 * marker entries, new Attachment("addType") and new Attachment("editType").
 * appendAddAndEditPlaceholders adds these markers, and removePlaceholders strips entries whose
 * attribute is either string. Other helpers group raw attachments by attribute, order the groups
 * by the fixed sequence "1", "2", "11" to "21", and merge, replace or prune groups inside a list
 * the caller owns. Uploads go through AttachmentDownloader and record progress and success on the
 * Attachment itself, while delete and modify post to the server through VolleyRequestManager and
 * only log the outcome.
 */
package com.elviro.annetconsultation.engine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * 功能描述：电子病历中附件的管理

 */
public class AttachmentHelper {


    /**
     * Tags every new attachment with the group's type and swaps them into the group's existing
     * list. Both the group's list and newAttachmentList must be non-null. Old entries, markers
     * included, are dropped, and no markers are appended here.
     */
    public static void setAttachmentsForType(RecordImageTypeBean typeBean, ArrayList<Attachment> newAttachmentList) {
        List<Attachment> oldAttachments = typeBean.getImageAttachments();

        List<Attachment> list = new ArrayList<>();
        String type = typeBean.getImageType();
        for (Attachment attachment : newAttachmentList) {
            attachment.setAttachmentAttribute(type);
            list.add(attachment);
        }

        // Clearing and refilling the same list object, rather than calling setImageAttachments,
        // means anyone already holding that list sees the new contents.
        oldAttachments.clear();
        oldAttachments.addAll(list);
    }

    /**
     * Builds a copy of bean's attachments plus one marker pair, then gives that list to every
     * group in allBean with the same type. When several groups match, they all share the one list
     * object. If bean has no attachments, the list stays empty and gets no markers, because
     * appendAddAndEditPlaceholders returns early on an empty list.
     */
    public static void replaceTypeBean(List<RecordImageTypeBean> allBean, RecordImageTypeBean bean) {
        String removeType = bean.getImageType();

        List<Attachment> oldAttachments = bean.getImageAttachments();
        List<Attachment> temp = new ArrayList<>();
        // The copy is made before the loop because bean may itself be in allBean. In that case the
        // clear() below would otherwise empty the very list being copied.
        if (oldAttachments != null)
            temp.addAll(bean.getImageAttachments());
        // Any markers already in the copy are stripped first, so the result ends with a single
        // add/edit pair.
        appendAddAndEditPlaceholders(temp);

        for (RecordImageTypeBean typeBean : allBean) {
            if (removeType.equals(typeBean.getImageType())) {
                if (typeBean.getImageAttachments() != null)
                    typeBean.getImageAttachments().clear();
                typeBean.setImageAttachments(temp);
            }
        }
    }

    /**
     * Starts one upload per attachment through a single AttachmentDownloader. On success the
     * callback sets the attachment's success flag, and on progress it stores currentSize on the
     * attachment. A failure is only logged and leaves the attachment unchanged, so callers must
     * poll these fields to learn the outcome.
     */
    public static void uploadAttachments(List<Attachment> imagePathList) {

        AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
        for (Attachment attachment : imagePathList) {
            attachmentDownloader.uploadAttachment(attachment, true, new AttachmentDownloader.AttachmentUploadListener() {
                @Override
                public void onUploadSuccess(Attachment attachment) {
                    attachment.setUpdateSuccess(true);
                    String type = attachment.getAttachmentAttribute();
                    LogUtils.logInfoMessage("uploadAliyun ---- uploadSuccess ---- " + attachment.toString());
                }

                @Override
                public void onUploadProgress(Attachment attachment, int currentSize) {
                    LogUtils.logInfoMessage("uploadAliyun ---- uploadProgress ---- " + attachment.toString());
                    attachment.setProgress(currentSize);
                }

                @Override
                public void onUploadFailure(Attachment attachment) {
                    LogUtils.logInfoMessage("uploadAliyun ---- uploadFail ---- " + attachment.toString());
                }
            });
        }

    }

    /**
     * Callback for uploadAttachmentsWithListener. onResult reports success (true) or failure
     * (false) for an attachment, and onProgress passes on each progress value.
     */
    public interface AttachmentStatusListener {
        void onResult(Attachment attachment, boolean isSuccess);

        void onProgress(Attachment attachment, int currentSize);
    }

    /**
     * Works like uploadAttachments but also notifies listener, which must be non-null. On success
     * the flag is set before onResult runs. On progress the listener is called before setProgress,
     * so during onProgress the attachment still holds the previous progress value.
     */
    public static void uploadAttachmentsWithListener(List<Attachment> imagePathList, final AttachmentStatusListener listener) {

        AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
        for (Attachment attachment : imagePathList) {
            attachmentDownloader.uploadAttachment(attachment, true, new AttachmentDownloader.AttachmentUploadListener() {
                @Override
                public void onUploadSuccess(Attachment attachment) {
                    attachment.setUpdateSuccess(true);
                    String type = attachment.getAttachmentAttribute();
                    listener.onResult(attachment, true);
                    LogUtils.logInfoMessage("uploadAliyun ---- uploadSuccess ---- " + attachment.toString());
                }

                @Override
                public void onUploadProgress(Attachment attachment, int currentSize) {
                    LogUtils.logInfoMessage("uploadAliyun ---- uploadProgress ---- " + attachment.toString());
                    listener.onProgress(attachment, currentSize);
                    attachment.setProgress(currentSize);
                }

                @Override
                public void onUploadFailure(Attachment attachment) {
                    listener.onResult(attachment, false);
                    LogUtils.logInfoMessage("uploadAliyun ---- uploadFail ---- " + attachment.toString());
                }
            });
        }
    }

    /**
     * Does nothing for a null or empty list, so an empty group never gets markers. Otherwise it
     * strips entries tagged addType or editType, then appends add followed by edit at the end.
     * This lets repeated calls avoid stacking markers.
     */
    public static void appendAddAndEditPlaceholders(List<Attachment> allList) {
        if (allList == null || allList.size() < 1) return;

        removePlaceholders(allList);

        // 添加
        Attachment addAttachment = new Attachment("addType");
        // 编辑
        Attachment editMediaal = new Attachment("editType");

        // The order matters: addAttachmentsToType inserts new items before the last two entries,
        // expecting the markers to be there.
        allList.add(addAttachment);
        allList.add(editMediaal);
    }

    /**
     * Appends the group stored under type in maps to datas, if there is one. A missing type is
     * skipped silently, which is how sortTypeBeans drops groups whose type is not in its sequence.
     */
    private static void addBeanByType(List<RecordImageTypeBean> datas, HashMap<String, RecordImageTypeBean> maps, String type) {
        if (datas == null) {
            LogUtils.logInfoMessage("addBean ---- datas == null");
            return;
        }

        if (maps == null || maps.size() < 1) return;
        if (AppUtils.isEmpty(type)) {
            LogUtils.logInfoMessage("addBean ---- StringUtil.StringisEmpty(type)");
            return;
        }

        RecordImageTypeBean bean = maps.get(type);
        if (bean == null)//没有该类型
            return;
        datas.add(bean);
    }

    /**
     * Takes the type from the first attachment and strips markers from the caller's list in place.
     * It then inserts the remaining items just before the last two entries of each group with that
     * type. For example, a group [a, b, add, edit] and list [c, add] give index 4 - 2 = 2,
     * resulting in [a, b, c, add, edit]. Each matching group list needs at least two entries,
     * otherwise the index is negative and addAll throws.
     */
    public static void addAttachmentsToType(List<Attachment> list, List<RecordImageTypeBean> allBean) {

        if (list == null || list.size() < 1) {
            LogUtils.logInfoMessage("addList2Type ---- list == null || list.size() < 1");
            return;
        }

        Attachment firstAttachment = list.get(0);
        if (firstAttachment == null) {
            LogUtils.logInfoMessage("addList2Type ---- firstAttachment == null");
            return;
        }
        String type = firstAttachment.getAttachmentAttribute();
        // Markers are removed through the iterator so that changing the list while walking it does
        // not throw ConcurrentModificationException.
        for (Iterator<Attachment> stringIterator = list.iterator(); stringIterator.hasNext(); ) {
            Attachment attachment = stringIterator.next();
            String attacmentType = attachment.getAttachmentAttribute();
            if ("addType".equals(attacmentType)
                    || "editType".equals(attacmentType)) {
                stringIterator.remove();
            }
        }

        for (RecordImageTypeBean bean : allBean) {
            if (type.equals(bean.getImageType())) {
                List<Attachment> temp = bean.getImageAttachments();
                int index = temp.size() - 2;//最后两个是编辑+
                temp.addAll(index, list);
            }
        }
    }

    /**
     * Every group in allBean with bean's type has its attachments appended after bean's own, and
     * that group is then removed. bean then gets a fresh marker pair and is added at the end of
     * allBean. For example, existing "2" [x, add, edit] merged with bean "2" [y] gives bean [y, x,
     * add, edit] in the last position, so callers needing the fixed type order must sort
     * afterwards.
     */
    public static void mergeTypeBean(List<RecordImageTypeBean> allBean, RecordImageTypeBean bean) {
        if (allBean == null) {
            LogUtils.logInfoMessage("allBean == null");
            return;
        }
        if (bean == null) {
            LogUtils.logInfoMessage("bean == null");
            return;
        }

        Iterator<RecordImageTypeBean> it = allBean.iterator();
        while (it.hasNext()) {
            RecordImageTypeBean temp = it.next();
            if (temp.getImageType().equals(bean.getImageType())) {
                List<Attachment> attachmentList = temp.getImageAttachments();
                List<Attachment> beanList = bean.getImageAttachments();
                beanList.addAll(attachmentList);
                it.remove();
            }
        }
        appendAddAndEditPlaceholders(bean.getImageAttachments());
        allBean.add(bean);
    }

    /**
     * Wraps the given list itself, without copying or adding markers, in a new group. The group
     * takes the first attachment's type and the current date. It returns null for a null or empty
     * list or a null first element.
     */
    public static RecordImageTypeBean attachmentsToTypeBean(List<Attachment> attachmentList) {
        if (attachmentList == null || attachmentList.size() < 1) {
            LogUtils.logInfoMessage("attachment2TypeBean ---- list == null || list.size() < 1");
            return null;
        }
        Attachment attachment = attachmentList.get(0);
        if (attachment == null) {
            LogUtils.logInfoMessage("attachment2TypeBean ---- attachment == null");
            return null;
        }
        RecordImageTypeBean typeBean = new RecordImageTypeBean();
        typeBean.setImageAttachments(attachmentList);
        typeBean.setImageType(attachment.getAttachmentAttribute());
        typeBean.setCreateDate(DateUtils.formatDate(System.currentTimeMillis()));
        return typeBean;
    }

    /**
     * Clears the selection flag on every attachment in every group, including the markers. Each
     * group's attachment list must be non-null.
     */
    public static void clearSelection(List<RecordImageTypeBean> allBean) {
        for (Iterator<RecordImageTypeBean> it = allBean.iterator(); it.hasNext(); ) {
            RecordImageTypeBean bean = it.next();
            List<Attachment> attachments = bean.getImageAttachments();
            for (Attachment attachment : attachments) {
                attachment.setSelect(false);
            }
        }
    }

    /**
     * medicalId is read from the first element before filtering, so the list must be non-empty.
     * Entries without a server attachment id are removed from the caller's list and never sent;
     * the ids of all others go in the request.
     */
    public static void deleteAttachments(ArrayList<Attachment> attachmentArrayList) {

        ArrayList<String> attachmentIds = new ArrayList<>();
        String medicalId = attachmentArrayList.get(0).getMedicalId();
        for (int i = 0; i < attachmentArrayList.size(); i++) {
            //如果是正在上传的图片，本地删掉
            if (AppUtils.isEmpty(attachmentArrayList.get(i).getMedicalAttachmentId())) {
                // Stepping i back after remove(i) keeps the element that just moved into slot i
                // from being skipped.
                attachmentArrayList.remove(i);
                i--;
            } else
                attachmentIds.add(attachmentArrayList.get(i).getMedicalAttachmentId());
        }

        // The request is skipped only when there are no ids and medicalId is also empty. If
        // medicalId is set but every entry was still uploading, the request goes out with an empty
        // id list.
        if (attachmentIds.size() == 0 && AppUtils.isEmpty(medicalId)) return;

        HashMap<String, Object> requestHashMap = new HashMap<>();
        requestHashMap.put("medicalId", medicalId);
        requestHashMap.put("attachmentIds", attachmentIds);
        VolleyRequestManager.getInstance().postObject("https://api.example/v3/medical/deleteMedicalAttachment", response -> {
            LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
            }.getType());
            // The call counts as successful only when the code is "OK" and the message is exactly
            // "success". Either way the result is only logged, and no retry or callback follows.
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                LogUtils.logInfoMessage("删除成功" + responseMessage.getMessage());
            } else {
                LogUtils.logInfoMessage("删除失败");
            }

        }, error -> {
            LogUtils.parseVolleyErrorBody(error);
        }, requestHashMap);
    }

    /**
     * Removes groups whose attachment list is empty. A group holding only its add/edit markers has
     * size 2 and is kept.
     */
    public static void removeEmptyTypeBeans(List<RecordImageTypeBean> allBean) {
        for (Iterator<RecordImageTypeBean> iterator = allBean.iterator(); iterator.hasNext(); ) {
            RecordImageTypeBean bean = iterator.next();
            List<Attachment> attachments = bean.getImageAttachments();
            if (attachments.size() < 1)
                iterator.remove();
        }
    }

    /**
     * Concatenates the attachments of all groups in list order, then strips markers from the new
     * list only. The groups' own lists are left untouched.
     */
    public static List<Attachment> flattenAttachments(List<RecordImageTypeBean> allBean) {
        List<Attachment> allList = new ArrayList<>();
        for (RecordImageTypeBean typeBean : allBean) {
            allList.addAll(typeBean.getImageAttachments());
        }
        removePlaceholders(allList);
        return allList;
    }

    /**
     * attachments must be non-empty. The method returns the first group whose type equals the
     * first attachment's attribute, or null if none does.
     */
    public static RecordImageTypeBean findTypeBean(List<RecordImageTypeBean> allBean, List<Attachment> attachments) {

        String attribute = attachments.get(0).getAttachmentAttribute();
        for (RecordImageTypeBean typeBean : allBean) {
            if (attribute.equals(typeBean.getImageType()))
                return typeBean;
        }
        return null;
    }

    /**
     * Produces one bottom bean per attachment, each carrying the top bean's group code and name
     * plus the attachment's URL.
     */
    public static List<CustomRecordBottomBean> toCustomBottomBeans(CustomRecordTopBean topBean) {
        List<Attachment> attachments = topBean.getAttachments();
        List<CustomRecordBottomBean> bottomBeans = new ArrayList<>();
        for (Attachment attachment : attachments) {
            bottomBeans.add(new CustomRecordBottomBean(topBean.getGroupCode(), topBean.getGroupName(), attachment.getAttachmentUrl(), attachment));
        }
        return bottomBeans;
    }

    /**
     * Skips attachments with an empty URL, so an index in the result can differ from the same
     * item's index in attachmentList.
     */
    public static ArrayList<String> extractUrls(List<Attachment> attachmentList) {
        ArrayList<String> urlList = new ArrayList<>();
        for (Attachment attachment : attachmentList) {
            String url = attachment.getAttachmentUrl();
            if (!AppUtils.isEmpty(url))
                urlList.add(url);
        }
        return urlList;
    }

    /**
     * position must be an index into urlList, not into the attachment list it came from. A null or
     * empty list, or a position past the end, only logs and opens nothing.
     */
    public static void goToBigImageView(final ArrayList<String> urlList, int position, MedicalRecordActivity activity) {
        if (urlList == null || urlList.size() < 1) {
            LogUtils.logInfoMessage("goToBigImageView ---- urlList == null || urlList.size() < 1");
            return;
        }

        if (position >= urlList.size()) {
            LogUtils.logInfoMessage("goToBigImageView ---- position >= urlList.size()");
            return;
        }
        Intent intent = new Intent(activity, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", urlList);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 创建一个type的附件数组
     */
    public static List<Attachment> buildAttachmentsFromUris(List<Uri> imagePathList,
                                                            String type,
                                                            String medicalId) {

        List<Attachment> attachmentList = new ArrayList<>();

        for (Uri uri : imagePathList) {
            // Resolves the picked content Uri to a file path, which becomes the local path of the
            // new attachment.
            String path = app.media.MatisseHelper.getPath(CCPApplication.getInstance(), uri);
            AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
            File file = new File(path);
            // The day, formatted as yyyyMMdd, becomes the folder in the key:
            // medicalRecordAttachment/<yyyyMMdd>/<originalKey><extension>.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date();//获取当前时间
            String currentDate = formatter.format(curDate);
            // The key is medicalId, "_", the millisecond clock minus its first five digits, then a
            // random UUID, so files picked in the same millisecond still get distinct keys.
            String originalKey = medicalId + "_" + (System.currentTimeMillis() + "").substring(5) + UUID.randomUUID().toString();
            String fullKey = "medicalRecordAttachment/" + currentDate + "/" + originalKey + FileUtils.getFileExtension(file.getName());

            Attachment attachment = new Attachment("2", fullKey, path, "", "");
            attachment.setMedicalId(medicalId);
            attachment.setFlag("1");
            attachment.setAttachmentOwner(SessionCache.getUserId());
            attachment.setAttachmentAttribute("1");
            attachment.setAttachmentAttribute(type);
            attachment.setAttachmentOwner(SessionCache.getUserId());
            attachmentList.add(attachment);

        }
        // Markers are appended directly here, not through appendAddAndEditPlaceholders. As a
        // result, an empty Uri list still returns [add, edit].
        Attachment addAttachment = new Attachment("addType");
        Attachment editMediaal = new Attachment("editType");
        attachmentList.add(addAttachment);
        attachmentList.add(editMediaal);

        return attachmentList;
    }

    /**
     * Copies the list stored under type from map into result. It shares the same list object and
     * skips absent or empty lists. Entries are put in call order, which fixes their order in the
     * LinkedHashMap.
     */
    private static void putMapBean(LinkedHashMap<String, List<Attachment>> result, LinkedHashMap<String, List<Attachment>> map, String type) {
        if (result == null) {
            LogUtils.logInfoMessage("putMapBean ---- tempMap == null");
            return;
        }
        if (map == null || map.size() < 1) {
            LogUtils.logInfoMessage("putMapBean ---- map == null || map.size() < 1");
            return;
        }
        if (AppUtils.isEmpty(type)) {
            LogUtils.logInfoMessage("putMapBean ---- StringUtil.StringisEmpty(type)");
            return;
        }


        List<Attachment> oneType = map.get(type);
        if (oneType == null || oneType.size() < 1)//没有该类型的附件
            return;
        result.put(type, oneType);
    }

    /**
     * Removes, in place, every entry whose attribute is addType or editType. The iterator is used
     * so removal during the walk is allowed.
     */
    public static void removePlaceholders(List<Attachment> allList) {
        for (Iterator<Attachment> iterator = allList.iterator(); iterator.hasNext(); ) {
            Attachment attachment = iterator.next();
            String allType = attachment.getAttachmentAttribute();
            if ("addType".equals(allType)
                    || "editType".equals(allType))
                iterator.remove();
        }
    }

    /**
     * Turns the int type into its string form, so 12 becomes "12". It retags the caller's
     * attachment objects with it and copies them into a new list with a marker pair. An empty
     * input gives a group with an empty list and no markers.
     */
    public static RecordImageTypeBean buildTypeBean(int type, ArrayList<Attachment> attachmentList) {
        RecordImageTypeBean typeBean = new RecordImageTypeBean();
        List<Attachment> allList = new ArrayList<>();
        for (Attachment attachment : attachmentList) {
            attachment.setAttachmentAttribute(type + "");
            allList.add(attachment);
        }
        appendAddAndEditPlaceholders(allList);
        typeBean.setImageType(type + "");
        typeBean.setImageAttachments(allList);
        typeBean.setCreateDate(DateUtils.formatDate(System.currentTimeMillis()));
        return typeBean;
    }

    /**
     * Rebuilds the map in the fixed type order. Types outside the sequence, such as "3", are
     * dropped whenever at least one listed type is present.
     */
    private static void regroupByTypeOrder(LinkedHashMap<String, List<Attachment>> result) {
        if (result == null || result.size() < 1) return;


        LinkedHashMap<String, List<Attachment>> orderedResult = new LinkedHashMap<>();
        //按固定的类型顺序排列
        putMapBean(orderedResult, result, "1");
        putMapBean(orderedResult, result, "2");
        putMapBean(orderedResult, result, "11");
        putMapBean(orderedResult, result, "12");
        putMapBean(orderedResult, result, "13");
        putMapBean(orderedResult, result, "14");
        putMapBean(orderedResult, result, "15");
        putMapBean(orderedResult, result, "16");
        putMapBean(orderedResult, result, "17");
        putMapBean(orderedResult, result, "18");
        putMapBean(orderedResult, result, "19");
        putMapBean(orderedResult, result, "20");
        putMapBean(orderedResult, result, "21");


        // If none of the listed types is present, the map is left as it was, in first-seen order,
        // instead of being emptied.
        if (orderedResult.size() > 0) {
            result.clear();
            result.putAll(orderedResult);
        }

    }

    /**
     * Indexes the groups by type and then refills datas in the fixed order. Groups with a blank
     * type or a type outside the sequence are dropped. For duplicate types, only the last group
     * survives. For example, types ["12", "1", "5"] become ["1", "12"].
     */
    public static void sortTypeBeans(List<RecordImageTypeBean> datas) {

        if (datas == null) {
            LogUtils.logInfoMessage("datas == null");
            return;
        }
        HashMap<String, RecordImageTypeBean> maps = new HashMap<>();
        for (RecordImageTypeBean bean : datas) {
            String type = bean.getImageType();
            if (AppUtils.isEmpty(type)) continue;
            maps.put(type, bean);
        }

        datas.clear();
        //按固定的类型顺序排列
        addBeanByType(datas, maps, "1");
        addBeanByType(datas, maps, "2");
        addBeanByType(datas, maps, "11");
        addBeanByType(datas, maps, "12");
        addBeanByType(datas, maps, "13");
        addBeanByType(datas, maps, "14");
        addBeanByType(datas, maps, "15");
        addBeanByType(datas, maps, "16");
        addBeanByType(datas, maps, "17");
        addBeanByType(datas, maps, "18");
        addBeanByType(datas, maps, "19");
        addBeanByType(datas, maps, "20");
        addBeanByType(datas, maps, "21");
    }

    /**
     * Collects the distinct attributes in first-seen order, then builds one list per attribute by
     * rescanning the whole input. For example, attributes [2, 1, 2, 3] give {"1": [..], "2": [..,
     * ..]}, with "3" dropped by regroupByTypeOrder. A null input returns null, and an empty input
     * returns an empty map.
     */
    public static LinkedHashMap<String, List<Attachment>> groupByAttribute(ArrayList<Attachment> attachmentArrayList) {

        if (attachmentArrayList == null) return null;
        //按业务类型分组、一种业务类型为一个列表
        //先找出有哪些类型，放进数组，遍历数组，将每种类型的附件列表加入到总的HashMap中
        LinkedHashMap<String, List<Attachment>> result = new LinkedHashMap<>();


        List<String> correctTypeList = new ArrayList<>();
        for (Attachment attachmentTemp : attachmentArrayList) {
            String type = attachmentTemp.getAttachmentAttribute();
            if (!correctTypeList.contains(type))
                correctTypeList.add(type);
        }
        for (String eachType : correctTypeList) {

            List<Attachment> correctTypeAttachmentList = new ArrayList<>();
            for (Attachment attachmentTemp : attachmentArrayList) {
                if (eachType.equals(attachmentTemp.getAttachmentAttribute()))
                    correctTypeAttachmentList.add(attachmentTemp);
            }
            result.put(eachType, correctTypeAttachmentList);
        }
        //按照固定的类型顺序排列
        regroupByTypeOrder(result);

        return result;
    }

    /**
     * Replaces allBean's contents with newBeans's elements, keeping the same list object.
     */
    public static void replaceAll(List<RecordImageTypeBean> allBean, List<RecordImageTypeBean> newBeans) {
        if (allBean == null) {
            allBean = new ArrayList<>();
        }
        // If newBeans is the same list as allBean, clear() empties both, and nothing is added
        // back.
        allBean.clear();
        allBean.addAll(newBeans);
    }

    public static void modifyAttachments(List<Attachment> modifyAttachmentList) {

        // Walks backwards so that removing index i does not shift entries not yet visited. Entries
        // without a server attachment id are removed from the caller's list.
        for (int i = modifyAttachmentList.size() - 1; i >= 0; i--) {
            //如果是正在上传的图片，本地删掉
            if (AppUtils.isEmpty(modifyAttachmentList.get(i).getMedicalAttachmentId()))
                modifyAttachmentList.remove(i);
        }

        // No request is sent when nothing with a server id remains. Otherwise the remaining
        // attachment list itself is posted as the body.
        if (modifyAttachmentList.size() == 0) return;
        VolleyRequestManager.getInstance().postObject("https://api.example/v3/medical/modifyMedicalAttachment", response -> {
            LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
            }.getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                LogUtils.logInfoMessage("修改成功" + responseMessage.getMessage());
            } else {
                LogUtils.logInfoMessage("修改失败");
            }

        }, error -> {
            LogUtils.parseVolleyErrorBody(error);
        }, modifyAttachmentList);
    }


}
