/*
 * Callbacks through which the results of sending, deleting and loading notes reach the view; the
 * speech input fragment implements each by updating its notes list, adapter and loading
 * indicators.
 */
package com.elviro.annetconsultation.fragment.smartnote.speechInput;

import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface SpeechInputView extends ContextProvider {
    void onSendFailed(String errInfo);

    void onMessageSent(NoteBean bean);

    void onNoteRemoved(int position);

    void onLoadMoreFailed(String errInfo);

    void onDeleteFailed(String errInfo);

    void onNotesUpdated(List<NoteBean> updatedNotes);

    void onHistoryLoaded(List<NoteBean> histNotes);

    void onHistoryFailed(String errInfo);
}
