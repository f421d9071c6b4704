/*
 * Holds the AI diagnosis text for a series together with two indexes of marked slices, and steps a
 * viewer between them. Slice lookups run in two modes: with abnormalSlicesKey null they walk the
 * AISliceMode entries of indexMap in stored order, otherwise they search the TreeSet of the
 * selected abnormalSlices group, and both modes wrap around at the ends. The group methods move
 * abnormalSlicesKey through the TreeMap's sorted keys and leave it null after passing either end,
 * which returns -1 and sends later slice lookups back to indexMap. A return of -1 means no slice
 * was found.
 */
package com.elviro.annetconsultation.bean.image;

import android.util.SparseArray;

import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 保存AI诊断时的相关数据
 */
public class AIResultMode {
    // 打包的sliceIndex
    private SparseArray<AISliceMode> indexMap;
    // 按届收藏的打包好的sliceIndex
    private TreeMap<String, TreeSet<Integer>> abnormalSlices;

    /**
     * Null selects indexMap mode for the slice lookups; a non-null value names the abnormalSlices
     * group they search, and the group methods rewrite it.
     */
    private String abnormalSlicesKey;
    // 保存ai诊断结果
    private String result;

    public AIResultMode() {
    }

    public TreeMap<String, TreeSet<Integer>> getAbnormalSlices() {
        return abnormalSlices;
    }

    public String getAbnormalSlicesKey() {
        return abnormalSlicesKey;
    }

    /**
     * @return 打包的slice集合
     */
    public SparseArray<AISliceMode> getIndexMap() {
        return indexMap;
    }

    /**
     * 获取上一张AI标记的slice
     *
     * 未选择分组时在 indexMap 中查找比 index 小的最近一张，
     * 若 index 不大于集合中第一张，则循环到集合中的最后一张；
     * 已选择分组时在该分组的 slice 集合中查找，找不到则取集合中的最后一张
     *
     * @param index 视图所在的 slice
     * @return 目标 slice，找不到时返回 -1
     */
    public int getLastAIImageNo(int index) {
        if (abnormalSlicesKey == null) {
            // 1、null indexMap
            if (indexMap == null || indexMap.size() < 1) {
                return -1;
            }

            // 2、big 为集合中的第一个，small 为集合中的最后一个
            AISliceMode big = indexMap.valueAt(0);
            // These are the first and last entries by position, and the wrap checks below treat
            // them as the lowest and highest slice, so indexMap values must run in ascending
            // sliceIndex order.
            AISliceMode small = indexMap.valueAt(indexMap.size() - 1);

            // 3、当前所在的页码 小于最小的 那么就给最大值
            if (index <= big.getSliceIndex()) {
                // Wraps backwards: with slices 3, 7, 12, index 3 or anything lower returns 12.
                return small.getSliceIndex();
            }

            // 如果当前的数值大于最大值 坚定不移的给出最大值
            if (index > small.getSliceIndex()) {
                return small.getSliceIndex();
            }

            // 当前的数值一定属于整数范围 而且一定大于最小值 只做一个简单处理， 对整个index集合做一个倒序
            for (int i = indexMap.size() - 1; i >= 0; i--) {
                // Scans from the end for the first slice strictly below index: with 3, 7, 12 and
                // index 9, 12 fails, then 7 matches and is returned; index 7 returns 3.
                if (index > indexMap.valueAt(i).getSliceIndex()) {
                    return indexMap.valueAt(i).getSliceIndex();
                }
            }
        } else {
            // A group key that abnormalSlices does not hold yields null here and falls through to
            // -1.
            TreeSet<Integer> slices = abnormalSlices.get(abnormalSlicesKey);
            if (slices != null && slices.size() > 0) {
                // lower() is strictly less, so the current slice is skipped; with {4, 10} and
                // index 4 it gives null and the lookup wraps to 10.
                Integer lower = slices.lower(index);
                return lower == null ? slices.last() : lower;
            }
        }
        // 未找到
        return -1;
    }

