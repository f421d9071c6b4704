/*
 * Holds one preset window: a name, int width and center values, and three int icon values for the
 * selected, unselected and selected-slider states. The single constructor sets all six fields at
 * once; there is no no-argument constructor, and unlike the other beans in this package the class
 * does not implement Serializable.
 */
package com.elviro.annetconsultation.bean;

/**
 * 名         称：窗宽窗位值实体
 * 功         能：预设窗宽窗位的值bean
 */
public class PresetWindowValue {

    private String name;    //名称
    private int width;      //窗宽
    private int center;     //窗位
    private int selectIcon;     //选中图标
    private int unSelectIcon;   //未选中图标
    private int selectSlideIcon;   //选中滑块背景图标


    /**
     * Width comes before center; both are int, so passing them in swapped order still compiles and
     * silently swaps the two values.
     */
    public PresetWindowValue(String name, int width, int center, int selectIcon, int unSelectIcon, int selectSlideIcon) {
        this.name = name;
        this.width = width;
        this.center = center;
        this.selectIcon = selectIcon;
        this.unSelectIcon = unSelectIcon;
        this.selectSlideIcon = selectSlideIcon;
    }

    public int getCenter() {
        return center;
    }

    public String getName() {
        return name;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public int getSelectSlideIcon() {
        return selectSlideIcon;
    }

    public int getUnSelectIcon() {
        return unSelectIcon;
    }

    public int getWidth() {
        return width;
    }

    public void setCenter(int center) {
        this.center = center;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public void setSelectSlideIcon(int selectSlideIcon) {
        this.selectSlideIcon = selectSlideIcon;
    }

    public void setUnSelectIcon(int unSelectIcon) {
        this.unSelectIcon = unSelectIcon;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
