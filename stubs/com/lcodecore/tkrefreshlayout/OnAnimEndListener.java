// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): told when a header's finish animation has ended.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
