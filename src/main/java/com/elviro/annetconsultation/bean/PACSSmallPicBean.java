/*
 * Holds one entry of an image-series list and builds such lists from XML. parsePACSSmallPicBeanXMl
 * walks the XML with Android's pull parser and fills a bean from the child tags of each Image
 * element. At the element's end it adds either that bean or, for display mode 2, one copy per
 * comma-separated image number. Each added bean gets a series file name from getSerieFile, which
 * shares a list of seen names with the parser to add "-n" suffixes. MarkList and ShapeDesc are
 * serializable holders attached to a bean.
 */
package com.elviro.annetconsultation.bean;

import android.util.Xml;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PACSSmallPicBean implements Serializable {

    /**
     * isPdf compares the image type against this exact lowercase value, so "PDF" does not count.
     */
    public static final String PDF_TYPE = "pdf";
    /**
     * Most fields default to "" or 0, so a parsed bean has no null for a tag that was absent;
     * mstrImageNo and mstrSeriedEsc are the exceptions and stay null until set.
     */
    private String mstrStudyID = "";
    private String mstrSerieFile = "";
    private String mstrSerieName = "";
    private int mnImageCount = 0;
    private String mstrSGUIDName = "";
    private String mstrImageNo;
    private String mstrSeriedEsc;
    private String mImageType = "";//图像类型，如 pdf

    /**
     * A value of 2 makes the parser split one Image element into one bean per image number.
     */
    private int mnDisplayMode = 0;
    //image序列号
    private int mnInstanceNo = 0;
    //default = false
    private boolean mbIsJpg = false;
    private boolean mbIsDcm = false;
    private boolean mbIsPlay = false;
    private boolean isNewAI = false;
    private String mStrProtocol = "";
    private String mstrLocalPath = "";

    /**
     * Stays -1 until setAiResult is called; the parser never sets it.
     */
    public int aiResult=-1;

    /**
     * Final, so the same list object lives as long as the bean: clearMarkList empties it in place
     * and no setter replaces it.
     */
    public final ArrayList<MarkList> markList=new ArrayList<>();

    /**
     * Unlike markList this list can be swapped by setShapeDescs, so a list fetched earlier through
     * getShapeDescs may no longer be the bean's.
     */
    public ArrayList<ShapeDesc> shapeDescs =new ArrayList<>();

    public void addMarkList(MarkList list) {
        // Null entries are dropped here, while addShapeDescs adds whatever it is given, null
        // included.
        if (list != null)
            markList.add(list);
    }

    /**
     * 增加形状Descs
     *
     * @param descs descs
     */
    public void addShapeDescs(ShapeDesc descs) {
        shapeDescs.add(descs);
    }

    public void clearMarkList() {
        markList.clear();
    }

    public int getAiResult() {
        return aiResult;
    }

    public int getDisplayMode() {
        return mnDisplayMode;
    }

    public int getImageCount() {
        return mnImageCount;
    }

    public String getImageNo() {
        return mstrImageNo;
    }

    public int getInstanceNo() {
        return mnInstanceNo;
    }

    public String getLocalPATH() {
        return mstrLocalPath;
    }

    /**
     * Returns the live list, so changes made by the caller change this bean.
     */
    public ArrayList<MarkList> getMarkList() {
        return markList;
    }

    public String getProtocol() {
        return mStrProtocol;
    }

    public String getSGUIDName() {
        // Returns "" for any value that AppUtils.isEmpty reports as empty.
        if (AppUtils.isEmpty(mstrSGUIDName)) {
            return "";
        } else {
            return mstrSGUIDName;
        }
    }

    public String getSerieFile() {
        return mstrSerieFile;
    }

    public String getSerieName() {
        return mstrSerieName;
    }

    public ArrayList<ShapeDesc> getShapeDescs() {
        return shapeDescs;
    }

    public String getStudyID() {
        return mstrStudyID;
    }

    public String getmImageType() {
        return mImageType;
    }

    public String getstrSeriedEsc() {
        return mstrSeriedEsc;
    }

    public boolean isDcm() {
        return mbIsDcm;
    }

    public boolean isJpg() {
        return mbIsJpg;
    }

    public boolean isNewAI() {
        return isNewAI;
    }

    public boolean isPdf() {
        // Calling equals on the constant keeps this false rather than throwing when the image type
        // was set to null.
        return PDF_TYPE.equals(mImageType);
    }

    public boolean isPlay() {
        return mbIsPlay;
    }

    public void setAiResult(int aiResult) {
        this.aiResult = aiResult;
    }

    public void setDisplayMode(int mnDisplayMode) {
        this.mnDisplayMode = mnDisplayMode;
    }

    public void setImageCount(int mnImageCount) {
        this.mnImageCount = mnImageCount;
    }

    public void setImageNo(String mstrImageNo) {
        this.mstrImageNo = mstrImageNo;
    }

    public void setInstanceNo(int mnInstanceNo) {
        this.mnInstanceNo = mnInstanceNo;
    }

    public void setIsDcm(boolean mbIsDcm) {
        this.mbIsDcm = mbIsDcm;
    }

    public void setIsJpg(boolean mIsJpg) {
        mbIsJpg = mIsJpg;
    }

    public void setIsPlay(boolean mIsPlay) {
        mbIsPlay = mIsPlay;
    }

    public void setLocalPATH(String strTemp) {
        mstrLocalPath = strTemp;
    }

    public void setNewAI(boolean newAI) {
        isNewAI = newAI;
    }

    public void setProtocol(String mStrProtocol) {
        this.mStrProtocol = mStrProtocol;
    }

    public void setSGUIDName(String mstrSGUIDName) {
        this.mstrSGUIDName = mstrSGUIDName;
    }

    public void setSerieFile(String mstrSerieFile) {
        this.mstrSerieFile = mstrSerieFile;
    }

    public void setSerieName(String mstrSerieName) {
        this.mstrSerieName = mstrSerieName;
    }

    public void setShapeDescs(ArrayList<ShapeDesc> shapeDescs) {
        this.shapeDescs = shapeDescs;
    }

    public void setStudyID(String mstrStudyID) {
        this.mstrStudyID = mstrStudyID;
    }

    public void setmImageType(String mImageType) {
        this.mImageType = mImageType;
    }

    public void setstrSeriedEsc(String strSeriedEsc) {
        mstrSeriedEsc = strSeriedEsc;
    }

    /**
     * 生成序列文件名：与其他序列重名时追加 "-序号"，新序列的名称记入 strings
     */
    private static String getSerieFile(List<PACSSmallPicBean> beans, List<String> strings, String mName, String sguid) {

        // An empty series name is treated as "1". Example with three series all named "CT": series
        // A gets "CT" and strings becomes [CT]; series B finds A's file "CT", counts one "CT" in
        // strings and gets "CT-1"; series C counts two and gets "CT-2".
        String strTemp = mName;
        if (mName.isEmpty()) {
            strTemp = "1";
        }

        boolean bFound = false;
        int nCount = 0;
        boolean bIsNew = true;
        Iterator<PACSSmallPicBean> iterator = beans.iterator();

        while (iterator.hasNext()) {
            PACSSmallPicBean bean = iterator.next();
            String strSerFile = bean.getSerieFile();
            // Only beans from other series can set bFound, so a series never clashes with its own
            // earlier images.
            if (bean.getSGUIDName().equals(sguid)) {
                bIsNew = false;
            } else {
                if (!bFound && strSerFile.equals(strTemp)) {
                    bFound = true;
                }
            }
            // Both flags are all the rest of the method needs, so the scan stops once both are
            // known.
            if (!bIsNew && bFound)
                break;
        }

        String strResult = strTemp;
        if (bFound) {
            // Each entry in strings stands for one series that was first named strTemp, so the
            // count gives the next free suffix.
            for (String string : strings) {
                if (string.equals(strTemp)) {
                    nCount++;
                }
            }

            // A series seen before was added to strings when it got its name, so its own entry is
            // subtracted; B's second image counts two, drops to one and gets "CT-1" again.
            if (!bIsNew) {
                nCount--;
            }
            if (nCount > 0) {
                strResult = strTemp + "-" + nCount;
            }

        }

        // Only the first call for a series records its name, so later images of the same series do
        // not raise the count.
        if (bIsNew)
            strings.add(strTemp);

        return strResult;
    }

    @Override
    public String toString() {
        return "PACSSmallPicBean{" +
                "mstrStudyID='" + mstrStudyID + '\'' +
                ", mstrSerieFile='" + mstrSerieFile + '\'' +
                ", mstrSerieName='" + mstrSerieName + '\'' +
                ", mnImageCount=" + mnImageCount +
                ", mstrSGUIDName='" + mstrSGUIDName + '\'' +
                ", mstrImageNo='" + mstrImageNo + '\'' +
                ", mstrSeriedEsc='" + mstrSeriedEsc + '\'' +
                ", mImageType='" + mImageType + '\'' +
                ", mnDisplayMode=" + mnDisplayMode +
                ", mnInstanceNo=" + mnInstanceNo +
                ", mbIsJpg=" + mbIsJpg +
                ", mbIsDcm=" + mbIsDcm +
                ", mbIsPlay=" + mbIsPlay +
                ", isNewAI=" + isNewAI +
                ", mStrProtocol='" + mStrProtocol + '\'' +
                ", mstrLocalPath='" + mstrLocalPath + '\'' +
                ", aiResult=" + aiResult +
                ", markList=" + markList +
                ", shapeDescs=" + shapeDescs +
                '}';
    }

    /**
     * Returns the WAITNUM text as data1 and the built beans as data2. Any IOException or
     * XmlPullParserException from the parser, or a NumberFormatException from a numeric tag, ends
     * the parse and nothing is returned.
     */
    public static CommonDataAndData<String, List<PACSSmallPicBean>> parsePACSSmallPicBeanXMl(String xmlstr) throws IOException, XmlPullParserException {

        CommonDataAndData<String, List<PACSSmallPicBean>> dataAndData = new CommonDataAndData<>();
        // Stays "" when the XML has no WAITNUM tag.
        dataAndData.setData1("");

        List<PACSSmallPicBean> beans = new ArrayList<>();
        InputStream xml = new ByteArrayInputStream(xmlstr.getBytes());
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8");
        //获取事件
        int nEventType = pullParser.getEventType();
        // Closing a ByteArrayInputStream has no effect, so the parser can still read it after this
        // point.
        xml.close();

        // Shared by every getSerieFile call in this parse; it gives the suffix numbers for
        // repeated series names.
        ArrayList<String> strings = new ArrayList<>();

        List<String> ImageNos = new ArrayList<>();
        // Stays null between Image elements; the field tags below write into the bean of the Image
        // element they belong to.
        PACSSmallPicBean bean = null;

        while (nEventType != XmlPullParser.END_DOCUMENT) {
            switch (nEventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:

                    if ("Image".equals(pullParser.getName())) {
                        bean = new PACSSmallPicBean();
                    } else if ("STUDYID".equals(pullParser.getName())) {
                        // The inner next() moves to the tag's text, and the next() at the end of
                        // the loop then reaches the tag's end.
                        nEventType = pullParser.next();
                        bean.setStudyID("" + pullParser.getText());
                    } else if ("SERIEUID".equals(pullParser.getName())) {
                        nEventType = pullParser.next();
                        bean.setSGUIDName("" + pullParser.getText());
                    } else if ("SERIENAME".equals(pullParser.getName())) {
                        nEventType = pullParser.next();
                        bean.setSerieName("" + pullParser.getText());
                    } else if ("IMAGENUM".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        // Integer.parseInt throws NumberFormatException when the text is not a
                        // plain integer.
                        bean.setImageCount(Integer.parseInt("" + pullParser.getText()));

                    } else if ("IMAGENO".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        // Replaces the list, so only the last IMAGENO inside an Image element
                        // counts.
                        ImageNos = getListImgNo("" + pullParser.getText());

                    } else if ("DISPLAYMODE".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        bean.setDisplayMode(Integer.parseInt("" + pullParser.getText()));

                    } else if ("ISJPG".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        // Any text other than "0" sets the flag, so "1", "true" and "yes" all mean
                        // true.
                        bean.setIsJpg(!pullParser.getText().equals("0"));

                    } else if ("ISDICOM".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        bean.setIsDcm(!pullParser.getText().equals("0"));

                    } else if ("ISPLAY".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        bean.setIsPlay(!pullParser.getText().equals("0"));

                    } else if ("IMAGETYPE".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        bean.setmImageType("" + pullParser.getText());

                    } else if ("SERIEDESC".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        bean.setstrSeriedEsc(pullParser.getText());

                    } else if ("WAITNUM".equals(pullParser.getName())) {
                        nEventType = pullParser.next();

                        // If the XML has several WAITNUM tags, the last one read is returned.
                        dataAndData.setData1(pullParser.getText());
                    }

                    break;
                case XmlPullParser.END_TAG:

                    if ("Image".equals(pullParser.getName())) {
                        // Set before copying, so every copy made for display mode 2 carries the
                        // protocol as well.
                        bean.setProtocol("TCP");

                        // Example: IMAGENO "3,5,9" gives three beans with instance numbers 1, 2
                        // and 3, image numbers "3", "5" and "9", and an image count of 1 each.
                        if (bean.getDisplayMode() == 2) {
                            int nImageCount = ImageNos.size();
                            //实例号从1开始
                            for (int i = 0; i < nImageCount; i++) {
                                PACSSmallPicBean tempBean = new PACSSmallPicBean();
                                tempBean.CopyFrom(bean);

                                tempBean.setImageCount(1);
                                tempBean.setInstanceNo(i + 1);
                                tempBean.setImageNo(ImageNos.get(i));
                                // From the second copy on, beans already holds an image of this
                                // series, so getSerieFile returns the same name as for the first
                                // copy.
                                tempBean.setSerieFile(getSerieFile(beans, strings, tempBean.getSerieName(), tempBean.getSGUIDName()));

                                beans.add(tempBean);
                            }
                        } else {
                            bean.setInstanceNo(1);
                            bean.setSerieFile(getSerieFile(beans, strings, bean.getSerieName(), bean.getSGUIDName()));
                            // Without an IMAGENO tag the list is empty and the image number
                            // becomes "".
                            bean.setImageNo(ImageNos.size() > 0 ? ImageNos.get(0) : "");
                            beans.add(bean);
                        }
                        // Clearing stops the next Image element from reusing these numbers when it
                        // has no IMAGENO tag of its own.
                        ImageNos.clear();
                        bean = null;
                    }

                    break;
                default:
                    break;
            }
            nEventType = pullParser.next();
        }

        dataAndData.setData2(beans);
        return dataAndData;
    }

    /**
     * 复制该类的基本变量值（不含 mstrSerieFile、aiResult、isNewAI 及标注列表）
     *
     * @param from 赋值来源
     */
    public void CopyFrom(PACSSmallPicBean from) {
        // The copy leaves the series file as its default "", so the caller sets it afterwards, as
        // the parser does through getSerieFile.
        mstrStudyID = from.mstrStudyID;
        mstrSerieName = from.mstrSerieName;
        mstrSeriedEsc = from.mstrSeriedEsc;
        mnImageCount = from.mnImageCount;
        mstrSGUIDName = from.mstrSGUIDName;
        mstrImageNo = from.mstrImageNo;
        mnDisplayMode = from.mnDisplayMode;
        mnInstanceNo = from.mnInstanceNo;
        mbIsJpg = from.mbIsJpg;
        mbIsDcm = from.mbIsDcm;
        mbIsPlay = from.mbIsPlay;
        mStrProtocol = from.mStrProtocol;
        mstrLocalPath = from.mstrLocalPath;
        mImageType = from.mImageType;
    }


    /**
     * 把逗号分隔的图像编号拆分成列表
     *
     * @param imgno 逗号分隔的图像编号
     */
    private static ArrayList<String> getListImgNo(String imgno) {
        ArrayList<String> result = new ArrayList<>();
        // String.split drops trailing empty pieces: "3,5," gives [3, 5], while "" gives one empty
        // entry.
        String[] temp = imgno.split(",");
        for (int i = 0; i < temp.length; i++) {
            result.add(temp[i]);
        }
        return result;
    }

    /**
     * One marking on a series. The parser never creates these; they are attached with addMarkList.
     */
    public static class MarkList implements Serializable {
        private String seriesUid;
        private String desc;
        private int markType;
        private String no;
        private int seriesNo;

        /**
         * Starts as an empty list and an empty ShapeDesc, so the getters return non-null objects
         * until a setter passes null.
         */
        private ArrayList<String> dcmNoList = new ArrayList<>();
        private int shape;//标注形状
        private ShapeDesc shapeDesc = new ShapeDesc();


        public ArrayList<String> getDcmNoList() {
            return dcmNoList;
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

        public ShapeDesc getShapeDesc() {
            return shapeDesc;
        }

        public void setDcmNoList(ArrayList<String> dcmNoList) {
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

        public void setShapeDesc(ShapeDesc shapeDesc) {
            this.shapeDesc = shapeDesc;
        }

        @Override
        public String toString() {
            return "MarkList{" +
                    "seriesUid='" + seriesUid + '\'' +
                    ", desc='" + desc + '\'' +
                    ", markType=" + markType +
                    ", no='" + no + '\'' +
                    ", seriesNo=" + seriesNo +
                    ", dcmNoList=" + dcmNoList +
                    ", shape=" + shape +
                    ", shapeDesc=" + shapeDesc +
                    '}';
        }
    }

    public static class ShapeDesc implements Serializable {
        /**
         * Both -1 values stay until the setters are called; radiuses stays null until setRadiuses.
         */
        private int imageNo =-1;
        private int xPos;
        private int yPos;
        private ArrayList<String> radiuses;
        private double area;
        private int radii=-1;


        public double getArea() {
            return area;
        }

        /**
         * 获取 Imageno
         * @return 图像编号，未设置时为 -1
         */
        public int getImageNo() {
            return imageNo;
        }

        public int getRadii() {
            return radii;
        }

        public ArrayList<String> getRadiuses() {
            return radiuses;
        }

        public int getxPos() {
            return xPos;
        }

        public int getyPos() {
            return yPos;
        }

        public void setArea(double area) {
            this.area = area;
        }

        public void setImageNo(int imageNo) {
            this.imageNo = imageNo;
        }

        public void setRadii(int radii) {
            this.radii = radii;
        }

        public void setRadiuses(ArrayList<String> radiuses) {
            this.radiuses = radiuses;
        }

        public void setxPos(int xPos) {
            this.xPos = xPos;
        }

        public void setyPos(int yPos) {
            this.yPos = yPos;
        }

        @Override
        public String toString() {
            return "ShapeDesc{" +
                    "imageNo=" + imageNo +
                    ", xPos=" + xPos +
                    ", yPos=" + yPos +
                    ", radiuses=" + radiuses +
                    ", area=" + area +
                    ", radii=" + radii +
                    '}';
        }
    }

}
