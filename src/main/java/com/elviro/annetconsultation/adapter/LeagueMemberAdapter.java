/*
 * Abstract base for league member lists. Its constructor passes a null context, null data and
 * layout id 0 to the superclass.
 */
package com.elviro.annetconsultation.adapter;

import com.elviro.annetconsultation.bean.LeagueMemberBean;

public abstract class LeagueMemberAdapter extends CommonListAdapter<LeagueMemberBean>{

    protected LeagueMemberAdapter() {
        super(null, null, 0);
    }
}
