/*
 * View contract for the confirmation screen, adding nothing beyond what ContextProvider declares.
 */
package com.elviro.annetconsultation.activity.smartinputconfirm;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface SmartInputConfirmView extends ContextProvider {
}
