// Stand-in for Tencent IM SDK 2.x (com.tencent): told when the conversation list is refreshed.
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
