/*
 * The system message presenter uses this contract to hand a sorted list of messages to its screen.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface SystemMessageView extends ContextProvider {
    void showMessages(List<SystemMessage> messages);
}
