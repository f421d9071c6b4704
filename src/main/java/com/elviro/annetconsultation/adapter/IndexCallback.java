/*
 * Declares a callback that receives a selected item's index.
 */
package com.elviro.annetconsultation.adapter;

public interface IndexCallback {
    void onIndexSelected(int index);
}
