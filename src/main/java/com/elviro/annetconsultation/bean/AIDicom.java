/*
 * Holds one AI annotation result for a DICOM study: an integer result, the study id and a list of
 * marks. Each mark keeps the raw strings it was given and parses them again on every getter call,
 * with nothing cached. getDcmNoList turns the comma-separated dcmNoList into a list. getShapeDesc
 * reads the shapeDesc JSON through JsonBeanUtils into a PACSSmallPicBean.ShapeDesc holding the
 * center xPos and yPos and the radiuses list.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人工智能标注DICOM返回结果
 */
public class AIDicom implements Serializable {
    private List<MarkList> markList;

    private int result;

    private String studyId;

    public List<MarkList> getMarkList() {
        return markList;
    }

    public int getResult() {
        return result;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setMarkList(List<MarkList> markList) {
        this.markList = markList;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }


    /**
     * One mark. dcmNoList and shapeDesc are stored as raw strings and only decoded by their
     * getters, so their setters take strings while their getters return parsed objects.
     */
    public static class MarkList implements Serializable {
        private String dcmNoList;

        private String desc;

        private int markType;

        private String no;

        private int seriesNo;

        private String seriesUid;

        private int shape;

        private String shapeDesc;

        public ArrayList<String> getDcmNoList() {
            // dcmNoList must be set before this call, because split on a null field throws
            // NullPointerException. String.split drops trailing empty parts, so "3,5," gives
            // ["3","5"], while "" gives a list holding one empty string.
            String[] dcm = dcmNoList.split(",");
            ArrayList<String> dcmList = new ArrayList<>();
            for (String s : dcm) {
                dcmList.add(s);
            }
            return dcmList;
        }

        public String getDesc() {
            return desc;
        }

        public int getMarkType() {
            return markType;
        }

        public String getNo() {
            return no;
        }

        public int getSeriesNo() {
            return seriesNo;
        }

        public String getSeriesUid() {
            return seriesUid;
        }

        public int getShape() {
            return shape;
        }

        public PACSSmallPicBean.ShapeDesc getShapeDesc() {
            PACSSmallPicBean.ShapeDesc shapeDescBean = new PACSSmallPicBean.ShapeDesc();
            // The center object is read out as a JSON string, and xPos and yPos are then read from
            // that string in a second lookup.
            String center = JsonBeanUtils.getJsonString(shapeDesc, "center");
            String xPos = JsonBeanUtils.getJsonString(center, "xPos");
            String yPos = JsonBeanUtils.getJsonString(center, "yPos");
            String filePath = JsonBeanUtils.getJsonString(shapeDesc, "radiuses");
            // The cast needs parseBeanList to return an ArrayList; any other List type makes it
            // throw ClassCastException.
            ArrayList<String> radiusesList = (ArrayList<String>) JsonBeanUtils.parseBeanList(filePath, String.class);

            shapeDescBean.setxPos(AppUtils.parseRoundedInt(xPos));
            shapeDescBean.setyPos(AppUtils.parseRoundedInt(yPos));
            shapeDescBean.setRadiuses(radiusesList);
            return shapeDescBean;
        }

        public void setDcmNoList(String dcmNoList) {
            this.dcmNoList = dcmNoList;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setMarkType(int markType) {
            this.markType = markType;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setSeriesNo(int seriesNo) {
            this.seriesNo = seriesNo;
        }

        public void setSeriesUid(String seriesUid) {
            this.seriesUid = seriesUid;
        }

        public void setShape(int shape) {
            this.shape = shape;
        }

        public void setShapeDesc(String shapeDesc) {
            this.shapeDesc = shapeDesc;
        }
    }
}
