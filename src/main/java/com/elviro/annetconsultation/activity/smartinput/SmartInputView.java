/*
 * Empty contract; the presenter relies only on the inherited getContext.
 */
package com.elviro.annetconsultation.activity.smartinput;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface SmartInputView extends ContextProvider {

}
