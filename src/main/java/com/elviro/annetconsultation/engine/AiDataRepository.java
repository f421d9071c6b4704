/*
 * Fetches AI marking results for an image series and folds them into PACS thumbnail beans.
 * requestAiData downloads a per-series file and checks both the outer reply and an inner data
 * code. It then parses the inner "data" string into an AIDicom and passes it to the callback.
 * mergeAiResults groups that result's marks by series number and replaces the mark list of every
 * bean whose SGUID name matches a group. fillShapeDescs can then expand one bean's marks into one
 * ShapeDesc per listed image number. Both merge methods change the given beans in place and return
 * the same list.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AiDataRepository
{

    private static final AiDataRepository instance = new AiDataRepository();

    private AiDataRepository()
    {
    }

    public static AiDataRepository getInstance()
    {
        return instance;
    }

    /**
     * 将AI标注的区域引入到图像信息中
     */
    public List<PACSSmallPicBean> fillShapeDescs(int index, List<PACSSmallPicBean> transforms)
    {
        // For the bean at index, each image number in each mark becomes its own ShapeDesc. The
        // index must be valid for the list.
        for (PACSSmallPicBean.MarkList list : transforms.get(index).getMarkList())
        {
            for (String numStr : list.getDcmNoList())
            {
                PACSSmallPicBean.ShapeDesc shapeDesc = new PACSSmallPicBean.ShapeDesc();
                int imageNo = AppUtils.parseRoundedInt(numStr);
                shapeDesc.setImageNo(imageNo);
                // All images of one mark share that mark's x and y position; only the radius
                // differs per image.
                shapeDesc.setxPos(list.getShapeDesc().getxPos());
                shapeDesc.setyPos(list.getShapeDesc().getyPos());
                // The radius comes from the entry at the same position as the number in dcmNoList.
                // For example, with numbers ["3","5"] and radii ["10","12"], image 5 gets 12.
                // indexOf returns the first match, so a repeated number reuses the first radius,
                // and radii needs at least as many entries as dcmNoList.
                shapeDesc.setRadii(AppUtils.parseRoundedInt(list.getShapeDesc().getRadiuses().get(list.getDcmNoList().indexOf(numStr))));
                // Existing shape descs are not cleared first, so calling this twice for the same
                // index adds every entry again.
                transforms.get(index).addShapeDescs(shapeDesc);
            }
        }
        return transforms;
    }

    /**
     * 将AI的分析结果合并到图像列表中
     *
     * @param aiDicom AI分析的结果集
     * @param beans   图像信息数据集合
     * @return 合并后的列表
     */
    public List<PACSSmallPicBean> mergeAiResults(AIDicom aiDicom, List<PACSSmallPicBean> beans)
    {
        // Each early return hands back the input unchanged, and a null beans list is returned as
        // null.
        if (null == aiDicom)
        {
            return beans;
        }

        if (aiDicom.getMarkList().size() < 1)
        {
            return beans;
        }

        if (null == beans || beans.size() < 1)
        {
            return beans;
        }

        // Groups the marks by series number turned into a string, for example 4 becomes "4", to
        // match bean SGUID names. LinkedHashMap keeps the order in which series are first seen.
        Map<String, List<AIDicom.MarkList>> map = new LinkedHashMap<>();
        int aiResult = aiDicom.getResult();
        for (AIDicom.MarkList markList : aiDicom.getMarkList())
        {
            String entryKey = "" + markList.getSeriesNo();
            List<AIDicom.MarkList> list = map.get(entryKey);
            // A list stored in the map always has at least one element, so the size check only
            // matters when the key is absent.
            if (null == list || list.size() < 1)
            {
                list = new ArrayList<>();
                list.add(markList);
                map.put(entryKey, list);
            }
            else
            {
                list.add(markList);
            }
        }
        // Beans with no matching series keep their old marks and AI result.
        for (PACSSmallPicBean bean : beans)
        {
            String sguidName = bean.getSGUIDName();
            List<AIDicom.MarkList> list = map.get(sguidName);
            if (null == list || list.size() < 1)
            {
                continue;
            }
            // 分析结果
            bean.setAiResult(aiResult);
            // 清除已有数据
            bean.clearMarkList();
            // 保存新标注的数据
            for (AIDicom.MarkList l : list)
            {
                // Each AI mark becomes a bean MarkList. Its image list and shape are passed by
                // reference from the AIDicom mark, not rebuilt.
                PACSSmallPicBean.MarkList markList = new PACSSmallPicBean.MarkList();
                ArrayList<String> dcmNoList = l.getDcmNoList();
                String desc = l.getDesc();
                PACSSmallPicBean.ShapeDesc shapeDesc = l.getShapeDesc();

                markList.setDesc(desc);
                // The series number is parsed back from the SGUID name, which here equals the
                // grouping key.
                markList.setSeriesNo(AppUtils.parseRoundedInt(sguidName));
                markList.setDcmNoList(dcmNoList);
                markList.setShapeDesc(shapeDesc);
                bean.addMarkList(markList);
            }
        }

        return beans;
    }

    public void requestAiData(String seriesNumber, ResponseCallBack responseCallBack)
    {
        // Per-series URL; the body is read as JSON even though the file name ends in ".txt".
        String serverUrl = "http://203.0.113.10:9595/ai/" + seriesNumber + ".txt";
        VolleyRequestManager.getInstance().get(serverUrl, jsonObject ->
        {
            LogUtils.logInfoMessage(jsonObject.toString());
            ResponseMessage<AIDicom> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new AiDataResponseType(
                    this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage()))
            {
                // The outer data object has its own code, separate from the ResponseMessage code
                // checked above.
                JSONObject jsonData = jsonObject.optJSONObject("data");
                // equals(0) is true only when the parsed value is the Integer 0. Any other value,
                // including a numeric string, becomes 404.
                int code = jsonData.opt("code").equals(0) ? 0 : 404;
                // seriesId获取AI数据成功
                if (code == 0)
                {
                    // The inner "data" field is read as a string and parsed again on its own into
                    // an AIDicom.
                    AIDicom aiDicom = JsonBeanUtils.parseBean(jsonData.optString("data"),
                                                              AIDicom.class);
                    responseCallBack.successCallBack(aiDicom);
                }
                else
                {
                    // In this no-data branch, and in the outer failure branch below, neither
                    // callback is called. Only a Volley error reaches failCallBack, and it passes
                    // an empty message.
                    ToastUtil.showToast("该检查无AI数据");
                    LogUtils.logInfoMessage("该检查无AI数据");
                    return;
                }
            }
            else
            {
                LogUtils.logInfoMessage("获取失败");
            }
        }, volleyError -> {
            LogUtils.logInfoMessage("获取ai数据2失败" + volleyError);
            responseCallBack.failCallBack("");
        });
    }

}
