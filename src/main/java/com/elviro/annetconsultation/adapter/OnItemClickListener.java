package com.elviro.annetconsultation.adapter;

/**
 * 点击条目接口
 */
public interface OnItemClickListener {

    /** 点击第几个条目 */
    void onItemClick(int position);
}
