/*
 * Callbacks the voice presenter uses to report whether sending a message to the PC succeeded or
 * failed.
 */
package com.elviro.annetconsultation.activity.smartinputvoice;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface SmartInputVoiceView extends ContextProvider {
    void onSendSuccess(String message);

    void onSendFailed(String errInfo);
}
