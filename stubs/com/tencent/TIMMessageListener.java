// Stand-in for Tencent IM SDK 2.x (com.tencent): receives new messages.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
