// Stand-in for Tencent IM SDK 2.x (com.tencent): a page of friend requests.
package com.tencent;

import java.util.List;

public class TIMGetFriendFutureListSucc {
    private final List<TIMFriendFutureItem> items;

    TIMGetFriendFutureListSucc(List<TIMFriendFutureItem> items) {
        this.items = items;
    }

    public List<TIMFriendFutureItem> getItems() {
        return items;
    }
}
