/*
 * Callbacks the presenter uses to push the selected class, subtype, frequency and start time into
 * the screen. ContextProvider supplies the context that the presenter casts for navigation.
 */
package com.elviro.annetconsultation.activity.othersadvice;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

interface OthersAdviceView extends ContextProvider {

  void showAdviceTypeName(AdviceTypeBean adviceTypeBean);

  void showAdviceClass(AdviceClassBean adviceClassBean);

  void showStartTime(String startTime);

  void showFrequency(FrequencyBean frequencyBean);
}
