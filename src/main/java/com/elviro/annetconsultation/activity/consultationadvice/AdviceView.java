/*
 * View contract for the advice screen, needing only a context.
 */
package com.elviro.annetconsultation.activity.consultationadvice;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface AdviceView extends ContextProvider {

}