    /**
     * 获取下一张AI标记的slice
     *
     * 未选择分组时在 indexMap 中查找比 index 大的最近一张，
     * 若 index 不小于集合中最后一张，则循环到集合中的第一张；
     * 已选择分组时在该分组的 slice 集合中查找，找不到则取集合中的第一张
     *
     * @param index 视图所在的 slice
     * @return 目标 slice，找不到时返回 -1
     */
    public int getNextAIImageNo(int index) {
        if (abnormalSlicesKey == null) {

            // 1、null indexMap
            if (indexMap == null || indexMap.size() < 1) {
                return -1;
            }

            // 2、big 为集合中的第一个，small 为集合中的最后一个
            AISliceMode big = indexMap.valueAt(0);
            AISliceMode small = indexMap.valueAt(indexMap.size() - 1);

            // 3、当前所在的页码 小于最小的 那么就给最小值
            if (index < big.getSliceIndex()) {
                return big.getSliceIndex();
            }

            // 如果当前的数值不小于最大值 坚定不移的给出最小值
            if (index >= small.getSliceIndex()) {
                // An index at or past the last slice wraps forward to the first: with 3, 7, 12,
                // index 12 or 20 returns 3, while index 7 finds 12 in the loop below.
                return big.getSliceIndex();
            }

            // 当前的数值一定属于整数范围 而且一定小于最大值 只做一个简单处理， 对整个index集合做一个顺序遍历
            for (int i = 0; i < indexMap.size(); i++) {
                AISliceMode model = indexMap.valueAt(i);
                if (index < model.getSliceIndex()) {
                    return model.getSliceIndex();
                }
            }
        } else {
            TreeSet<Integer> slices = abnormalSlices.get(abnormalSlicesKey);
            if (slices != null && slices.size() > 0) {
                Integer higher = slices.higher(index);
                return higher == null ? slices.first() : higher;
            }
        }
        // 未找到
        return -1;
    }

    /**
     * （按届）转到下一张
     * 未打开  默认从abnormalSlices中获取第一张
     * 已打开  切换下一个  然后从第一张开始看
     * @return 起始索引
     */
    public int getNextGroupImageNo() {
        if (abnormalSlices == null || abnormalSlices.size() < 1) {
            return -1;
        }
        if (abnormalSlicesKey == null) {
            abnormalSlicesKey = abnormalSlices.firstKey();
        } else {
            // higherKey returns null past the last group, and that null is stored, so the next
            // call restarts from firstKey.
            abnormalSlicesKey = abnormalSlices.higherKey(abnormalSlicesKey);
        }
        if (abnormalSlicesKey == null) {
            // 已到最后一届
            return -1;
        }
        TreeSet<Integer> slices = abnormalSlices.get(abnormalSlicesKey);
        if (slices == null || slices.size() < 1) {
            return -1;
        }
        // 当前届第一张
        return slices.first();
    }

    /**
     * @return 诊断的结果
     */
    public String getResult() {
        return result;
    }

    /**
     * （按届）转到上一张
     * 未打开  默认从abnormalSlices中获取第一届
     * 已打开  切换上一个  然后从第一张开始看
     * @return 起始索引
     */
    public int getLastGroupImageNo() {
        if (abnormalSlices == null || abnormalSlices.size() < 1) {
            return -1;
        }
        if (abnormalSlicesKey == null) {
            abnormalSlicesKey = abnormalSlices.firstKey();
        } else {
            abnormalSlicesKey = abnormalSlices.lowerKey(abnormalSlicesKey);
        }
        if (abnormalSlicesKey == null) {
            // 已到第一届
            return -1;
        }
        TreeSet<Integer> slices = abnormalSlices.get(abnormalSlicesKey);
        if (slices == null || slices.size() < 1) {
            return -1;
        }
        // 当前届第一张
        return slices.first();
    }

    /**
     * @param abnormalSlices 异常slice
     */
    public void setAbnormalSlices(TreeMap<String, TreeSet<Integer>> abnormalSlices) {
        this.abnormalSlices = abnormalSlices;
    }

    public void setAbnormalSlicesKey(String abnormalSlicesKey) {
        this.abnormalSlicesKey = abnormalSlicesKey;
    }

    /**
     * @param indexMap 需要打包的index集合
     */
    public void setIndexMap(SparseArray<AISliceMode> indexMap) {
        this.indexMap = indexMap;
    }

    /**
     * @param result 诊断的结果
     */
    public void setResult(String result) {
        this.result = result;
    }
}
