/*
 * Callback that receives the index of a selected tab.
 */
package com.elviro.annetconsultation.adapter;

public interface OnItemSelectedListener {

    /** 选中第几个标签 */
    void onItemSelected(int itemIndex);
}
