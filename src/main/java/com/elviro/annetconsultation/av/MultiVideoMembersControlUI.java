package com.elviro.annetconsultation.av;

import android.content.Context;
import android.widget.RelativeLayout;

public class MultiVideoMembersControlUI extends RelativeLayout {

    /**
     * Only subclasses can construct this view, with the Context it is shown in.
     */
    protected MultiVideoMembersControlUI(Context context) {
        super(context);
    }

}
