package com.elviro.annetconsultation.view.xlistview;

import android.content.Context;

/**
 * The pull-to-refresh header of PullRefreshListView: XListViewHeader built in code.
 */
public class MsgHeader extends XListViewHeader {

    public MsgHeader(Context context) {
        super(context, null);
    }
}
