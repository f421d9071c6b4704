/*
 * Callbacks AdvicePresenter uses to update the advice screen, plus its context.
 */
package com.elviro.annetconsultation.activity.advice;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface AdviceView extends ContextProvider {

  void showAdviceCount(int selectedAdviceCount);

  void toggleAdviceType();
}
