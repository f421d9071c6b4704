/*
 * Builds an AIResultMode from an AI analysis bundled as app assets: a JSON result file and a text
 * file that maps image UIDs to slice numbers. createResult parses the JSON through loadResult.
 * fillSlices then walks every mask of every finding, resolves the mask's image UID to a slice
 * number through loadSliceMapping, and records the slice under its annotation ID. It also collects
 * the mask's outline points under that slice. The resulting slice index and annotation map are set
 * on the mode together with a summary text.
 */
package com.elviro.annetconsultation.fragment.pacs;

import android.util.ArrayMap;
import android.util.SparseArray;

import com.elviro.annetconsultation.bean.damoai.Analysis;
import com.elviro.annetconsultation.bean.damoai.DaMoAiResult;
import com.elviro.annetconsultation.bean.damoai.MaskData;
import com.elviro.annetconsultation.bean.damoai.Ncov;
import com.elviro.annetconsultation.bean.image.AIResultMode;
import com.elviro.annetconsultation.bean.image.AISliceMode;
import com.elviro.annetconsultation.bean.image.NodePoint;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class AiResultLoader {
    public static AIResultMode createResult() {
        DaMoAiResult result = loadResult();
        // A null result from parsing means nothing could be loaded, and callers get null rather
        // than an empty mode.
        if (null == result) {
            return null;
        }
        Analysis analysis = result.getAnalysis();

        AIResultMode resultMode = new AIResultMode();
        SparseArray<AISliceMode> sliceModeSparseArray = new SparseArray<>();
        // Annotation IDs are compared as numbers, so "10" sorts after "9"; a non-numeric ID makes
        // the comparator throw NumberFormatException on insert.
        TreeMap<String, TreeSet<Integer>> abnSliceMap = new TreeMap<>((k1, k2) -> Integer.valueOf(k1).compareTo(Integer.valueOf(k2)));
        fillSlices(analysis, sliceModeSparseArray, abnSliceMap);
        resultMode.setIndexMap(sliceModeSparseArray);
        resultMode.setAbnormalSlices(abnSliceMap);
        String mockAnalyzeResult = "肺实质白化程度：14.77%\n" +
                "COVID-19概率：99.99%\n" +
                "普通肺炎概率：0.01%\n" +
                "其他概率：0.00%";
        resultMode.setResult(mockAnalyzeResult);
        return resultMode;
    }

    /**
     * 加载并解析结果图切片序号与切片生成图像的映射关系
     */
    public static Map<String, String> loadSliceMapping() {
        String mapAsset = "ImageAi_DaMoYuan_map.txt";
        String rawText = AppUtils.readAssetText(mapAsset);
        // Entries are separated by ";" and each is "slice@imageUid", so "12@abc" stores abc ->
        // "12". Empty entries and entries without "@" are skipped, and a repeated UID keeps its
        // last slice.
        String[] mappings = rawText.split(";");
        ArrayMap<String, String> sliceAndImgId = new ArrayMap<>();
        for (String mapping : mappings) {
            if (AppUtils.isEmpty(mapping)) {
                continue;
            }
            String[] sliceAndImg = mapping.split("@");
            if (sliceAndImg.length > 1) {
                sliceAndImgId.put(sliceAndImg[1], sliceAndImg[0]);
            }
        }
        return sliceAndImgId;
    }

    public static DaMoAiResult loadResult() {
        String jsonResult = "ImageAi_DaMoYuan.json";
        String rawText = AppUtils.readAssetText(jsonResult);
        return JsonBeanUtils.parseBean(rawText, DaMoAiResult.class);
    }

    /**
     * @param analysis            大漠源AI的结果数据
     * @param indexSliceSparseArr 存储结果数据按切片号与侧边栏框点位数据
     * @param abnSliceMap         存储按标注ID生成的切片序列号列表
     */
    public static void fillSlices(Analysis analysis,
                                  SparseArray<AISliceMode> indexSliceSparseArr,
                                  TreeMap<String, TreeSet<Integer>> abnSliceMap) {
        Map<String, String> sliceAndImgIdMap = loadSliceMapping();
        for (Ncov ncov : analysis.getData().getNcov()) {
            for (MaskData mask : ncov.getMaskData()) {
                String imgUid = mask.getImgUid();
                String sliceId = sliceAndImgIdMap.get(imgUid);
                // A UID absent from the mapping gives null, and parseInt then throws
                // NumberFormatException, which stops the whole fill.
                int slice = Integer.parseInt(sliceId);
                ArrayList<NodePoint> nodePoints = new ArrayList<>();
                List<Float> xList = mask.getX();
                List<Float> yList = mask.getY();
                // x and y are paired by index, so the y list must be at least as long as the x
                // list.
                for (int i = 0; i < xList.size(); i++) {
                    nodePoints.add(new NodePoint(xList.get(i), yList.get(i)));
                }
                String annoUid = mask.getAnnoUid();
                if (!abnSliceMap.containsKey(annoUid)) {
                    abnSliceMap.put(annoUid, new TreeSet<>());
                }
                // The TreeSet keeps each annotation's slices unique and ascending, so first() and
                // last() give its slice range.
                abnSliceMap.get(annoUid).add(slice);
                // One AISliceMode per slice number, shared by every mask that falls on that slice.
                AISliceMode bound = indexSliceSparseArr.get(slice);
                if (bound == null) {
                    bound = new AISliceMode(slice);
                    indexSliceSparseArr.put(slice, bound);
                }
                List<AISliceMode.Bound> bounds = bound.getBounds();
                if (bounds == null) {
                    bounds = new ArrayList<>();
                }
                bounds.add(new AISliceMode.Bound(annoUid, nodePoints));
            }
        }
    }
}
