/*
 * Turns an ImageParseBean into a SlicesBean whose node list holds one Node per slice index. After
 * the identifiers are copied, each Nodes entry has its bound edges and ROI edges grouped by slice
 * index, paired per slice in a BoundAndRois, and turned into one Node per slice. A final pass
 * merges Nodes from different entries that share a slice index, so contours from several entries
 * on one slice end up together. LinkedHashMaps keep slices in the order they were first seen.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageNodeUtil {

    /**
     * 部分后台数据需要转化 从每个bound里面 先拿出按照相同结点统计，集合编成前后顺序的集合，在拿出roi 集合编成前后顺序的集合，
     *那么这两个集合也就符合他的样子了
     * @param parseBean 着为处理数据 图像数据
     * @return slicesBean
     */
    public static SlicesBean parseImageParseBean(ImageParseBean parseBean) {
        if (parseBean == null) {
            return null;
        }
        SlicesBean slicesBean = new SlicesBean();
        slicesBean.setPatientID(parseBean.getPatientID());
        slicesBean.setSeriesUID(parseBean.getSeriesUID());
        slicesBean.setStudyUID(parseBean.getStudyUID());
        slicesBean.setTask(parseBean.getTask());

        List<Node> alloNodes = new ArrayList<>();
        List<Nodes> nodesList = parseBean.getNodes();
        for (Nodes nodes : nodesList) {
            Map<Integer, BoundAndRois> nbrs = new LinkedHashMap<>();
            Map<Integer, List<List<Double>>> boundMaps = new LinkedHashMap<>();
            Map<Integer, List<List<Double>>> roiMaps = new LinkedHashMap<>();
            List<Bounds> boundsList = nodes.getBounds();
            for (Bounds bounds : boundsList) {
                int sliceIndex = bounds.getSlice_index();
                List<List<Double>> edge = bounds.getEdge();
                List<List<Double>> doubles = boundMaps.get(sliceIndex);
                // A missing or empty list for this slice is replaced by a copy of edge, and later
                // edges are appended to that copy, so the parse bean's own lists are not changed;
                // for slice 5, edges [a, b] then [c] give [a, b, c].
                if (doubles == null || doubles.size() < 1) {
                    boundMaps.put(sliceIndex, edge == null ? null : new ArrayList<>(edge));
                } else if (edge != null) {
                    doubles.addAll(edge);
                }
            }
            List<Rois> roisList = nodes.getRois();
            for (Rois rois : roisList) {
                int sliceIndex = rois.getSlice_index();
                List<List<Double>> edge = rois.getEdge();
                List<List<Double>> doubles = roiMaps.get(sliceIndex);
                if (doubles == null || doubles.size() < 1) {
                    roiMaps.put(sliceIndex, edge == null ? null : new ArrayList<>(edge));
                } else if (edge != null) {
                    doubles.addAll(edge);
                }
            }

            // nbrs is still empty here, so every slice with bounds gets a BoundAndRois built from
            // its bound list with the label "bound". The ROI loop below either adds rois to that
            // entry or creates one labelled "rois" for slices that had only ROIs.
            for (Map.Entry<Integer, List<List<Double>>> entry : boundMaps.entrySet()) {
                BoundAndRois boundAndRois = nbrs.get(entry.getKey());
                if (boundAndRois == null) {
                    nbrs.put(entry.getKey(), new BoundAndRois(entry.getValue(), "bound"));
                } else {
                    boundAndRois.setBound(entry.getValue());
                }
            }

            for (Map.Entry<Integer, List<List<Double>>> entry : roiMaps.entrySet()) {
                BoundAndRois boundAndRois = nbrs.get(entry.getKey());
                if (boundAndRois == null) {
                    nbrs.put(entry.getKey(), new BoundAndRois(entry.getValue(), "rois"));
                } else {
                    boundAndRois.setRois(entry.getValue());
                }
            }

            for (Map.Entry<Integer, BoundAndRois> entry : nbrs.entrySet()) {
                Integer sliceIndex = entry.getKey();
                BoundAndRois boundAndRois = entry.getValue();
                Node node = new Node(nodes, sliceIndex, boundAndRois);
                alloNodes.add(node);
            }
        }

        // Merges across Nodes entries: the first Node seen for a slice keeps its place and
        // receives the later Nodes' bounds and rois, so entries with slices 2, 5 and 5, 8 give 2,
        // 5, 8. This appends into the lists that Node returns, so they must be non-null and
        // modifiable.
        Map<Integer, Node> allNodes = new LinkedHashMap<>();
        for (Node node : alloNodes) {
            int sliceIndex = node.getSliceIndex();
            Node sliceNode = allNodes.get(sliceIndex);
            if (sliceNode != null) {
                List<List<NodePoint>> bounds = node.getBounds();
                List<List<NodePoint>> sliceBounds = sliceNode.getBounds();
                sliceBounds.addAll(bounds);
                List<List<NodePoint>> rois = node.getRois();
                List<List<NodePoint>> sliceRois = sliceNode.getRois();
                sliceRois.addAll(rois);
            } else {
                allNodes.put(sliceIndex, node);
            }
        }
        alloNodes.clear();
        for (Map.Entry<Integer, Node> entry : allNodes.entrySet()) {
            alloNodes.add(entry.getValue());
        }

        slicesBean.setNodeList(alloNodes);
        return slicesBean;
    }

}
