// Stand-in for Tencent IM SDK 2.x (com.tencent): paging direction.
package com.tencent;

public enum TIMPageDirectionType {
    TIM_PAGE_DIRECTION_DOWN_TYPE
}
