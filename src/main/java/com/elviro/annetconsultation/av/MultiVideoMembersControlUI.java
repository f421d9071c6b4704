package com.elviro.annetconsultation.av;

import android.widget.RelativeLayout;

public class MultiVideoMembersControlUI extends RelativeLayout {

    /**
     * Only subclasses can construct this view, and it is created with no Context.
     */
    protected MultiVideoMembersControlUI() {
        super(null);
    }

}
