/*
 * Callbacks through which the presenter delivers either the fetched frequency list or a request to
 * show the built-in defaults.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface AdviceFrequencyView extends ContextProvider {
    void showFrequencies(List<AdviceFrequencyBean> frequencies);
    void showDefaultFrequencies();
}
